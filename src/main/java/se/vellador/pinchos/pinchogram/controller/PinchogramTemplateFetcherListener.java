/*
 * Outcomes of a template fetch: one failure per stage (template, venue, content), a closed venue,
 * and a success carrying all three results. Every call includes the template path that was
 * requested.
 */
package se.vellador.pinchos.pinchogram.controller;

import se.vellador.pinchos.enduserclient.model.PinchogramTemplate;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;

public interface PinchogramTemplateFetcherListener {
    void pinchogramTemplateFetchFailed(String templateUrl);

    void pinchogramVenueFetchFailed(String templateUrl, String venueId);

    void pinchogramVenueIsClosed(String templateUrl, String venueId);

    void pinchogramContentFetchFailed(String templateUrl, String contentUrl);

    void pinchogramTemplateFetchSuccessful(PinchogramTemplate template, PinchogramContent content, Venue venue);
}
