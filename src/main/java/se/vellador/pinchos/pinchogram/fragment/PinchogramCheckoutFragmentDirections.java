/*
 * Navigation directions for leaving the checkout screen: an action to the payment confirmation
 * screen that carries a receiptUrl argument, and an action to the web payment screen with no
 * arguments. The static factories are the only way to get them, since both constructors are
 * private. getArguments turns the stored arguments into the Bundle passed to the destination.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import se.vellador.pinchos.R;

public class PinchogramCheckoutFragmentDirections {
  private PinchogramCheckoutFragmentDirections() {
  }

  public static ActionPinchogramCheckoutFragmentToPinchogramPaymentConfirmationFragment actionPinchogramCheckoutFragmentToPinchogramPaymentConfirmationFragment(
      String receiptUrl) {
      return new ActionPinchogramCheckoutFragmentToPinchogramPaymentConfirmationFragment(receiptUrl);
    }

  public static NavDirections actionPinchogramCheckoutFragmentToPinchogramWebPaymentFragment(

      ) {
      return new ActionOnlyNavDirections(R.id.action_pinchogramCheckoutFragment_to_pinchogramWebPaymentFragment);
    }

  public static class ActionPinchogramCheckoutFragmentToPinchogramPaymentConfirmationFragment implements NavDirections {
    /**
     * Map keyed by argument name; a key can be present with a null value, so presence is checked
     * apart from the value.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionPinchogramCheckoutFragmentToPinchogramPaymentConfirmationFragment(
        String receiptUrl) {
      arguments.put("receiptUrl", receiptUrl);
    }

    @SuppressWarnings("unchecked")
    public ActionPinchogramCheckoutFragmentToPinchogramPaymentConfirmationFragment setReceiptUrl(
        String receiptUrl) {
      arguments.put("receiptUrl", receiptUrl);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle result = new Bundle();
      // The constructor always stores receiptUrl, so the key is present even for a null value, and
      // a null string then goes into the bundle.
      if (arguments.containsKey("receiptUrl")) {
        String receiptUrl = (String) arguments.get("receiptUrl");
        result.putString("receiptUrl", receiptUrl);
      }
      return result;
    }

    public String getReceiptUrl() {
      return (String) arguments.get("receiptUrl");
    }

    @Override
    public int getActionId() {
      return R.id.action_pinchogramCheckoutFragment_to_pinchogramPaymentConfirmationFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPinchogramCheckoutFragmentToPinchogramPaymentConfirmationFragment that = (ActionPinchogramCheckoutFragmentToPinchogramPaymentConfirmationFragment) object;
      if (arguments.containsKey("receiptUrl") != that.arguments.containsKey("receiptUrl")) {
        return false;
      }
      // Two null URLs count as equal; null and non-null do not.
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
      // Example: a null URL gives 31 * 1 + 0 = 31, then 31 * 31 + actionId = 961 + actionId; equal
      // objects share URL and action id, so they hash the same.
      result = 31 * result + (getReceiptUrl() != null ? getReceiptUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPinchogramCheckoutFragmentToPinchogramPaymentConfirmationFragment(actionId=" + getActionId() + "){"
          + "receiptUrl=" + getReceiptUrl()
          + "}";
    }
  }
}
