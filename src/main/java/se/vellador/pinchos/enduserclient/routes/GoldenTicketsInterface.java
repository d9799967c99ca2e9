/*
 * Lists a user's active golden tickets by user id, and claims a single ticket by its own id,
 * getting a GoldenTicket back.
 */
package se.vellador.pinchos.enduserclient.routes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import se.vellador.pinchos.enduserclient.model.GoldenTicket;

public interface GoldenTicketsInterface {
    @GET("users/{userId}/goldentickets/active")
    Call<List<GoldenTicket>> getActiveGoldenTickets(@Path("userId") String userId);

    @POST("goldentickets/{id}/claim")
    Call<GoldenTicket> claimGoldenTicket(@Path("id") String goldenTicketId);
}
