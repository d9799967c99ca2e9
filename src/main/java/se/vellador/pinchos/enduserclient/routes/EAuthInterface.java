/*
 * Starts an electronic authentication for a government id, passed as a query parameter, and reads
 * the session's status by its id, against either the real or the sandbox routes.
 */
package se.vellador.pinchos.enduserclient.routes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import se.vellador.pinchos.enduserclient.model.EAuthInit;
import se.vellador.pinchos.enduserclient.model.EAuthStatus;

/**
 * The sandbox routes mirror the real ones under "eauth/sandbox".
 */
public interface EAuthInterface {
    @POST("eauth/init")
    Call<EAuthInit> initEAuth(@Query("govId") String govId);

    @POST("eauth/sandbox/init")
    Call<EAuthInit> initSandboxEAuth(@Query("govId") String govId);

    /**
     * The status routes take the session id from the session started by the matching init route,
     * real or sandbox.
     */
    @GET("eauth/{sessionId}")
    Call<EAuthStatus> getEAuthStatus(@Path("sessionId") String sessionId);

    @GET("eauth/sandbox/{sessionId}")
    Call<EAuthStatus> getSandboxEAuthStatus(@Path("sessionId") String sessionId);
}
