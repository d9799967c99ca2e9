/*
 * Body of the tokens/phone request, carrying only the phone number.
 */
package se.vellador.pinchos.enduserclient.model;

public class TokenPhoneRequest {

    private String number;

    public void setNumber(String number) {
        this.number = number;
    }
}
