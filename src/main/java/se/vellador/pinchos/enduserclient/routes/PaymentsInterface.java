package se.vellador.pinchos.enduserclient.routes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;

public interface PaymentsInterface {
    @POST("payments")
    Call<PaymentTransaction> init(@Body PaymentTransaction paymentTransaction);

    @GET("payments/{id}")
    Call<PaymentTransaction> status(@Path("id") String paymentTransactionId);

    @POST("payments/{id}/cancel")
    Call<PaymentTransaction> cancel(@Path("id") String paymentTransactionId);

    @POST("payments/{id}/pending")
    Call<PaymentTransaction> setPending(@Path("id") String paymentTransactionId);

    @POST("payments/settle")
    Call<PaymentTransaction> settleOrders(@Body PaymentTransaction paymentTransaction);

    @POST("payments/multisettle")
    Call<List<PaymentTransaction>> multiSettle(@Query("venueId") String venueId
            , @Body List<PaymentTransaction> paymentTransactions);

    /**
     * Fails with OTHER_USER_HAS_PAYMENT_PENDING while someone else pays the same order.
     */
    @POST("payments/pending/check")
    Call<Void> checkPaymentPending(@Body Order order);

    /**
     * Starts the payment transactions carried by the order. The returned order holds them as
     * initiated, or its receipt once paid.
     */
    @POST("payments/order")
    Call<Order> initOrderPayment(@Query("reserve") boolean reserve, @Body Order order);

    /**
     * Cancels every pending payment of the logged-in user.
     */
    @POST("users/me/payments/cancel")
    Call<Void> cancelPendingPayments();

    @GET("users/me/prepaidaccounts")
    Call<List<PrepaidAccount>> getPrepaidAccounts();
}
