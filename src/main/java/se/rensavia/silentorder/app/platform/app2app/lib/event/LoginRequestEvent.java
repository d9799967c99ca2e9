/*
 * Immutable login request that can carry any object for after login; the no-arg form stores null,
 * which getPostLoginEvent then returns.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

public final class LoginRequestEvent {
    private final Object postLoginEvent;

    public LoginRequestEvent() {
        this.postLoginEvent = null;
    }

    public LoginRequestEvent(Object postLoginEvent) {
        this.postLoginEvent = postLoginEvent;
    }

    public Object getPostLoginEvent() {
        return postLoginEvent;
    }
}
