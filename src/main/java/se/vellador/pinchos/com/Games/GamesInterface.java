/*
 * Retrofit service for the egg hunt backend: it fetches a user row by id and venue, and posts a
 * score map or an init parameter map as the JSON body, each call returning a UserGameRow.
 */
package se.vellador.pinchos.com.Games;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GamesInterface {

	@GET("user")
	Call<UserGameRow> getEggHuntUser(@Query("id") String id, @Query("venue") String venueId);

	@POST("register")
	Call<UserGameRow> publishEggHuntScore(@Body Map<String, Object> eggHuntScore);

	@POST("init")
	Call<UserGameRow> initEggHunt(@Body Map<String, String> params);

}
