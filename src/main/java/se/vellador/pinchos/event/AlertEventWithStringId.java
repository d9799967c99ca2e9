/*
 * Carries an int id instead of message text, plus an optional okEvent that the one-argument
 * constructor leaves null.
 */
package se.vellador.pinchos.event;

public class AlertEventWithStringId {
    int stringId;
    /**
     * Public and mutable, unlike stringId, which has package access.
     */
    public Object okEvent;

    public AlertEventWithStringId(int stringId, Object okEvent) {
        this.stringId = stringId;
        this.okEvent = okEvent;
    }

    public AlertEventWithStringId(int stringId) {
        this(stringId, null);
    }

    public Object getOkEvent() {
        return okEvent;
    }

    public int getStringId() {
        return stringId;
    }
}
