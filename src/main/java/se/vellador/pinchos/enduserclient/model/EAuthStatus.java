/*
 * State of an e-auth session, as a single status string.
 */
package se.vellador.pinchos.enduserclient.model;

public class EAuthStatus {

    private String status;

    public String getStatus() {
        return status;
    }
}
