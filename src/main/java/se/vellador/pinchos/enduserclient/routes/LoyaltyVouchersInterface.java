package se.vellador.pinchos.enduserclient.routes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyVoucher;

public interface LoyaltyVouchersInterface {
    /**
     * A null programName leaves the parameter out, so vouchers of every program are listed.
     */
    @GET("users/me/loyaltyvouchers")
    Call<List<LoyaltyVoucher>> getLoyaltyVouchers(@Query("programName") String programName
            , @Query("embedProgram") boolean embedProgram
            , @Query("active") boolean active);
}
