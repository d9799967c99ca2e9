/*
 * Immutable event carrying one updated Venue, set at construction and read through its getter.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.Venue;

public class VenueUpdatedEvent {
    private final Venue venue;

    public VenueUpdatedEvent(Venue venue){
        this.venue = venue;
    }

    public Venue getVenue() {
        return venue;
    }
}
