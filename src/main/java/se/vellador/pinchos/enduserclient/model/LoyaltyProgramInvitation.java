/*
 * Invitation to a loyalty program by phone number; the program name can only be written, while the
 * phone can be read and written.
 */
package se.vellador.pinchos.enduserclient.model;

public class LoyaltyProgramInvitation {

    private String loyaltyProgramName;
    private String phone;

    public void setLoyaltyProgramName(String loyaltyProgramName) {
        this.loyaltyProgramName = loyaltyProgramName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
