/*
 * Immutable event carrying an error message string, stored as given.
 */
package se.rensavia.silentorder.app.platform.lib.event;

public class InputErrorEvent {
    private final String errorMessage;

    public InputErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
