/*
 * Supplies a GIF picker with the GIF URLs to show, a title and an icon.
 */
package se.vellador.pinchos.pinchogram.viewmodel.interfaces;

import android.graphics.drawable.Drawable;

import java.util.List;

public interface GifPickerViewModel {
    List<String> getGifUrls();
    String getGifPickerTitle();
    Drawable getGifPickerIcon();
}
