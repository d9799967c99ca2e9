/*
 * Carries an integer permission code that receivers read back through getPermissionCode.
 */
package se.vellador.pinchos.event;

public class RequestPermissionEvent {

    private int permission;

    public RequestPermissionEvent(int permission) {
        this.permission = permission;
    }

    public int getPermissionCode() {
        return permission;
    }
}
