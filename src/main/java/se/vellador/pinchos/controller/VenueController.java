/*
 * Keeps the standard venue and its assortment, starting from the venue the platform state machine
 * holds. Fetched results go into lastResult, from which two mediators derive the current venue and
 * an assortment built from it; a result whose get() throws leaves both unchanged. Venue and
 * assortment events on the Otto bus also write those mediators directly, from the state machine's
 * values, so whichever arrives last wins. The bus is injected and registered during construction.
 */
package se.vellador.pinchos.controller;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueTask;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.VenueUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.adapter.SOAssortment;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.repository.VenueRepository;
import se.vellador.pinchos.util.Result;

public class VenueController implements VenueRepository, VenueRepository.TaskFactory {

    public final static String TAG = "VenueRepository";

    /**
     * The first getInstance call seeds the instance with the state machine's venue at that moment.
     */
    private static VenueController instance;

    private ApiTask<Venue> venueFetch;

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

    public static VenueController getInstance() {
        if (instance == null) {
            instance = new VenueController(Platform.getStateMachine().getVenue());
        }
        return instance;
    }

    @Inject
    Bus bus;

    public VenueController(Venue venue) {

        // Must come before bus.register, since the bus field is null until injection fills it.
        ObjectGraphHelper.inject(this);
        this.bus.register(this);

        // Starts from the venue already held, so the mediators can show it as soon as they are
        // observed, before any fetch.
        Result<Venue> startResult = Result.fromOptional(venue);

        this.lastResult = new MutableLiveData<Result<Venue>>();

        this.currentVenue = new MediatorLiveData<Venue>();
        this.currentVenue.addSource(this.lastResult, r -> {
            try {
                Venue currentVenue = r.get();
                VenueController.this.currentVenue.setValue(currentVenue);
            } catch (Throwable ignored) {
            }
        });

        this.currentAssortment = new MediatorLiveData<ProductAssortment>();
        this.currentAssortment.addSource(this.lastResult, r -> {
            try {
                Venue currentVenue = r.get();
                SOAssortment assortment = new SOAssortment(currentVenue);
                VenueController.this.currentAssortment.setValue(assortment);
            } catch (Throwable ignored) {
            }
        });

        this.lastResult.setValue(startResult);

    }

    /**
     * The event's contents are not read; the venue is re-read from the state machine. setValue
     * must run on the main thread, so these events have to be posted there.
     */
    @Subscribe
    public void onVenueUpdated(VenueUpdatedEvent event) {
        Venue venue = getVenue();
        this.currentVenue.setValue(venue);
    }

    /**
     * Overwrites the assortment built from a fetched venue with the state machine's standard
     * assortment.
     */
    @Subscribe
    public void onAssortmentUpdated(AssortmentUpdatedEvent event) {
        ProductAssortment assortment = getAssortment();
        this.currentAssortment.setValue(assortment);
    }


    private ProductAssortment getAssortment() {
        return Platform.getStateMachine().getStandardAssortment();
    }

    private Venue getVenue() {
        return Platform.getStateMachine().getVenue();
    }


    /**
     * Follows the same rules as the take-away refresh: it fails synchronously when the venue id is
     * missing, joins a running fetch, and calls the caller back before lastResult is set.
     */
    @Override
    public void refreshVenueAndAssortment(final ApiTask.Callback<Venue> callback) {
        String venueId = Platform.getStateMachine().getVenueId();
        if (venueId == null) {
            callback.onResult(Result.failure(new Exception("Missing venueId")));
            return;
        }

        ApiTask.Callback<Venue> wrappedCallback = r -> {
            callback.onResult(r);
            VenueController.this.lastResult.setValue(r);
            VenueController.this.venueFetch = null;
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

    @Override
    public ApiTask<Venue> createVenueTask(String venueId, ApiTask.Callback<Venue>... callbacks) {
        // Builds the task without executing it; refreshVenueAndAssortment starts it.
        ApiWorker<Venue> worker = new FetchVenueTask(venueId, true);
        return new ApiTask<>(worker, callbacks);
    }

}
