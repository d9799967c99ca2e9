/*
 * Supplies the navigation action from the loading screen to the builder screen. The action carries
 * no arguments, so it consists of its id alone.
 */
package se.vellador.pinchos.pinchogram.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import se.vellador.pinchos.R;

public class LoadPinchogramTemplateFragmentDirections {
  /**
   * Private constructor, since the class holds only a static factory method.
   */
  private LoadPinchogramTemplateFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLoadPinchogramTemplateFragmentToBuildPinchogramFragment() {
    return new ActionOnlyNavDirections(R.id.action_loadPinchogramTemplateFragment_to_buildPinchogramFragment);
  }
}
