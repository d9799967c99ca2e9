/*
 * Provides the close and back icons that the builder, payment and confirmation view-model
 * interfaces inherit.
 */
package se.vellador.pinchos.pinchogram.viewmodel.interfaces;

import android.graphics.drawable.Drawable;

public interface PinchogramViewModelInterface {
    Drawable getCloseIcon();
    Drawable getBackButtonIcon();
}
