/*
 * Reads typed values from a Bundle that may be null, without throwing. A null bundle, a missing
 * key or a value of the wrong type yields null, an empty list or the caller's default, depending
 * on the method.
 */
package se.vellador.pinchos.util;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Helper methods for working with Bundles.
 */
public class BundleUtils {
    /**
     * clazz.cast checks the runtime type, so a stored value of another type returns null instead
     * of throwing ClassCastException.
     */
    public static <T> T getSerializableValue(String key, Class<T> clazz, Bundle bundle) {
        if (bundle == null) return null;
        Serializable serializable = bundle.getSerializable(key);
        if(serializable == null) {
            return null;
        } else {
            try {
                return clazz.cast(serializable);
            } catch (ClassCastException e) {
                return null;
            }
        }
    }

    public static Serializable getSerializableValue(String key, Bundle bundle) {
        if(bundle == null) return null;
        return bundle.getSerializable(key);
    }

    /**
     * Every path returns a non-null list. Only the container is checked to be an ArrayList; its
     * elements are not checked against clazz.
     */
    public static <T> ArrayList<T> getArrayList(String key, Class<T> clazz, Bundle mArgs) {
        if(mArgs == null) {
            return new ArrayList<>();
        }

        Serializable o = mArgs.getSerializable(key);
        if(o == null) {
            return new ArrayList<>();
        }

        try {
            return (ArrayList<T>)ArrayList.class.cast(o);
        } catch (ClassCastException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns Integer so that an absent value can be reported as null rather than as a number.
     */
    public static Integer getInt(String key, Bundle bundle) {
        if(bundle == null) return null;
        int intValue = bundle.getInt(key, -13234234);
        // -13234234 marks a missing value
        return intValue != -13234234 ? intValue : null;
    }

    public static String getString(String key, Bundle bundle) {
        return bundle == null ? null : bundle.getString(key);
    }

    public static boolean getBoolean(String key, Bundle bundle, boolean defaultValue) {
        if(bundle == null) {
            return defaultValue;
        }
        return bundle.getBoolean(key, defaultValue);
    }
}
