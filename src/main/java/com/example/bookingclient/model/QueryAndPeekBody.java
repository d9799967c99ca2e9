package com.example.bookingclient.model;

import java.util.Date;

/**
 * Model for query and peek requests.
 */
public class QueryAndPeekBody extends AbstractReservationBody {

    // Id of the venue the user would like to book a table on.
    String placeId;

    // The amount of person the table is needed for.
    double quantity;

    // The date and time to book the table.
    Date date;

    // Type of the requested table.
    String type;

    /**
     * Every argument is stored as given, without checks; quantity is a double, so fractional
     * values pass through.
     */
    public QueryAndPeekBody(String placeId, double quantity, Date date, String type, String sessionId, String userId, String ref) {
        super(sessionId, userId, ref);

        this.placeId = placeId;

        this.quantity = quantity;

        this.date = date;

        this.type = type;
    }
}
