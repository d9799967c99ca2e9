/*
 * Holds the session id, user id and ref for request bodies; QueryAndPeekBody and
 * QueryAndReserveBody pass these through this constructor before setting their own fields.
 */
package com.example.bookingclient.model;

public class AbstractReservationBody {
    public String sessionId;
    public String userId;
    public String ref;
    public AbstractReservationBody(String sessionId, String userId, String ref){
        this.sessionId = sessionId;
        this.userId = userId;
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }
}
