/*
 * Drives booking of a take-away pickup time. refreshNextFreeTimeSlot asks the booking service for
 * the next free slot through Retrofit, with this object as callback, and onResponse turns the
 * reply into a PickupDescription posted to earliestPickup. The chosen pickup day lives in
 * pickupDate, and reservation attempts for a day and time go to the TakeAwayController singleton
 * as reservation repository, whose reservation LiveData feeds pickupTimeTitle and
 * getPickupDateTime. The session id sent with slot queries is static, so all instances share it
 * until resetSessionId replaces it.
 */
package se.vellador.pinchos.viewmodel.takeaway;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.example.bookingclient.model.QueryAndPeekBody;
import com.example.bookingclient.model.QueryAndPeekResponse;
import com.example.bookingclient.model.Reservation;
import com.example.bookingclient.routes.TakeAwayBookingInterface;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.rensavia.silentorder.app.platform.lib.BookingClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.TakeAwayController;
import se.vellador.pinchos.enduserclient.model.InfoItem;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.repository.TakeAwayReservationRepository;
import se.vellador.pinchos.util.GetUtils;

public class TakeAwayViewModel extends AbstractTakeAwayViewModel implements Callback<QueryAndPeekResponse> {

    /**
     * Static, so every instance sends the same id with slot queries until resetSessionId replaces
     * it.
     */
    private static MutableLiveData<UUID> sessionId = new MutableLiveData<>(UUID.randomUUID());
    private TakeAwayBookingInterface bookingInterface;
    private TakeAwayReservationRepository reservationRepository;
    private MutableLiveData<Date> pickupDate;
    /**
     * Null means no slot information to show: before any query, after clearNextFreeTimeSlot, or
     * after a failed or unusable reply.
     */
    private MutableLiveData<PickupDescription> earliestPickup;


    public LiveData<String> pickupDateTitle;
    public LiveData<String> pickupTimeTitle;


    /**
     * Message for the earliest-pickup line; showAlert is true when the message is a closed or
     * fully-booked notice rather than a pickup time.
     */
    public static class PickupDescription {
        String message;
        boolean showAlert;

        public PickupDescription(String m, boolean showAlert) {
            message = m;
            this.showAlert = showAlert;
        }

        public String getMessage() {
            return message;
        }

        public boolean showAlert() {
            return showAlert;
        }
    }


    public void refreshNextFreeTimeSlot() {
        // Without a selected venue there is nothing to query, so the call returns without changing
        // earliestPickup.
        String venueId = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId);
        if (venueId == null) {
            return;
        }

