/*
 * Immutable record of a type, message text and high-priority flag, all fixed at construction and
 * never checked for null.
 */
package se.vellador.pinchos.event;

public class EventReceivedEvent {
    private final String type;
    private final String message;
    private final boolean highPriority;

    public EventReceivedEvent(String type, String message, boolean highPriority) {
        this.type = type;
        this.message = message;
        this.highPriority = highPriority;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public String getType() {
        return type;
    }
}
