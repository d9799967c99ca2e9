/*
 * Fetches a venue and exposes its booking URL and title to a UI. fetchBookingUrl starts a venue
 * fetch and raises isFetchingVenue. onTaskDone, reached over the bus, matches the finished worker
 * against the pending task, posts the URL and venue name, and announces the title with an
 * OverrideTitleEvent. bookingUrlWithParams derives from bookingUrl by appending the user's ref,
 * phone and name, plus a state-machine flag, as query parameters. The model registers on the bus
 * in its constructor and unregisters in onCleared.
 */
package se.vellador.pinchos.controller;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.model.VenueUrls;
import se.vellador.pinchos.event.OverrideTitleEvent;
import se.vellador.pinchos.util.GetUtils;

public class BookTableViewModel extends AndroidViewModel {

    @Inject
    Bus bus;

    private MutableLiveData<String> bookingUrl = new MutableLiveData<>(null);
    private MutableLiveData<Boolean> isFetchingVenue = new MutableLiveData<>(false);
    private MutableLiveData<String> venueName = new MutableLiveData<>(null);
    private String venueId;
    private FetchVenueTask fetchVenueTask;

    public BookTableViewModel(Application application) {
        super(application);
        // Injection has to come before register, since bus is null until then. A failing
        // registration is only logged.
        ObjectGraphHelper.inject(this);
        try {
            bus.register(this);
        } catch (Exception e) {
            Log.d("Book Table", e.getLocalizedMessage());
        }
    }

    // Return the bookingUrl with the users parameters inserted if any exist.
    public LiveData<String> bookingUrlWithParams = Transformations.map(bookingUrl, bookingUrl -> {
        if (bookingUrl == null) {
            // No URL has been fetched yet.
            return null;
        }
        String urlWithParams = bookingUrl;
        try {
            // Any parse or build failure is swallowed, and the URL is returned without parameters.
            Uri uri = Uri.parse(bookingUrl);
            Uri.Builder builder = uri.buildUpon();

            String ref = Platform.getStateMachine().getRef();
            // Each parameter is added only when its value is non-null. For example, if only a
            // phone is known, the URL gains just a phone query parameter.
            if (ref != null) {
                builder.appendQueryParameter("ref", ref);
            }

            String phoneNumber = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getPhone);
            if (phoneNumber != null) {
                builder.appendQueryParameter("phone", phoneNumber);
            }

            String name = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getFullName);
            if (name != null) {
                builder.appendQueryParameter("name", name);
            }

            // The flag is appended only when inTheCircus is true, never as false.
            if (Platform.getStateMachine().inTheCircus()) {
                builder.appendQueryParameter("inTheCircus", "true");
            }

            urlWithParams = builder.build().toString();
        } catch (Exception ignore) { }
        return urlWithParams;
    });

    public LiveData<String> bookingUrl() {
        return bookingUrl;
    }

    public LiveData<Boolean> isFetchingVenue() {
        return isFetchingVenue;
    }

    public LiveData<String> title() {
        return venueName;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        try {
            bus.unregister(this);
        } catch (Exception e) {
            Log.d("Book Table", e.getLocalizedMessage());
        }
    }

    public void fetchBookingUrl(String venueId) {
        // A null id is ignored, so the no-argument overload does nothing until an id has been
        // given once.
        if (venueId == null) {
            return;
        }
        Log.d("Book Table", "Fetching booking url for " + venueId);
        this.venueId = venueId;
        // postValue allows this call from any thread; the value is delivered on the main thread.
        isFetchingVenue.postValue(true);
        // Keeping the returned task lets onTaskDone pick out this fetch among all TaskDoneEvents
        // on the bus. A new call replaces it, so only the latest fetch is handled.
        fetchVenueTask = Runner.runAndReturn(FetchVenueTask.silentFetch(venueId));
    }

    public void fetchBookingUrl() {
        // Retries with the last id passed to the other overload.
        fetchBookingUrl(venueId);
    }

    @Subscribe
    public void onTaskDone(TaskDoneEvent event) {
        if (fetchVenueTask != null && fetchVenueTask.equals(event.getWorker())) {
            isFetchingVenue.postValue(false);
            String bookingUrl = GetUtils.get(fetchVenueTask, FetchVenueTask::getResult, Venue::getUrls, VenueUrls::getBooking);
            Log.d("Book Table", "Did fetch booking url for " + venueId + ": " + bookingUrl);
            BookTableViewModel.this.bookingUrl.postValue(bookingUrl);
            String name = GetUtils.get(fetchVenueTask, FetchVenueTask::getResult, Venue::getTitle);
            venueName.postValue(name);
            bus.post(new OverrideTitleEvent(name));
            // Clearing the task makes any later TaskDoneEvent for it be ignored.
            fetchVenueTask = null;
        }
    }
}
