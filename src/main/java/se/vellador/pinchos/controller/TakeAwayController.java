/*
 * Keeps the take-away state of the current venue: its take-away assortment, the customer's pick-up
 * reservation and the order billed against it. Venue fetches go through refreshVenueAndAssortment,
 * whose results land in lastResult; two mediators derive currentVenue and the take-away assortment
 * from it, and keep their old values when a result's get() throws. makeReservation runs a
 * query-and-reserve task and, on success, stores the new reservation and cancels the one it
 * replaces. Order refreshes build an OrderTask from the reservation's table code and date plus the
 * platform billable, and publish results through lastOrderResult into currentOrder.
 */
package se.vellador.pinchos.controller;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.example.bookingclient.model.QueryAndReserveResponse;
import com.example.bookingclient.model.Reservation;

import java.util.Date;
import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.CancelReservationTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueVariantTask;
import se.rensavia.silentorder.app.platform.lib.com.OrderTask;
import se.rensavia.silentorder.app.platform.lib.com.QueryAndReserveTakeAwayTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.model.adapter.SOVariantAssortment;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.repository.BillRepository;
import se.vellador.pinchos.repository.TakeAwayReservationRepository;
import se.vellador.pinchos.repository.VenueRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.Result;

public class TakeAwayController implements VenueRepository, VenueRepository.TaskFactory, TakeAwayReservationRepository, BillRepository {

    public final static String TAG = "TakeAwayController";
    /**
     * Variant key given to both FetchVenueVariantTask and SOVariantAssortment, so the fetched
     * venue and the assortment built from it describe the same take-away variant.
     */
    public final static String TAKE_AWAY = "take-away";

    /**
     * Created on first getInstance call; getInstance does no locking.
     */
    private static TakeAwayController instance;

    /**
     * Non-null while a venue fetch is running. A second refresh joins this task instead of
     * starting another, and the wrapped callback clears the field when the task finishes.
     */
    private ApiTask<Venue> venueFetch;
    private ApiTask<Order> orderFetch;

    /**
     * Written with postValue, so a getValue right after an update or clear can still return the
     * old reservation until the main thread handles the post.
     */
    private MutableLiveData<Reservation> takeAwayReservation = new MutableLiveData<>(null);

    private MutableLiveData<QueryAndReserveTakeAwayTask> takeAwayReservationTask = new MutableLiveData<>(null);
    /**
     * True while a reservation query is in flight. makeReservation sets the task, and its
     * callback sets it back to null.
     */
    private LiveData<Boolean> queryingReservations = Transformations.map(takeAwayReservationTask, s -> s != null);

    @Override
    public LiveData<ProductAssortment> currentAssortment() {
        return this.currentAssortment;
    }

    public LiveData<Result<Venue>> lastResult() {
        return this.lastResult;
    }

    @Override
    public LiveData<Venue> currentVenue() {
        return this.currentVenue;
    }

    private MediatorLiveData<Venue> currentVenue;

    private MediatorLiveData<ProductAssortment> currentAssortment;

    private MutableLiveData<Result<Venue>> lastResult;

    public static TakeAwayController getInstance() {
        if (instance == null) {
            instance = new TakeAwayController();
        }
        return instance;
    }

    private MutableLiveData<Result<Order>> lastOrderResult;

    private MediatorLiveData<Order> currentOrder;

    private TakeAwayReservationRepository.ReservationListener reservationListener;


    public TakeAwayController() {
        // The mediators below skip any result whose get() throws, so the venue and assortment stay
        // unset until a fetch succeeds.
        Result<Venue> startResult = Result.fromOptional(null);

        this.lastResult = new MutableLiveData<Result<Venue>>();

        this.currentVenue = new MediatorLiveData<Venue>();
        // A MediatorLiveData only listens to its sources while it has active observers, so
        // currentVenue follows lastResult only once something observes it.
        this.currentVenue.addSource(this.lastResult, r -> {
            try {
                Venue currentVenue = r.get();
                TakeAwayController.this.currentVenue.setValue(currentVenue);
            } catch (Throwable ignored) {
            }
        });

        this.currentAssortment = new MediatorLiveData<ProductAssortment>();
        // A fresh take-away assortment is built from every venue that arrives, not only when the
        // venue changes.
        this.currentAssortment.addSource(this.lastResult, r -> {
            try {
                Venue currentVenue = r.get();
                SOVariantAssortment assortment = new SOVariantAssortment(currentVenue, TAKE_AWAY);
                TakeAwayController.this.currentAssortment.setValue(assortment);
            } catch (Throwable ignored) {
            }
        });

        // Set after the sources are added, so each mediator sees this first result when it becomes
        // active.
        this.lastResult.setValue(startResult);

        this.lastOrderResult = new MutableLiveData<Result<Order>>();
        this.currentOrder = new MediatorLiveData<Order>();
        this.currentOrder.addSource(this.lastOrderResult, r -> {
            try {
                Order o = r.get();
                TakeAwayController.this.currentOrder.setValue(o);
            } catch (Throwable ignored) {
            }
        });
    }

