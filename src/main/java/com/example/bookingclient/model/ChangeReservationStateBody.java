package com.example.bookingclient.model;

/**
 * Model for change-state requests: moves one reservation to the given state.
 */
public class ChangeReservationStateBody extends AbstractReservationBody {

    // Id of the reservation to change.
    String reservationId;

    // The state the reservation should get, one of the Reservation.STATE_ codes.
    int state;

    public ChangeReservationStateBody(Reservation reservation, int state, String sessionId, String userId, String ref) {
        super(sessionId, userId, ref);

        this.reservationId = reservation.getObjectId();

        this.state = state;
    }
}
