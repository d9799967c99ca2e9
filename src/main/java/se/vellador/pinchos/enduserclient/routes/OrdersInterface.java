/*
 * Retrofit routes for orders: placing or pricing an order, reading one order or a filtered page of
 * the user's orders, the unpaid orders at a venue or at one venue node, active take-away orders,
 * cross-sale offers for a draft order, and messages to the waiter.
 */
package se.vellador.pinchos.enduserclient.routes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.WaiterMessage;
import se.vellador.pinchos.enduserclient.model.XSale;

/**
 * A proforma order is only priced by the server, never placed. Null query values are left out of
 * the URL.
 */
public interface OrdersInterface {
    /**
     * This overload leaves useLevels out of the URL entirely; the next one always sends it,
     * because an int cannot be null.
     */
    @POST("orders")
    Call<Order> addOrder(@Query("proforma") boolean proforma
            , @Query("useBonus") boolean useBonus
            , @Body Order order);

    @POST("orders")
    Call<Order> addOrder(@Query("proforma") boolean proforma
            , @Query("useBonus") boolean useBonus
            , @Query("useLevels") int useLevels
            , @Body Order order);

    @GET("orders/{id}")
    Call<Order> getOrder(@Path("id") String orderId);

    @POST("orders/xsale")
    Call<List<XSale>> getXSale(@Body Order order);

    /**
     * offset and limit are ints, so they are always sent; each String filter passed as null is
     * dropped.
     */
    @GET("users/me/orders")
    Call<List<Order>> getOrders(@Query("venueId") String venueId
            , @Query("status") String status
            , @Query("offset") int offset
            , @Query("limit") int limit
            , @Query("venueNode") String venueNode
            , @Query("from") String from
            , @Query("to") String to
            , @Query("sort") String sort);

    /**
     * merge asks the server to combine the venue's unpaid orders.
     */
    @GET("users/me/orders/unpaid")
    Call<List<Order>> getUnpaidOrders(@Query("venueId") String venueId
            , @Query("merge") boolean merge);

    /**
     * All unpaid orders at the venue merged into one, with loyalty applied.
     */
    @GET("users/me/orders/unpaid/loyalty")
    Call<Order> getUnpaidOrdersMergedWithLoyalty(@Query("venueId") String venueId
            , @Query("useLevels") Integer useLevels);

    /**
     * The node is a path segment, so it must not be null; useLoyalty is always sent.
     */
    @GET("users/me/orders/unpaid/venueNodes/{venueNode}")
    Call<List<Order>> getUnpaidOrdersForVenueNode(@Path("venueNode") String venueNode
            , @Query("venueId") String venueId
            , @Query("useLoyalty") boolean useLoyalty
            , @Query("useLevels") Integer useLevels);

    /**
     * Unlike the other user-scoped routes, this one needs the user's id instead of users/me.
     */
    @GET("users/{userId}/orders/takeaway/active")
    Call<List<Order>> getActiveTakeAwayOrders(@Path("userId") String userId);

    /**
     * The body is a WaiterMessage, such as a SETTLE_BILL request for a table.
     */
    @POST("waitermessages")
    Call<Void> notifyWaiter(@Body WaiterMessage waiterMessage);
}
