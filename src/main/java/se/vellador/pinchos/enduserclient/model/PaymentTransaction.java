/*
 * Holds one payment: provider, profile, amount, status, app payment, receipt and browser details.
 * Order keeps these in its payment and refund lists, and PrepaidAccount keeps them as top-ups and
 * charges. Only isStatus has logic; it reads the nested state without ever dereferencing null.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

public class PaymentTransaction implements Serializable {
    /**
     * A plain string. PaymentProvider's toString yields values such as "bambora", but nothing here
     * limits the field to them.
     */
    private String paymentProvider;
    private String paymentProfileId;
    /**
     * Order.addPaymentTransaction uses this id to replace an existing entry. When it is null, the
     * transaction is always appended.
     */
    private String id;
    private String secret;
    private Money amount;
    private String email;
    private String userId;
    private String venueId;
    private PaymentStatus status;
    private AppPayment appPayment;
    private String receiptId;
    private BrowserInfo browserInformation;

    public String getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(String paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public String getPaymentProfileId() {
        return paymentProfileId;
    }

    public void setPaymentProfileId(String paymentProfileId) {
        this.paymentProfileId = paymentProfileId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public Money getAmount() {
        return amount;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public PaymentStatus getStatus() {
        return status;
    }

    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    /**
     * Returns false when the status or its inner state is null; otherwise compares with equals.
     * For example, a status whose state equals the argument gives true, and passing null gives
     * false because a non-null state never equals null.
     */
    public boolean isStatus(PaymentStatus.PaymentState status) {
        PaymentStatus status1 = getStatus();
        if (status1 == null) return false;
        PaymentStatus.PaymentState payState = status1.getStatus();
        if (payState == null) return false;
        return payState.equals(status);
    }

    public AppPayment getAppPayment() {
        return appPayment;
    }

    public void setAppPayment(AppPayment appPayment) {
        this.appPayment = appPayment;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public BrowserInfo getBrowserInformation() {
        return browserInformation;
    }

    public void setBrowserInformation(BrowserInfo browserInformation) {
        this.browserInformation = browserInformation;
    }

    /**
     * Prints every field. Order.toString and any list of transactions go through it.
     */
    @Override
    public String toString() {
        return "PaymentTransaction{" +
                "paymentProvider='" + paymentProvider + '\'' +
                ", paymentProfileId='" + paymentProfileId + '\'' +
                ", id='" + id + '\'' +
                ", secret='" + secret + '\'' +
                ", amount=" + amount +
                ", email='" + email + '\'' +
                ", userId='" + userId + '\'' +
                ", venueId='" + venueId + '\'' +
                ", status=" + status +
                ", appPayment=" + appPayment +
                ", receiptId='" + receiptId + '\'' +
                ", browserInformation=" + browserInformation +
                '}';
    }
}
