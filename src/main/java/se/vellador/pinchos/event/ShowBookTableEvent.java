/*
 * Request to show table booking for a venue id. The popBack flag, read through shouldPopBack,
 * tells the receiver whether to pop the back stack.
 */
package se.vellador.pinchos.event;

public class ShowBookTableEvent {
    private String venueId;
    private boolean popBack;

    public ShowBookTableEvent(String venueId, boolean popBack) {
        this.venueId = venueId;
        this.popBack = popBack;
    }

    public String getVenueId() {
        return venueId;
    }

    public boolean shouldPopBack() {
        return popBack;
    }
}
