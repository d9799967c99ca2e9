/*
 * Request to change the order of an existing take-away reservation. It carries the booking
 * client's Reservation object.
 */
package se.vellador.pinchos.event;

import com.example.bookingclient.model.Reservation;

public class ShowTakeAwayReservationChangeOrderEvent {

    private Reservation reservation;

    public ShowTakeAwayReservationChangeOrderEvent(Reservation reservation) {
        this.reservation = reservation;
    }

    public Reservation getReservation() {
        return reservation;
    }
}
