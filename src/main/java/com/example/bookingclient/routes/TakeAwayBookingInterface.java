/*
 * Declares a Retrofit API in which each call POSTs its body, serialized by the client's converter,
 * to a server function path resolved against the Retrofit base URL; the caller gets a Call and
 * must execute or enqueue it to send anything.
 */
package com.example.bookingclient.routes;

import com.example.bookingclient.model.ChangeReservationStateBody;
import com.example.bookingclient.model.QueryAndPeekBody;
import com.example.bookingclient.model.QueryAndPeekResponse;
import com.example.bookingclient.model.QueryAndReserveBody;
import com.example.bookingclient.model.QueryAndReserveResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TakeAwayBookingInterface {
    @POST("parse/functions/query-and-reserve")
    Call<QueryAndReserveResponse> queryAndReserve(@Body QueryAndReserveBody body);

    @POST("parse/functions/query-and-peek")
    Call<QueryAndPeekResponse> queryAndPeek(@Body QueryAndPeekBody body);

    /**
     * Call<Void> means only the HTTP status matters to callers; any response body is discarded.
     */
    @POST("parse/functions/change-state")
    Call<Void> changeState(@Body ChangeReservationStateBody body);
}
