/*
 * Sends a confirmation for one booking reservation to the booking service. The confirmation is
 * sent together with the take-away session id, the signed-in user's id and the state machine's
 * ref. The outcome is only logged.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import com.example.bookingclient.model.ConfirmReservationBody;
import com.example.bookingclient.model.Reservation;
import com.example.bookingclient.routes.TakeAwayBookingInterface;

import java.io.IOException;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.lib.BookingClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.takeaway.TakeAwayViewModel;

public class ConfirmReservationTask extends AbstractApiWorker<Void> {

    private Reservation reservation;

    public ConfirmReservationTask(Reservation reservation) {
        super(Void.class);
        this.reservation = reservation;
    }

    @Override
    public Void doInBackgroundImpl() throws IOException {
        // The client comes from BookingClientProvider, so this request goes to the booking service
        // rather than the main API.
        TakeAwayBookingInterface bookingInterface = BookingClientProvider.client().create(TakeAwayBookingInterface.class);
        // The static session id is read when the task runs, not when it is built.
        String sessionId = TakeAwayViewModel.getSessionId();
        // Reads the id by going from the state machine to its user and then to that user's id,
        // using GetUtils.get.
        String userId = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getId);
        String ref = Platform.getStateMachine().getRef();
        ConfirmReservationBody body = new ConfirmReservationBody(reservation, sessionId, userId, ref);
        // This is the same changeState route that CancelReservationTask uses; only the body class
        // differs, ConfirmReservationBody here.
        Call<Void> call = bookingInterface.changeState(body);
        // The body type is Void, so the result is null either way. Only an IOException shows that
        // the call failed.
        return call.execute().body();
    }

    @Override
    public void onPostExecuteImpl(Void entity) {
        // The task logs only and stores nothing.
        Log.d("TakeAway", "Reservation confirmed: " + reservation.getObjectId());
    }

    @Override
    public boolean onError(ComErrorException e) {
        // The log message includes the reservation id and the error's localized message, and the
        // method returns false.
        Log.d("TakeAway", "Failed to confirm reservation: " + reservation.getObjectId() + ", " + e.getLocalizedMessage());
        return false;
    }
}
