/*
 * Read-only phone and email pair; no setters exist, and both fields start as null.
 */
package se.vellador.pinchos.enduserclient.model;

public class Contact {
    String phone;
    String email;

    public Contact() {
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
