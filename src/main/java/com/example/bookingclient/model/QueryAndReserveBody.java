package com.example.bookingclient.model;

import java.util.Date;

/**
 * Model for query and reserve requests.
 */
public class QueryAndReserveBody extends AbstractReservationBody {

    // Id of the venue the user would like to book a table on.
    String placeId;

    // The amount of person the table is needed for.
    double quantity;

    // The date and time to book the table.
    Date date;

    // Type of the requested table.
    String type;

    // The original reservation that will be changed.
    String originalReservation;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * Returns a double, but setQuantity only accepts an int, so values set there are always whole
     * numbers.
     */
    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginalReservation() {
        return originalReservation;
    }

    public void setOriginalReservation(String originalReservation) {
        this.originalReservation = originalReservation;
    }

    /**
     * Stores every argument as given, without validation. originalReservation refers to the
     * reservation this request changes.
     */
    public QueryAndReserveBody(String placeId, double quantity, Date date, String type, String originalReservation,
                               String sessionId, String userId, String ref) {
        super(sessionId, userId, ref);

        this.placeId = placeId;

        this.quantity = quantity;

        this.date = date;

        this.type = type;

        this.originalReservation = originalReservation;
    }
}
