/*
 * Passes the reservation and ids with Reservation.STATE_SEATED (value 1), so confirming uses the
 * seated state.
 */
package com.example.bookingclient.model;

public class ConfirmReservationBody extends ChangeReservationStateBody {
    public ConfirmReservationBody(Reservation reservation, String sessionId, String userId, String ref) {
        super(reservation, Reservation.STATE_SEATED, sessionId, userId, ref);
    }
}
