/*
 * Immutable event carrying a session id string, set once at construction.
 */
package se.rensavia.silentorder.app.platform.lib.event;

public class EAuthInitializedEvent {
    public EAuthInitializedEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    private final String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
