/*
 * Read-only holder linking an external id to a venue id over a period bounded by a start date and
 * an end date.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.Date;

public class VenueNode {
    String externalId;
    String venueId;
    Date startDate;
    Date endEndate;

    public String getVenueId() {
        return venueId;
    }

    public String getExternalId() {
        return externalId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndEndate() {
        return endEndate;
    }
}
