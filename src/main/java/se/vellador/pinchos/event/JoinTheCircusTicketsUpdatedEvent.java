package se.vellador.pinchos.event;

/**
 * Holds nothing; subscribers act on the type only.
 */
public class JoinTheCircusTicketsUpdatedEvent {
    public JoinTheCircusTicketsUpdatedEvent() {
    }
}
