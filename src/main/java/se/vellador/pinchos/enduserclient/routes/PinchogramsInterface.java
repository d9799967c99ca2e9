/*
 * Routes for pinchograms: the user's own list and the undelivered ones, a single one by id,
 * creating one from a composed Pinchogram, and marking one received.
 */
package se.vellador.pinchos.enduserclient.routes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import se.vellador.pinchos.enduserclient.model.Pinchogram;

public interface PinchogramsInterface {
    @GET("users/me/pinchograms")
    Call<List<Pinchogram>> getMyPinchograms();

    @GET("users/me/pinchograms/undelivered")
    Call<List<Pinchogram>> getUndeliveredPinchograms();

    /**
     * The id may also be a gift card's claim code.
     */
    @GET("pinchograms/{id}")
    Call<Pinchogram> getPinchogram(@Path("id") String id);

    /**
     * The reply carries the fields that only the server fills in, such as the ids and contentUrl.
     */
    @POST("pinchograms")
    Call<Pinchogram> createPinchogram(@Body Pinchogram pinchogram);

    /**
     * Returns the received pinchogram.
     */
    @POST("pinchograms/{id}/receive")
    Call<Pinchogram> receivePinchogram(@Path("id") String id);
}
