/*
 * Immutable event announcing which venue the user has selected.
 */
package se.vellador.pinchos.event;

import se.vellador.pinchos.enduserclient.model.Venue;

public final class VenueSelectedEvent {
    private final Venue venue;

    public VenueSelectedEvent(Venue venue) {
        this.venue = venue;
    }

    public Venue getVenue() {
        return venue;
    }
}
