package se.vellador.pinchos.event;

/**
 * Carries the phone number and display name of a picked contact, as read.
 */
public class PhoneNumberPicked {
    private final String phoneNumber;
    private final String name;

    public PhoneNumberPicked(String phoneNumber, String name) {
        this.phoneNumber = phoneNumber;
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }
}
