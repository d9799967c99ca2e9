/*
 * Caches the venue of one named variant and its product assortment as LiveData. lastResult holds
 * the latest fetch Result, and currentVenue and currentAssortment are mediators fed from it. Otto
 * events for the same variant can overwrite either mediator directly. refreshVenueAndAssortment
 * runs one FetchVenueVariantTask at a time, lets later callers join it, and stores each outcome in
 * lastResult.
 */
package se.vellador.pinchos.repository;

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
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueVariantTask;
import se.rensavia.silentorder.app.platform.lib.model.adapter.SOAssortment;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.AssortmentVariantUpdatedEvent;
import se.vellador.pinchos.event.VenueVariantUpdatedEvent;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.util.Result;

public class VenueVariantRepository {
    public static final String TAG = "VenueVariantRepository";

    @Inject Bus bus;

    // ongoing task
    private ApiTask<Venue> venueFetch;

    // variant this repository represents
    private String venueVariant;

    // exposed types, to allow for inheritance of Mutable/MediatorLiveData
    private MutableLiveData<Result<Venue>> lastResult;
    private MediatorLiveData<Venue> currentVenue;
    private MediatorLiveData<ProductAssortment> currentAssortment;

    public LiveData<ProductAssortment> currentAssortment() {
        return currentAssortment;
    }
    public LiveData<Result<Venue>> lastResult() {
        return lastResult;
    }
    public LiveData<Venue> currentVenue() {
        return currentVenue;
    }

    /**
     * Created on first call with the "take-away" variant; every later call returns that same
     * instance.
     */
    private static VenueVariantRepository takeAwayInstance;
    public static VenueVariantRepository getTakeAwayInstance() {
        if (takeAwayInstance == null) {
            takeAwayInstance = new VenueVariantRepository("take-away");
        }
        return takeAwayInstance;
    }

    public VenueVariantRepository(String variant) {

        this.venueVariant = variant;

        // Injection has to precede bus.register, because bus stays null until ObjectGraphHelper
        // sets it.
        ObjectGraphHelper.inject(this);
        bus.register(this);

        Result<Venue> noVenueResult = Result.fromOptional(null);

        this.lastResult = new MutableLiveData<>();
        this.currentVenue = new MediatorLiveData<>();

        // currentVenue follows lastResult's value; when res.get() throws, the catch leaves the
        // previous venue in place, so a failed fetch does not clear it.
        this.currentVenue.addSource(lastResult, res -> {
            try {
                currentVenue.setValue(res.get());
            } catch (Throwable err) {

            }
        });

        this.currentAssortment = new MediatorLiveData<>();
        // Each successful result is also wrapped in an SOAssortment, so the venue and assortment
        // change together from one fetch.
        this.currentAssortment.addSource(lastResult, res -> {
            try {
                SOAssortment assortment = new SOAssortment(res.get());
                currentAssortment.setValue(assortment);
            } catch (Throwable err) {
            }
        });

        // Set after both sources are attached, so observers of lastResult start with this initial
        // result instead of no value.
        lastResult.setValue(noVenueResult);
    }

    // listen for events sent with otto and update
    @Subscribe
    public void onVenueUpdated(VenueVariantUpdatedEvent event) {
        // Only events whose variant equals this repository's, e.g. "take-away", are applied; they
        // set currentVenue directly and leave lastResult unchanged.
        if (this.venueVariant.equals(event.getVariant())) {
            Venue venue = event.getVenue();
            this.currentVenue.setValue(venue);
        }
    }
    @Subscribe
    public void onAssortmentUpdated(AssortmentVariantUpdatedEvent event) {
        if (this.venueVariant.equals(event.getVariant())) {
            ProductAssortment assortment = event.getAssortment();
            this.currentAssortment.setValue(assortment);
        }
    }

    // refresh method, if there is VenueVariant api task already dispatched, attach the passed in callback to that existing
    // task, if not, start a new venueVariant fetch
    public void refreshVenueAndAssortment(ApiTask.Callback<Venue> callback) {

        // Runs the caller's callback before caching, then clears venueFetch so the next refresh
        // starts a new task instead of joining a finished one.
        ApiTask.Callback<Venue> wrappedCallback = venueVariantResult -> {

            callback.onResult(venueVariantResult);

            // and cache result respectively:
            lastResult.setValue(venueVariantResult);

            venueFetch = null; // we are done
        };

        if (this.venueFetch != null) {
            Log.d(TAG, "Registering observer on ongoing fetch");
            // The new caller's wrapper is registered on the running task instead of starting a
            // second fetch.
            this.venueFetch.registerObserver(wrappedCallback);
        } else {

            // if no ongoing task. lets create a new one
            String venueId = Platform.getStateMachine().getVenueId();
            if (venueId == null) {
                // Without a venue id the caller gets a failure at once; no task starts and
                // lastResult is not touched.
                callback.onResult(Result.failure(new Exception("Missing venueId")));
                return;
            }

            FetchVenueVariantTask venueFetch = new FetchVenueVariantTask(venueId, this.venueVariant);

            ApiTask<Venue> task = new ApiTask<>(venueFetch, wrappedCallback);
            task.execute();

            this.venueFetch = task;
        }
    }
}
