/*
 * Carries the single required navigation argument, receiptUrl, for the payment confirmation
 * fragment, kept in a map keyed by the argument name. fromBundle and fromSavedStateHandle read it
 * and throw IllegalArgumentException when the key is absent, but they accept a present key with a
 * null value. toBundle and toSavedStateHandle write the value back under the same key. The Builder
 * either copies an instance's map or starts from a URL, lets callers change the URL, and build
 * copies its map into a new instance, so later Builder changes do not reach instances already
 * built.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PinchogramPaymentConfirmationFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private PinchogramPaymentConfirmationFragmentArgs() {
    }

    private PinchogramPaymentConfirmationFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static PinchogramPaymentConfirmationFragmentArgs fromBundle(Bundle bundle) {
        PinchogramPaymentConfirmationFragmentArgs __result = new PinchogramPaymentConfirmationFragmentArgs();
        // The class loader is set before any read, so unparceling the bundle's contents uses this
        // app's classes.
        bundle.setClassLoader(PinchogramPaymentConfirmationFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("receiptUrl")) {
            String receiptUrl;
            receiptUrl = bundle.getString("receiptUrl");
            __result.arguments.put("receiptUrl", receiptUrl);
        } else {
            throw new IllegalArgumentException("Required argument \"receiptUrl\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public static PinchogramPaymentConfirmationFragmentArgs fromSavedStateHandle(
            SavedStateHandle savedStateHandle) {
        PinchogramPaymentConfirmationFragmentArgs __result = new PinchogramPaymentConfirmationFragmentArgs();
        if (savedStateHandle.contains("receiptUrl")) {
            String receiptUrl;
            receiptUrl = savedStateHandle.get("receiptUrl");
            __result.arguments.put("receiptUrl", receiptUrl);
        } else {
            throw new IllegalArgumentException("Required argument \"receiptUrl\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getReceiptUrl() {
        // Returns null when the URL was stored as null.
        return (String) arguments.get("receiptUrl");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Every constructing path (fromBundle, fromSavedStateHandle and both Builder constructors)
        // puts the key, so it is written here even when its value is null. A bundle made this way
        // therefore passes fromBundle's required-key check on the way back.
        if (arguments.containsKey("receiptUrl")) {
            String receiptUrl = (String) arguments.get("receiptUrl");
            __result.putString("receiptUrl", receiptUrl);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("receiptUrl")) {
            String receiptUrl = (String) arguments.get("receiptUrl");
            __result.set("receiptUrl", receiptUrl);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PinchogramPaymentConfirmationFragmentArgs that = (PinchogramPaymentConfirmationFragmentArgs) object;
        // Instances differ if only one holds the key. After that, the URLs are compared with
        // null-safe equality, so two null URLs count as equal.
        if (arguments.containsKey("receiptUrl") != that.arguments.containsKey("receiptUrl")) {
            return false;
        }
        if (getReceiptUrl() != null ? !getReceiptUrl().equals(that.getReceiptUrl()) : that.getReceiptUrl() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Both equals and this method use only receiptUrl, so equal instances hash alike. A null
        // URL contributes 0, which gives 31 * 1 + 0 = 31.
        result = 31 * result + (getReceiptUrl() != null ? getReceiptUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PinchogramPaymentConfirmationFragmentArgs{"
                + "receiptUrl=" + getReceiptUrl()
                + "}";
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(PinchogramPaymentConfirmationFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        /**
         * Starting from a URL puts the required key in place, so every built instance can go
         * through toBundle and fromBundle without the missing-argument exception.
         */
        public Builder(String receiptUrl) {
            this.arguments.put("receiptUrl", receiptUrl);
        }

        @SuppressWarnings("unchecked")
        public PinchogramPaymentConfirmationFragmentArgs build() {
            PinchogramPaymentConfirmationFragmentArgs result = new PinchogramPaymentConfirmationFragmentArgs(arguments);
            return result;
        }

        @SuppressWarnings("unchecked")
        public Builder setReceiptUrl(String receiptUrl) {
            this.arguments.put("receiptUrl", receiptUrl);
            return this;
        }

        @SuppressWarnings("unchecked")
        public String getReceiptUrl() {
            return (String) arguments.get("receiptUrl");
        }
    }
}
