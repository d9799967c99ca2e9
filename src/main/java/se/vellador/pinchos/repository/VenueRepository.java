package se.vellador.pinchos.repository;

import androidx.lifecycle.LiveData;

import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.networking.ApiTask;

public interface VenueRepository {

    LiveData<ProductAssortment> currentAssortment();

    LiveData<Venue> currentVenue();

    void refreshVenueAndAssortment(ApiTask.Callback<Venue> callback);

    /**
     * Builds the task fetching one venue. The varargs take any number of callbacks, including
     * none.
     */
    interface TaskFactory {
        ApiTask<Venue> createVenueTask(String venueId, ApiTask.Callback<Venue>... callbacks);
    }
}
