/*
 * Carries no fields; only its type holds meaning for whoever receives it.
 */
package se.vellador.pinchos.pinchogram.event;

public class ExitPinchogramBuilderEvent {

    public ExitPinchogramBuilderEvent() {
    }
}
