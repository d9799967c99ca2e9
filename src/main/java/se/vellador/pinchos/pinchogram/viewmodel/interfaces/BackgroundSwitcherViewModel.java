/*
 * Exposes the title, icon, background image URLs and height-to-width ratio that a background
 * switcher view reads.
 */
package se.vellador.pinchos.pinchogram.viewmodel.interfaces;

import android.graphics.drawable.Drawable;

import java.util.List;

public interface BackgroundSwitcherViewModel {

    String getBackgroundSwitcherTitle();
    Drawable getBackgroundSwitcherIcon();
    List<String> getBackgroundUrls();
    float getHeightToWidthBackgroundRatio();
}
