/*
 * Immutable event carrying a status string exactly as it was received.
 */
package se.rensavia.silentorder.app.platform.lib.event;

public class EAuthStatusFetchedEvent {
    public EAuthStatusFetchedEvent(String status) {
        this.status = status;
    }

    private final String status;

    public String getStatus() {
        return status;
    }
}
