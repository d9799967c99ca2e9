/*
 * Builds the navigation action that leaves the web payment screen for the payment confirmation
 * screen, carrying one receipt URL argument. A caller gets the action from the static factory, may
 * replace the URL through the setter, and hands it to navigation, which reads the action id and
 * the Bundle from getArguments. The URL lives in a private map under "receiptUrl", and equality,
 * hashing and the string form all read it from there.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import se.vellador.pinchos.R;

@SuppressWarnings("unused")
public class PinchogramWebPaymentFragmentDirections {
    /**
     * Private, so the class only holds the static factory and the nested action.
     */
    private PinchogramWebPaymentFragmentDirections() {
    }

    @NonNull
    public static ActionPinchogramWebPaymentFragmentToPinchogramPaymentConfirmationFragment actionPinchogramWebPaymentFragmentToPinchogramPaymentConfirmationFragment(String receiptUrl) {
        return new ActionPinchogramWebPaymentFragmentToPinchogramPaymentConfirmationFragment(receiptUrl);
    }

    public static class ActionPinchogramWebPaymentFragmentToPinchogramPaymentConfirmationFragment implements NavDirections {
        /**
         * The constructor always puts "receiptUrl", so the key is present from creation even when
         * the value is null.
         */
        private final HashMap arguments = new HashMap();

        private ActionPinchogramWebPaymentFragmentToPinchogramPaymentConfirmationFragment(String receiptUrl) {
            this.arguments.put("receiptUrl", receiptUrl);
        }

        @NonNull
        public ActionPinchogramWebPaymentFragmentToPinchogramPaymentConfirmationFragment setReceiptUrl(String receiptUrl) {
            this.arguments.put("receiptUrl", receiptUrl);
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outArguments = new Bundle();
            // Only keys present in the map go into the Bundle; a present key with a null value is
            // still written, as a null string.
            if (this.arguments.containsKey("receiptUrl")) {
                String receiptUrl = (String) this.arguments.get("receiptUrl");
                __outArguments.putString("receiptUrl", receiptUrl);
            }
            return __outArguments;
        }

        @SuppressWarnings("unchecked")
        public String getReceiptUrl() {
            return (String) arguments.get("receiptUrl");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionPinchogramWebPaymentFragmentToPinchogramPaymentConfirmationFragment that = (ActionPinchogramWebPaymentFragmentToPinchogramPaymentConfirmationFragment) object;
            // Key presence is compared before the values, so a missing key and a null URL do not
            // count as equal.
            if (arguments.containsKey("receiptUrl") != that.arguments.containsKey("receiptUrl")) {
                return false;
            }
            if (getReceiptUrl() != null ? !getReceiptUrl().equals(that.getReceiptUrl()) : that.getReceiptUrl() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // A null URL hashes as 0, so the result is then 31 * 31 + actionId, that is 961 plus
            // the action id.
            result = 31 * result + (getReceiptUrl() != null ? getReceiptUrl().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionPinchogramWebPaymentFragmentToPinchogramPaymentConfirmationFragment(actionId=" + getActionId() + "){"
                    + "receiptUrl=" + getReceiptUrl()
                    + "}";
        }

        @Override
        public int getActionId() {
            // Every instance returns this same id, so two actions of this class differ in equals
            // and hashCode only by their URL.
            return R.id.action_pinchogramWebPaymentFragment_to_pinchogramPaymentConfirmationFragment;
        }
    }
}
