/*
 * Supplies the navigation action from the builder screen to the checkout screen. The action takes
 * no arguments, so only its id is set.
 */
package se.vellador.pinchos.pinchogram.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import se.vellador.pinchos.R;

public class BuildPinchogramFragmentDirections {
  /**
   * Private constructor, since the class only holds static factory methods.
   */
  private BuildPinchogramFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionBuildPinchogramFragmentToPinchogramCheckoutFragment() {
    return new ActionOnlyNavDirections(R.id.action_buildPinchogramFragment_to_pinchogramCheckoutFragment);
  }
}
