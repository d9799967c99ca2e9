/*
 * Immutable request to send an invite to one phone number.
 */
package se.vellador.pinchos.event;

public class SendInviteRequestEvent {
    private final String phoneNumber;

    public SendInviteRequestEvent(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
