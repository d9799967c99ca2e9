/*
 * Immutable event reporting a venue together with the id of its updated variant.
 */
package se.vellador.pinchos.event;

import se.vellador.pinchos.enduserclient.model.Venue;

public class VenueVariantUpdatedEvent {
    private final Venue venue;
    private final String variant;

    /**
     * The variantId argument is stored in the variant field and returned by getVariant.
     */
    public VenueVariantUpdatedEvent(Venue venue, String variantId) {
        this.venue = venue;
        this.variant = variantId;
    }

    public Venue getVenue() {
        return venue;
    }

    public String getVariant() { return variant; }
}
