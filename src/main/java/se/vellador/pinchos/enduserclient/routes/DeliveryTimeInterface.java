/*
 * Reads the expected delivery time at a venue, either for take-away or for a named variant.
 */
package se.vellador.pinchos.enduserclient.routes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import se.vellador.pinchos.enduserclient.model.DeliveryTime;

/**
 * Served by the statistics host, not the main API.
 */
public interface DeliveryTimeInterface {
    @GET("deliverytime/take-away/{venueId}")
    Call<DeliveryTime> getTakeAwayDeliveryTime(@Path("venueId") String venueId);

    /**
     * With the variant "take-away" this builds the same path as the take-away route.
     */
    @GET("deliverytime/{variant}/{venueId}")
    Call<DeliveryTime> getDeliveryTime(@Path("variant") String variant, @Path("venueId") String venueId);
}
