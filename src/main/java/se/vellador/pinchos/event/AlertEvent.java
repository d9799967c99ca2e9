/*
 * Pairs an alert message with an arbitrary okEvent object; the one-argument constructor leaves
 * okEvent null, so receivers must check it before use.
 */
package se.vellador.pinchos.event;

public class AlertEvent {
    private final String message;
    private final Object okEvent;

    public AlertEvent(String message, Object okEvent) {
        this.message = message;
        this.okEvent = okEvent;
    }

    public AlertEvent(String message) {
        this(message, null);
    }

    public String getMessage() {
        return message;
    }

    public Object getOkEvent() {
        return okEvent;
    }
}
