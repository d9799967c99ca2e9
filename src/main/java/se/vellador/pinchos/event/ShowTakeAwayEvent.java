/*
 * Request to show take-away for a venue id, with a flag saying whether to pop back.
 */
package se.vellador.pinchos.event;

public class ShowTakeAwayEvent {
    private String venueId;

    public ShowTakeAwayEvent(String venueId, boolean popBack) {
        this.venueId = venueId;
        this.popBack = popBack;
    }

    /**
     * Declared after the constructor. This is harmless because it has no initializer that could
     * overwrite the assigned value.
     */
    private boolean popBack;
    public String getVenueId() {
        return venueId;
    }


    public boolean shouldPopBack() {
        return popBack;
    }
}