        String sessionId = getSessionId();
        String userId = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getId);
        String token = Platform.getStateMachine().getRef();

        double calculatedWeight = TakeAwayController.getInstance().totalReservationWeight();
        // minimum weight for take-away orders
        double weight = Math.max(calculatedWeight, 5);
        // The query asks for take-away slots starting from the current time.
        QueryAndPeekBody body = new QueryAndPeekBody(venueId, weight, new Date(), "take-away", sessionId, userId, token);

        Call<QueryAndPeekResponse> call = bookingInterface.queryAndPeek(body);

        Callback<QueryAndPeekResponse> callback = this;

        // The reply is handled asynchronously in onResponse or onFailure of this view model.
        call.enqueue(callback);
    }

    public void clearNextFreeTimeSlot() {
        earliestPickup.postValue(null);
    }

    @Override
    public void onResponse(Call<QueryAndPeekResponse> call, Response<QueryAndPeekResponse> response) {
        // A reply without a body clears the earliest pickup.
        if (response == null || response.body() == null) {
            earliestPickup.postValue(null);
            return;
        }
        Date nextFree = response.body().getNextFree();
        QueryAndPeekResponse.Error error = response.body().getError();
        // A next-free date takes precedence over any error in the same reply.
        if (nextFree != null) {
            String pickupTimestamp = getDayFormatted(nextFree) + ", " + getTimeFormatted(nextFree);
            PickupDescription desc = new PickupDescription(pickupTimestamp, false);
            earliestPickup.postValue(desc);
        } else if (error != null) {
            // Only closed and fully-booked venues produce an alert text; any other error clears
            // the value.
            switch (error) {
                case VENUE_CLOSED:
                    PickupDescription desc = new PickupDescription(getString(R.string.take_away_closed), true);
                    earliestPickup.postValue(desc);
                    break;
                case VENUE_FULLY_BOOKED:
                    PickupDescription desc2 = new PickupDescription(getString(R.string.take_away_fully_booked), true);
                    earliestPickup.postValue(desc2);
                    break;
                default:
                    earliestPickup.postValue(null);
            }
        } else {
            earliestPickup.postValue(null);
        }
        Log.d("TakeAway", "updated earliest pickup");
    }

    @Override
    public void onFailure(Call<QueryAndPeekResponse> call, Throwable t) {
        // Network or parsing failures clear the value rather than keeping a stale slot.
        earliestPickup.postValue(null);
    }

    public LiveData<PickupDescription> earliestPickup() {
        return earliestPickup;
    }

    public static void resetSessionId() {
        UUID newId = UUID.randomUUID();
        // On the main thread the new id is set at once, so getSessionId returns it immediately;
        // from other threads it is posted and getSessionId keeps returning the old id until the
        // main loop applies it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sessionId.setValue(newId);
        } else {
            sessionId.postValue(newId);
        }
        Log.d("TakeAway", "Reset sessionId: " + newId);
    }

    public static String getSessionId() {
        return sessionId.getValue().toString();
    }

    public void tryToMakeReservation(int hour, int minute, TakeAwayReservationRepository.ReservationListener callback) {
        tryToMakeReservation(pickupDate.getValue(), hour, minute, callback);
    }

    /**
     * Combines the day of the given date with the given hour and a minute rounded down to a
     * quarter hour, with seconds set to zero; for example hour 14 and minute 37 give 14:30.
     */
    void tryToMakeReservation(Date date, int hour, int minute, TakeAwayReservationRepository.ReservationListener callback) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTime(date);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, minute / 15 * 15, 0);
        tryToMakeReservation(c.getTime(), callback);
    }

    public void tryToMakeReservation(Date date, TakeAwayReservationRepository.ReservationListener callback) {

        // An IllegalArgumentException from building or sending the request is swallowed, so the
        // caller gets no error from this method.
        try {
            TakeAwayReservationRepository.ReservationRequest request = new TakeAwayReservationRepository.ReservationRequest(date);
            reservationRepository.makeReservation(request, callback);
        } catch (IllegalArgumentException ex) {
            // invalid reservation requests are ignored
        }

    }


    private Date getDatePicked(Date d, Pair<Integer, Integer> p) {
        if (d == null) {
            return null;
        }
        if (p == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(d);
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), p.first, p.second);
        Date dd = cal.getTime();
        Log.d("TakeAway", dd == null ? "NULL" : dd.toString());
        return dd;
    }

    public void setPickupDate(Date d) {
        this.pickupDate.postValue(d);
        // A reservation belongs to one pickup day, so changing the day drops the current
        // reservation.
        reservationRepository.clearReservation();
    }

    public long getPickupDateTime() {
        // A held reservation's time takes precedence over the picked day, which only carries the
        // day chosen, or the creation time by default.
        if (getReservation().getValue() != null) {
            return getReservation().getValue().getDate().getTime();
        }
        return this.pickupDate.getValue().getTime();
    }

    public LiveData<Reservation> getReservation() {
        return reservationRepository.getReservation();
    }

    public LiveData<Boolean> isMakingReservation() {
        return reservationRepository.queryingReservations();
    }


    public TakeAwayViewModel(Application application) {
        super(application);
        bookingInterface = BookingClientProvider.client().create(TakeAwayBookingInterface.class);
        reservationRepository = TakeAwayController.getInstance();
        // Starts at the current moment, so the date title shows today before the user picks a day.
        pickupDate = new MutableLiveData<>(new Date());
        earliestPickup = new MutableLiveData<>(null);
        pickupDateTitle = Transformations.map(pickupDate, (d) -> {
            if (d == null) {
                return getString(R.string.choose_date);
            }
            return getDayFormatted(d);
        });
        // The time title follows the reservation, so it switches back to the choose-time text
        // whenever the reservation is cleared, as setPickupDate does.
        pickupTimeTitle = Transformations.map(getReservation(), (r) -> {
            if (r == null) {
                return getString(R.string.choose_time);
            }
            return getTimeFormatted(r.getDate());
        });
    }

    public String getOpenHoursDescription() {
        // Reads the venue currently held by the take-away controller; a missing controller value,
        // venue or list yields null.
        List<InfoItem> nonProducts = GetUtils.get(TakeAwayController.getInstance(),
                TakeAwayController::currentVenue,
                LiveData::getValue,
                Venue::getNonProducts);
        if (nonProducts == null) {
            return null;
        }
        for (InfoItem infoItem : nonProducts) {
            // Returns the description of the first info item with this id, or null when none
            // matches.
            if ("ta".equals(infoItem.getId())) {
                return infoItem.getDescription();
            }
        }
        return null;
    }

}
