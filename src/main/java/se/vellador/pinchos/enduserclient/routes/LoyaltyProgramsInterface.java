/*
 * Sends loyalty program invitations and lists the programs the logged-in user belongs to.
 */
package se.vellador.pinchos.enduserclient.routes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import se.vellador.pinchos.enduserclient.model.LoyaltyProgramInvitation;
import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyProgram;

public interface LoyaltyProgramsInterface {
    /**
     * The invitation is posted as the body, and the server answers with an invitation.
     */
    @POST("loyaltyprograms/invitations")
    Call<LoyaltyProgramInvitation> inviteUser(@Body LoyaltyProgramInvitation invitation);

    /**
     * The programs the user is a member of.
     */
    @GET("users/me/loyaltyprograms")
    Call<List<LoyaltyProgram>> getMyLoyaltyPrograms();
}
