/*
 * Retrofit calls on venues: one returns the full list, the overload taking an id returns one
 * venue.
 */
package se.vellador.pinchos.enduserclient.routes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import se.vellador.pinchos.enduserclient.model.Venue;

public interface VenuesInterface {
    @GET("venues")
    Call<List<Venue>> get();

    @GET("venues/{id}")
    Call<Venue> get(@Path("id") String id);
}
