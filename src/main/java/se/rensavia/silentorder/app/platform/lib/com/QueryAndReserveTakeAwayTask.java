/*
 * Asks the booking service to query and reserve a take-away slot for a place, a weight and a
 * requested date, optionally referring to an earlier reservation. The request body combines the
 * constructor arguments with the session id, the current user's id and a verification reference,
 * all read from shared state when the request runs rather than at construction. After completion,
 * the public reservation, timeline and error fields hold the parts of the response for the caller
 * to read. No bus event is posted.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.example.bookingclient.model.QueryAndReserveBody;
import com.example.bookingclient.model.QueryAndReserveResponse;
import com.example.bookingclient.model.Reservation;
import com.example.bookingclient.model.TimelineEntry;
import com.example.bookingclient.routes.TakeAwayBookingInterface;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.BookingClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.takeaway.TakeAwayViewModel;

public class QueryAndReserveTakeAwayTask extends AbstractApiWorker<QueryAndReserveResponse> {

    public String placeId;
    public double reservationWeight;
    public Date requestedDate;
    public String originalReservation;
    public Reservation reservation;
    public List<TimelineEntry> timeline;
    /**
     * Filled from the error part of the response, while reservation and timeline come from its
     * result part.
     */
    public QueryAndReserveResponse.Error error;

    public QueryAndReserveTakeAwayTask(String placeId, double reservationWeight, Date requestedDate, String originalReservation) {
        super(QueryAndReserveResponse.class, -1);
        this.placeId = placeId;
        this.reservationWeight = reservationWeight;
        this.requestedDate = requestedDate;
        this.originalReservation = originalReservation;
    }

    @Override
    public QueryAndReserveResponse doInBackgroundImpl() throws IOException {
        TakeAwayBookingInterface ifc = BookingClientProvider.client().create(TakeAwayBookingInterface.class);
        String nonce = TakeAwayViewModel.getSessionId(); // Same Id that we use for TakeAway as well.
        // The user id is read through a getter chain on the state machine's user.
        String userId = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getId);
        String verificationToken = Platform.getStateMachine().getRef();
        // The argument order must match the QueryAndReserveBody constructor. "take-away" is fixed
        // here for every request this task makes.
        QueryAndReserveBody body = new QueryAndReserveBody(placeId, reservationWeight, requestedDate, "take-away", originalReservation, nonce, userId, verificationToken);
        // With Retrofit, body() is null when the reply is not 2xx, and that null is what
        // onPostExecuteImpl receives.
        return ifc.queryAndReserve(body).execute().body();
    }

    @Override
    public void onPostExecuteImpl(QueryAndReserveResponse res) {
        // All three fields are overwritten on every completion, each taken from the same response
        // object.
        this.reservation = GetUtils.get(res, QueryAndReserveResponse::getResult, QueryAndReserveResponse.Result::getReservation);
        this.timeline = GetUtils.get(res, QueryAndReserveResponse::getResult, QueryAndReserveResponse.Result::getTimeline);
        this.error = GetUtils.get(res, QueryAndReserveResponse::getError);
    }

    @Override
    public boolean onError(ComErrorException cEx) {
        return false;
    }
}
