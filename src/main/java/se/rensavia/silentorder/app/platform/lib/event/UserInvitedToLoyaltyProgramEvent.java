/*
 * Immutable event holding the phone number of a user invited to a loyalty program.
 */
package se.rensavia.silentorder.app.platform.lib.event;

public class UserInvitedToLoyaltyProgramEvent {
    private final String phone;

    public UserInvitedToLoyaltyProgramEvent(String phone){
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
