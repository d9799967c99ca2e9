/*
 * Request to show a venue on a map, given either its id or a Venue object.
 */
package se.vellador.pinchos.event;

import se.vellador.pinchos.enduserclient.model.Venue;

public class ShowVenueOnMapEvent {
    private String id;
    private Venue venue;

    public Venue getVenue() { return venue; }

    public String getId() { return id; }

    /**
     * Each constructor sets only one field, so getVenue returns null here and getId returns null
     * after the Venue constructor.
     */
    public  ShowVenueOnMapEvent(String id) { this.id = id; }

    public ShowVenueOnMapEvent(Venue venue) { this.venue = venue; }
}
