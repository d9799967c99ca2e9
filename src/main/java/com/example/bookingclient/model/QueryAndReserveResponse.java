/*
 * Carries the outcome of a query-and-reserve call: a Result holding the reservation, a list of
 * timeline entries and an error string, which getError turns into the Error enum. The error string
 * is read from the JSON key errorMessage through Moshi's @Json annotation, although the Java field
 * is named errorType. The string constants below are the codes getError matches against that
 * field.
 */
package com.example.bookingclient.model;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * Query and reserve model that should receive query and reserve responses.
 */

public class QueryAndReserveResponse {
    /**
     * Codes compared in getError by exact, case-sensitive string equality.
     */
    public static final String NO_RESOURCE_FOR_QUARTIlE = "no-resource-for-quartile";
    public static final String REQUESTED_QUARTILE_UNAVAILABLE = "requested-quartile-unavailable";
    public static final String REQUESTED_TOO_FAR_AHEAD = "requested-too-far-ahead";
    public static final String REQUESTED_PAST_TIME = "requested-past-time";
    public static final String REQUESTED_DATE_TOO_SOON = "requested-time-too-soon";
    public static final String REQUIRES_TOO_MANY_QUARTILES = "requires-too-many-quartiles";

    public enum Error {
        REQUESTED_DATE_IN_THE_PAST,
        REQUESTED_DATE_TOO_FAR_AHEAD,
        REQUESTED_DATE_IS_CLOSED,
        REQUESTED_DATE_IS_FULLY_BOOKED,
        REQUESTED_DATE_TO_SOON,
        UNKNOWN_ERROR
    }

    Result result;

    public static class Result {
        Reservation reservation;
        List<TimelineEntry> timeline;

        /**
         * Moshi uses the JSON key errorMessage for this field, so renaming the Java field leaves
         * the wire format unchanged.
         */
        @Json(name = "errorMessage")
        String errorType;

        public Result(Reservation reservation, List<TimelineEntry> timeline, String errorType) {
            this.reservation = reservation;
            this.timeline = timeline;
            this.errorType = errorType;
        }

        public Reservation getReservation() {
            return reservation;
        }

        public void setReservation(Reservation reservation) {
            this.reservation = reservation;
        }

        public List<TimelineEntry> getTimeline() {
            return timeline;
        }

        public void setTimeline(List<TimelineEntry> timeline) {
            this.timeline = timeline;
        }

        public String getErrorType() {
            return errorType;
        }

        public void setErrorType(String errorType) {
            this.errorType = errorType;
        }
    }

    public Error getError() {
        // A missing result or a null error string gives UNKNOWN_ERROR rather than null, so a
        // non-null return does not by itself show that the request failed.
        if(result == null || result.getErrorType() == null) {
            return Error.UNKNOWN_ERROR;
        }

        // Example: "requested-quartile-unavailable" matches REQUESTED_QUARTILE_UNAVAILABLE and
        // yields REQUESTED_DATE_IS_FULLY_BOOKED; any unlisted or differently cased string reaches
        // default.
        switch(result.getErrorType()) {
            case NO_RESOURCE_FOR_QUARTIlE:
                return Error.REQUESTED_DATE_IS_CLOSED;
            case REQUESTED_QUARTILE_UNAVAILABLE:
                return Error.REQUESTED_DATE_IS_FULLY_BOOKED;
            case REQUESTED_TOO_FAR_AHEAD:
                return Error.REQUESTED_DATE_TOO_FAR_AHEAD;
            case REQUESTED_PAST_TIME:
                return Error.REQUESTED_DATE_IN_THE_PAST;
            case REQUESTED_DATE_TOO_SOON:
                return Error.REQUESTED_DATE_TO_SOON;
            default:
                return Error.UNKNOWN_ERROR;
        }
    }

    public QueryAndReserveResponse(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
