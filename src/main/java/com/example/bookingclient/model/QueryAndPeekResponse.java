package com.example.bookingclient.model;

import java.util.Date;

/**
 * Query and peek model that should receive query and peek responses.
 */

public class QueryAndPeekResponse {

    /**
     * UNKNOWN_ERROR covers any error message that matches none of the three string constants
     * below.
     */
    public enum Error {
        VENUE_FULLY_BOOKED,
        VENUE_CLOSED,
        PEEK_DISABLED,
        UNKNOWN_ERROR
    }

    public static final String VENUE_FULL = "venue-full";
    public static final String VENUE_CLOSED = "venue-closed";
    /**
     * The constant name differs from its wire value, venue-take-away-disabled.
     */
    public static final String PEEK_DISABLED = "venue-take-away-disabled";

    // Result object
    private Result result;

    // Result of the query and peek request.
    static class Result {
        // The date the venue is available at earliest.
        private Date nextFree;

        // Optional error message that occurred during execution. Has to be checked to see which kind of error occurred.
        private String errorMessage;

        public Date getNextFree() {
            return nextFree;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Returns null, not UNKNOWN_ERROR, when there is no result or no error message, so null means
     * no error. Any unrecognised message maps to UNKNOWN_ERROR.
     */
    public Error getError() {
        if(result == null || result.getErrorMessage() == null) {
            return null;
        }

        switch(result.getErrorMessage()) {
            case VENUE_FULL:
                return Error.VENUE_FULLY_BOOKED;
            case VENUE_CLOSED:
                return Error.VENUE_CLOSED;
            case PEEK_DISABLED:
                return Error.PEEK_DISABLED;
            default:
                return Error.UNKNOWN_ERROR;
        }
    }

    public Date getNextFree() {
        return result == null ? null : result.getNextFree();
    }

    private String errorMessage() {
        return result == null ? null : result.getErrorMessage();
    }
}
