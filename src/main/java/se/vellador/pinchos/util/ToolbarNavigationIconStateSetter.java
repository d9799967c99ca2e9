/*
 * Supplies a MainActivity.ToolbarNavigationIconState value on request.
 */
package se.vellador.pinchos.util;

import se.vellador.pinchos.activity.MainActivity;

public interface ToolbarNavigationIconStateSetter {
    MainActivity.ToolbarNavigationIconState getToolbarNavigationIcon();
}
