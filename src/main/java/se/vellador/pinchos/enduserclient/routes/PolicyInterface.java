/*
 * Reads the user's current policies and records acceptance of a single policy version, passing its
 * type and version as path segments.
 */
package se.vellador.pinchos.enduserclient.routes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import se.vellador.pinchos.enduserclient.model.Policy;

public interface PolicyInterface {
    /**
     * Keyed by policy type, each list holding that type's published versions.
     */
    @GET("users/me/policies")
    Call<Map<String, List<Policy>>> getCurrentPolicies();

    /**
     * A fitting pair is a key of the map above together with a version from that key's list.
     */
    @POST("users/me/policies/{policyType}/{version}/accept")
    Call<Void> acceptPolicy(@Path("policyType") String policyType, @Path("version") String version);
}
