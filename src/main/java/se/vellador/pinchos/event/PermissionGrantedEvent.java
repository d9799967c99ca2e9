/*
 * Stores a permission as a string; the int constructor turns a code into that string through
 * PermissionConstants, and isPermission(int) turns the string back into a code to compare.
 */
package se.vellador.pinchos.event;

import se.vellador.pinchos.util.PermissionConstants;

public class PermissionGrantedEvent {
    private String permission;

    public PermissionGrantedEvent(String permission) {
        this.permission = permission;
    }

    public PermissionGrantedEvent(int permission) {
        this.permission = PermissionConstants.getPermission(permission);
    }

    public String getPermission() {
        return permission;
    }

    private int getPermissionCode() {
        return PermissionConstants.getPermissionCode(permission);
    }

    public boolean isPermission(int permission) {
        return getPermissionCode() == permission;
    }

    /**
     * A null on either side yields false rather than an exception.
     */
    public boolean isPermission(String permission) {
        return permission != null && this.permission != null && this.permission.equals(permission);
    }
}
