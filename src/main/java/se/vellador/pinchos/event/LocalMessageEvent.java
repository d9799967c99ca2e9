/*
 * Pairs an Event model with an int message id, both set in the constructor and given package-level
 * field access.
 */
package se.vellador.pinchos.event;

import se.vellador.pinchos.enduserclient.model.Event;

public class LocalMessageEvent {
    Event event;
    int messageId;

    public Event getEvent() {
        return event;
    }

    public int getMessageId() {
        return messageId;
    }

    public LocalMessageEvent(Event event, int messageId) {
        this.event = event;
        this.messageId = messageId;
    }
}
