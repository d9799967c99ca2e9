package com.example.bookingclient.model;

import java.util.Date;

/**
 * Reservation that is returned from query and reserve.
 */
public class Reservation {
    /**
     * State codes stored in state. The values jump from 2 to 6, so they do not form a contiguous
     * range.
     */
    public static final int STATE_RESERVED = 0;
    public static final int STATE_SEATED = 1;
    public static final int STATE_CANCELLED = 2;
    public static final int STATE_DONE = 6;

    String objectId;

    // The place to which the table is reserved.
    String placeId;

    // The date of the requested reservation.
    ParseDate requestedDate;

    // The startdate of the requested reservation
    ParseDate startDate;

    // The enddate of the requested reservation
    ParseDate endDate;

    // The code of the table.
    String tableCode;

    // The state of the reservation: reserved, seated, cancelled or done.
    int state;

    // Weight of the reservation.
    int reservationWeight;

    /**
     * startDate and endDate are not set here and stay null.
     */
    public Reservation(String objectId, String placeId, ParseDate requestedDate, String tableCode, int state, int reservationWeight) {
        this.objectId = objectId;

        this.placeId = placeId;

        this.requestedDate = requestedDate;

        this.tableCode = tableCode;

        this.state = state;

        this.reservationWeight = reservationWeight;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * Reads requestedDate only and returns null when it is unset.
     */
    public Date getDate() {
        return requestedDate == null ? null : requestedDate.getDate();
    }

    /**
     * Always replaces the wrapper with a new one. setDate(null) leaves a wrapper holding null,
     * which getDate reports as null.
     */
    public void setDate(Date date) {
        this.requestedDate = new ParseDate(date);
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getReservationWeight() {
        return reservationWeight;
    }

    public void setReservationWeight(int reservationWeight) {
        this.reservationWeight = reservationWeight;
    }

    public String getObjectId() {
        return objectId;
    }
}