    /**
     * Fails through the callback, synchronously and without touching state, when the state machine
     * has no venue id. Otherwise a running fetch is shared: every caller's wrapped callback runs
     * once when that single fetch ends, and each stores the same result in lastResult.
     */
    @Override
    public void refreshVenueAndAssortment(final ApiTask.Callback<Venue> callback) {
        String venueId = Platform.getStateMachine().getVenueId();
        if (venueId == null) {
            callback.onResult(Result.failure(new Exception("Missing venueId")));
            return;
        }

        // The caller is called before lastResult is set, so inside its callback currentVenue and
        // currentAssortment still hold the previous values.
        ApiTask.Callback<Venue> wrappedCallback = r -> {
            callback.onResult(r);
            TakeAwayController.this.lastResult.setValue(r);
            TakeAwayController.this.venueFetch = null;
        };

        if (this.venueFetch != null) {
            Log.d(TAG, "Registering observer on ongoing fetch");
            this.venueFetch.registerObserver(wrappedCallback);
        } else {
            ApiTask<Venue> fetchTask = createVenueTask(venueId, wrappedCallback);
            fetchTask.execute();
            this.venueFetch = fetchTask;
        }
    }

    /**
     * Only builds the task; the caller must execute it, as refreshVenueAndAssortment does.
     */
    @Override
    public ApiTask<Venue> createVenueTask(String venueId, ApiTask.Callback<Venue>... callbacks) {
        ApiWorker<Venue> worker = new FetchVenueVariantTask(venueId, TAKE_AWAY);
        return new ApiTask<>(worker, callbacks);
    }

    /**
     * The previous reservation is cancelled on the server in the background before the new one is
     * posted, so at most one reservation is held at a time.
     */
    public void updateTakeAwayReservation(Reservation reservation) {

        Reservation previous = this.takeAwayReservation.getValue();
        if (previous != null) {
            cancelReservation(previous);
        }
        this.takeAwayReservation.postValue(reservation);
    }

    @Override
    public LiveData<Reservation> getReservation() {
        return takeAwayReservation;
    }

    @Override
    public LiveData<Boolean> queryingReservations() {
        return queryingReservations;
    }

    private Venue getVenue() {
        return currentVenue.getValue();
    }

    private ProductAssortment getAssortment() {
        return currentAssortment.getValue();
    }

    /**
     * Sends the requested date together with the order weight, the current venue's id and the id
     * of the reservation already held, if there is one. The outcome reaches the listener through
     * exactly one of three calls, all made from the task's callback.
     */
    @Override
    public void makeReservation(TakeAwayReservationRepository.ReservationRequest request, final TakeAwayReservationRepository.ReservationListener reservationListener) {
        double reservationWeight = totalReservationWeight();
        String venueId = GetUtils.get(getVenue(), Venue::getId);
        String reservationId = GetUtils.get(takeAwayReservation, LiveData::getValue, Reservation::getObjectId);
        QueryAndReserveTakeAwayTask task = new QueryAndReserveTakeAwayTask(venueId, reservationWeight, request.getRequestedDate(), reservationId);

        // On success the listener is told first, then the reservation is stored and the previous
        // one cancelled. A non-empty timeline means the requested date is unavailable. Anything
        // else, a failed request included (its fields stay null), is reported as a failure with
        // task.error. The in-flight flag is cleared in every case.
        new ApiTask<QueryAndReserveResponse>(task, r -> {
            try {
                if (task.reservation != null) {
                    reservationListener.onReservationSuccessful(task.reservation, task.requestedDate);
                    updateTakeAwayReservation(task.reservation);
                } else if (task.timeline != null && task.timeline.size() > 0) {
                    reservationListener.onRequestedDateNotAvailable(task.timeline, task.requestedDate);
                } else {
                    reservationListener.onReservationFailed(task.error, task.requestedDate);
                }
            } catch (Throwable ignored) {
            }
            // Reached even when a listener call throws, since the catch above swallows the
            // exception, so queryingReservations returns to false after every query.
            TakeAwayController.this.reservationListener = null;
            takeAwayReservationTask.setValue(null);
        }).execute();

        // Set right after the task starts, which makes queryingReservations true until the
        // callback clears it.
        takeAwayReservationTask.setValue(task);

        TakeAwayController.this.reservationListener = reservationListener;
    }

