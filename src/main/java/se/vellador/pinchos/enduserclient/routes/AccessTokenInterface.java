package se.vellador.pinchos.enduserclient.routes;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import se.vellador.pinchos.enduserclient.model.TokenPhoneRequest;
import se.vellador.pinchos.enduserclient.model.User;

/**
 * The phone route must keep "tokens/phone" in its path: ClientFactory signs requests by that
 * substring.
 */
public interface AccessTokenInterface {
    @POST("tokens/phone")
    Call<ResponseBody> requestSecureLoginTokenByPhone(@Body TokenPhoneRequest request);

    /**
     * Starts the session (cookie) and embeds the logged-in user in the reply.
     */
    @POST("tokens/{token}/login?embed=user")
    Call<User> loginWithTokenEmbedUser(@Path("token") String token);
}
