/*
 * Passes the reservation, its ids and Reservation.STATE_CANCELLED (value 2) to the state-change
 * parent constructor.
 */
package com.example.bookingclient.model;

public class CancelReservationBody extends ChangeReservationStateBody {
    public CancelReservationBody(Reservation reservation, String sessionId, String userId, String ref) {
        super(reservation, Reservation.STATE_CANCELLED, sessionId, userId, ref);
    }
}
