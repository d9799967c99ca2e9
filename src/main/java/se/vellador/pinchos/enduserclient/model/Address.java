/*
 * A postal address from the server; only its first line is read.
 */
package se.vellador.pinchos.enduserclient.model;

public class Address {

    private String addressLine1;

    public String getAddressLine1() {
        return addressLine1;
    }
}
