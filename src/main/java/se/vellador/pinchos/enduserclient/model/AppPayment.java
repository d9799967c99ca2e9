/*
 * Holds the four links for one payment (init, status, cancel and callback) as a serializable bean
 * with plain getters and setters.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

public class AppPayment implements Serializable {

    private Link initUrl;
    private Link statusUrl;
    private Link cancelUrl;
    private Link callbackUrl;

    public Link getInitUrl() {
        return initUrl;
    }

    public void setInitUrl(Link initUrl) {
        this.initUrl = initUrl;
    }

    public Link getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(Link statusUrl) {
        this.statusUrl = statusUrl;
    }

    public Link getCancelUrl() {
        return cancelUrl;
    }

    public void setCancelUrl(Link cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public Link getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Unlike the other setters, this one takes a raw string and wraps it in a new Link, so
     * getCallbackUrl still returns a Link.
     */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = new Link(callbackUrl);
    }
}
