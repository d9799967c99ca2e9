package se.vellador.pinchos.util;

import android.Manifest;
import android.os.Build;

/**
 * Maps between request codes and Android permission names in both directions.
 */
public class PermissionConstants {
    public final static int ACCESS_LOCATION = 102;
    public final static int POST_NOTIFICATIONS = 103;
    private static final int USE_FINGERPRINT = 101;

    /**
     * Returns null for unknown codes, and for the fingerprint code below API 23.
     */
    public static String getPermission(int permission) {
        switch (permission) {
            case ACCESS_LOCATION:
                return Manifest.permission.ACCESS_COARSE_LOCATION;
            case USE_FINGERPRINT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return Manifest.permission.USE_FINGERPRINT;
                }
                return null;
            case POST_NOTIFICATIONS:
                return Manifest.permission.POST_NOTIFICATIONS;
            default:
                return null;
        }
    }

    /**
     * Both fine and coarse location map to 102, but 102 maps back only to coarse, so the round
     * trip is not symmetric. Unknown names give -1, and a null name throws.
     */
    public static int getPermissionCode(String permission) {
        // The fingerprint check sits before the switch, so below API 23 the fingerprint permission
        // falls through to -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission.equals(Manifest.permission.USE_FINGERPRINT)) {
                return USE_FINGERPRINT;
            }
        }
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return ACCESS_LOCATION;
            case Manifest.permission.POST_NOTIFICATIONS:
                return POST_NOTIFICATIONS;
            default:
                return -1;
        }

    }
}
