/*
 * Lists a user's receipts by user id, and fetches a single receipt by its own id.
 */
package se.vellador.pinchos.enduserclient.routes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import se.vellador.pinchos.enduserclient.model.Receipt;

public interface ReceiptsInterface {
    @GET("users/{userId}/receipts")
    Call<List<Receipt>> fetchReceipts(@Path("userId") String userId);

    @GET("receipts/{id}")
    Call<Receipt> getReceipt(@Path("id") String receiptId);
}