    /**
     * Used by both createApiWorker overloads to address the order.
     */
    public String getTableCode() {
        return GetUtils.get(takeAwayReservation, LiveData::getValue, Reservation::getTableCode);
    }

    /**
     * The pick-up date of the current reservation serves as the bill date.
     */
    public Date getBillDate() {
        Date pickUpDate = GetUtils.get(getReservation(), LiveData::getValue, Reservation::getDate);
        if (pickUpDate != null) {
            return pickUpDate;
        }
        return null;
    }

    @Override
    public boolean clearReservation() {
        return clearReservation(true);
    }

    /**
     * Returns false and does nothing when no reservation is held. Passing false only drops the
     * local copy and leaves the reservation standing on the server.
     */
    public boolean clearReservation(boolean notifyServer) {

        if (takeAwayReservation.getValue() == null) {
            return false;
        }

        if (notifyServer) {
            cancelReservation(takeAwayReservation.getValue());
        }
        takeAwayReservation.postValue(null);

        return true;
    }

    @Override
    public void cancelReservation(Reservation reservation) {
        // Cancel asynchronously
        Runner.run(new CancelReservationTask(reservation));
    }

    public double totalReservationWeight() {
        return 0;
    }

    @Override
    public LiveData<Order> currentOrder() {
        return this.currentOrder;
    }

    /**
     * Builds an order request with no payment transactions and with merge set; especiallyFresh is
     * passed through.
     */
    private ApiWorker<Order> createApiWorker(boolean especiallyFresh) {
        String tableCode = getTableCode();
        Date billDate = getBillDate();
        Billable billable = Platform.getStateMachine().getBillable();
        List<PaymentTransaction> ids = null;
        boolean merge = true;
        return new OrderTask(billable, tableCode, billDate, ids, merge, especiallyFresh);
    }

    /**
     * Same request as above, but for the given order id instead of a freshness flag.
     */
    private ApiWorker<Order> createApiWorker(int orderId) {
        String tableCode = getTableCode();
        Date billDate = getBillDate();
        Billable billable = Platform.getStateMachine().getBillable();
        boolean merge = true;
        return new OrderTask(billable, tableCode, billDate, null, merge, orderId);
    }

    /**
     * Unlike the venue refresh, concurrent calls are not joined: each call starts its own fetch
     * and replaces orderFetch. lastOrderResult is set before the caller's callback, so an observed
     * currentOrder already holds the new order inside that callback.
     */
    @Override
    public void refreshOrder(boolean especiallyFresh, final ApiTask.Callback<Order> callback) {
        ApiTask.Callback<Order> wrappedCallback = r -> {
            TakeAwayController.this.lastOrderResult.setValue(r);
            TakeAwayController.this.orderFetch = null;
            callback.onResult(r);
        };

        ApiTask fetchTask = new ApiTask(createApiWorker(especiallyFresh), wrappedCallback);
        fetchTask.execute();
        this.orderFetch = fetchTask;
    }

    @Override
    public void refreshOrder(int orderId, final ApiTask.Callback<Order> callback) {
        ApiTask.Callback<Order> wrappedCallback = r -> {
            TakeAwayController.this.lastOrderResult.setValue(r);
            TakeAwayController.this.orderFetch = null;
            callback.onResult(r);
        };

        ApiTask fetchTask = new ApiTask(createApiWorker(orderId), wrappedCallback);
        fetchTask.execute();
        this.orderFetch = fetchTask;
    }

    @Override
    public void refreshOrder(boolean forceFreshness, boolean useCallbackOnMerge, final ApiTask.Callback<Order> callback) {
        this.refreshOrder(forceFreshness, callback);
    }

    @Override
    public void refreshOrder(int orderId, boolean useCallbackOnMerge, final ApiTask.Callback<Order> callback) {
        this.refreshOrder(orderId, callback);
    }
}
