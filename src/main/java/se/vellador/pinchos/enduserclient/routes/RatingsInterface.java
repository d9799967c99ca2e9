package se.vellador.pinchos.enduserclient.routes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import se.vellador.pinchos.enduserclient.model.NPSResponse;

public interface RatingsInterface {
    @POST("ratings/nps")
    Call<Void> postNPS(@Body NPSResponse npsResponse);

    /**
     * contact is "true" when the user asked to be contacted.
     */
    @POST("ratings")
    Call<Void> postRating(@Query("contact") String contact, @Body Map<String, Object> data);
}
