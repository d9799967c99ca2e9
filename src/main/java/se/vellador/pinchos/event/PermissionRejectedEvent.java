/*
 * Reuses the granted event's storage and comparison methods unchanged; only the type differs.
 */
package se.vellador.pinchos.event;

public class PermissionRejectedEvent extends PermissionGrantedEvent {
    public PermissionRejectedEvent(String permission) {
        super(permission);
    }

    public PermissionRejectedEvent(int permission) {
        super(permission);
    }
}
