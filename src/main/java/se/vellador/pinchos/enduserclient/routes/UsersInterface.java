/*
 * Declares Retrofit calls on the users/me resource and its meta, payment-profile and pushpong
 * sub-paths, each returning an unexecuted Call.
 */
package se.vellador.pinchos.enduserclient.routes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.UserMetaData;

public interface UsersInterface {
    @GET("users/me")
    Call<User> getMe();

    @GET("users/me/meta")
    Call<UserMetaData> getMetaData();

    @DELETE("users/me")
    Call<User> removeUser();

    @PUT("users/me")
    Call<User> updateUser(@Body User user);

    /**
     * Sends a free-form map rather than a UserMetaData, while the reply is parsed as UserMetaData.
     */
    @PUT("users/me/meta")
    Call<UserMetaData> updateMeta(@Body Map<String, Object> meta);

    @DELETE("users/me/paymentprofile/{profileId}")
    Call<User> removePaymentProfile(@Path("profileId") String profileId);

    /**
     * Void means the response body is not parsed.
     */
    @POST("users/me/pushpong/{eventId}")
    Call<Void> pushPong(@Path("eventId") String eventId);
}
