/*
 * Describes take-away reservations as a contract. State is read through LiveData: the current
 * reservation, and whether a query is running. makeReservation takes a ReservationRequest and a
 * ReservationListener. clearReservation and cancelReservation act on the held reservation, and
 * their behaviour is set by the implementing class.
 */
package se.vellador.pinchos.repository;

import androidx.lifecycle.LiveData;

import com.example.bookingclient.model.QueryAndReserveResponse;
import com.example.bookingclient.model.Reservation;
import com.example.bookingclient.model.TimelineEntry;

import java.util.Date;
import java.util.List;

public interface TakeAwayReservationRepository {

    LiveData<Reservation> getReservation();

    LiveData<Boolean> queryingReservations();

    /**
     * Results come back through the listener, not as a return value.
     */
    void makeReservation(TakeAwayReservationRepository.ReservationRequest request, TakeAwayReservationRepository.ReservationListener reservationListener);

    boolean clearReservation();

    void cancelReservation(Reservation reservation);

    /**
     * The pick-up time asked for.
     */
    class ReservationRequest {
        /**
         * Final, so the requested time is fixed for the life of the request.
         */
        private final Date requestedDate;

        public ReservationRequest(Date requestedDate) {
            this.requestedDate = requestedDate;
        }

        public Date getRequestedDate() {
            return requestedDate;
        }
    }

    /**
     * Exactly one of these is called per request. A time that is taken comes with the free times
     * around it.
     */
    interface ReservationListener {
        /**
         * Each callback gets requestedDate back, so a caller can match an answer to the time it
         * asked for.
         */
        void onReservationSuccessful(Reservation reservation, Date requestedDate);

        void onRequestedDateNotAvailable(List<TimelineEntry> timeline, Date requestedDate);

        void onReservationFailed(QueryAndReserveResponse.Error error, Date requestedDate);
    }
}
