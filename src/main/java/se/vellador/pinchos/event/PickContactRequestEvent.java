package se.vellador.pinchos.event;

/**
 * Final and empty; its type is the only signal.
 */
public final class PickContactRequestEvent {
}
