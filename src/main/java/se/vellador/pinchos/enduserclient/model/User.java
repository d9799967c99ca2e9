/*
 * Holds the user as read from the server, for example embedded in the token-login reply. Only the
 * full name, push token and history can be changed through setters; every other field is read-only
 * in the app.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.List;

/**
 * The signed-in user. phone is stored without a leading plus, e.g. "46701234567". history holds
 * the messages the user has received.
 */
public class User {

    private String id;
    private String phone;
    private String fullName;
    private String avatarUrl;
    private boolean employee;
    private String pushToken;
    /**
     * Saved cards; CardProfile turns one of these into a payment method.
     */
    private List<PaymentProfile> paymentProfiles;
    /**
     * Replaced as a whole by setHistory, not appended to.
     */
    private List<Event> history;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isEmployee() {
        return employee;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public List<PaymentProfile> getPaymentProfiles() {
        return paymentProfiles;
    }

    public List<Event> getHistory() {
        return history;
    }

    public void setHistory(List<Event> history) {
        this.history = history;
    }
}
