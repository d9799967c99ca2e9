/*
 * The no-argument constructor defaults showAlert to true; pass false to clear it.
 */
package se.vellador.pinchos.event;

public class LogoutRequestEvent {
    public boolean showAlert;

    public LogoutRequestEvent() {
        this.showAlert = true;
    }

    public LogoutRequestEvent(boolean showAlert) {
        this.showAlert = showAlert;
    }
}
