/*
 * Two overloaded Retrofit lookups of a VenueNode, one by a single code and one by node and venue
 * id.
 */
package se.vellador.pinchos.enduserclient.routes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import se.vellador.pinchos.enduserclient.model.VenueNode;

public interface VenueNodeInterface {
    /**
     * The parameter named code fills the {id} segment.
     */
    @GET("venueNode/{id}")
    Call<VenueNode> getVenueNode(@Path("id") String code);

    @GET("venueNodes/{venueNode}/venue/{venueId}")
    Call<VenueNode> getVenueNode(@Path("venueNode") String venueNode, @Path("venueId") String venueId);
}
