/*
 * Answer that opens an e-auth session, carrying only its session id.
 */
package se.vellador.pinchos.enduserclient.model;

public class EAuthInit {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
