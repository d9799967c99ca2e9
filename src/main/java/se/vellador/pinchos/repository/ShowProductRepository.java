/*
 * Finds one product by id in a freshly fetched copy of a venue. The venue id comes from
 * GetUtils.get; when there is none, the callback gets a failure and no request is made. Otherwise
 * FetchVenueTask.silentFetch runs, and its result is mapped through SOAssortment.getProduct.
 */
package se.vellador.pinchos.repository;

import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueTask;
import se.rensavia.silentorder.app.platform.lib.model.adapter.SOAssortment;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.Result;

/**
 * Looks a product up in the full menu of a venue. The menu is fetched without touching the
 * venue the app shows.
 */
public class ShowProductRepository {

    public void fetchProduct(String productId, Venue venue, ApiTask.Callback<Product> callback) {
        String venueId = GetUtils.get(venue, Venue::getId);
        // The failure goes to the callback rather than being thrown, so the caller handles both
        // cases in one place.
        if (venueId == null) {
            callback.onResult(Result.failure(new Exception("Missing venue")));
            return;
        }
        new ApiTask<>(FetchVenueTask.silentFetch(venueId), venueResult -> callback.onResult(venueResult.map(fetchedVenue -> {
            Product product = new SOAssortment(fetchedVenue).getProduct(productId);
            // When the assortment has no such id, the mapping function throws an exception that
            // names the id.
            if (product == null) {
                throw new Exception("Product not found: " + productId);
            }
            return product;
        }))).execute();
    }
}
