/*
 * Immutable event carrying a phone number string; the value, null included, is stored as given.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

public class PhoneNumberRequestEvent {
    private final String phoneNumber;

    public PhoneNumberRequestEvent(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
