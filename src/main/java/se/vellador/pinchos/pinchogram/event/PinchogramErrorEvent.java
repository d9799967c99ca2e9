/*
 * Carries an error message and whether acknowledging it should exit; the one-argument constructor
 * sets that flag to true.
 */
package se.vellador.pinchos.pinchogram.event;

public class PinchogramErrorEvent {
    String errorMessage;
    /**
     * Defaults to true, and each constructor overwrites it.
     */
    public boolean exitOnOk = true;

    public PinchogramErrorEvent(String errorMessage) {
        this(errorMessage, true);
    }

    public PinchogramErrorEvent(String errorMessage, boolean exitOnOk) {
        this.errorMessage = errorMessage;
        this.exitOnOk = exitOnOk;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
