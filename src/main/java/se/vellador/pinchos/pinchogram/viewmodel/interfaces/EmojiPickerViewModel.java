/*
 * Supplies an emoji picker with its list of emoji strings, a title and an icon.
 */
package se.vellador.pinchos.pinchogram.viewmodel.interfaces;

import android.graphics.drawable.Drawable;

import java.util.List;

public interface EmojiPickerViewModel {
    List<String> getEmojiList();
    String getEmojiPickerTitle();
    Drawable getEmojiPickerIcon();
}
