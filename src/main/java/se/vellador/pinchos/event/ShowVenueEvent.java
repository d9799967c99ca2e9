/*
 * Request to show the venue, with a flag saying whether to pop back.
 */
package se.vellador.pinchos.event;

public class ShowVenueEvent {
    private boolean popBack;

    public ShowVenueEvent(boolean popBack) {
        this.popBack = popBack;
    }

    public boolean shouldPopBack() {
        return popBack;
    }
}
