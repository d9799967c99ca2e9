/*
 * Combines the emoji, GIF, background switcher and gift card view-model contracts with the shared
 * close and back icons. It adds reading and replacing the pinchogram content being built, plus
 * edit-text and trashcan icons.
 */
package se.vellador.pinchos.pinchogram.viewmodel.interfaces;

import android.graphics.drawable.Drawable;

import se.vellador.pinchos.pinchogram.model.PinchogramContent;

public interface PinchogramBuilderViewModelInterface extends PinchogramViewModelInterface, EmojiPickerViewModel, GifPickerViewModel, BackgroundSwitcherViewModel, GiftCardViewModel, GiftCardEditViewModel {

    PinchogramContent getPinchogramContent();
    void updatePinchogramContent(PinchogramContent newContent);
    Drawable getEditTextIcon();
    Drawable getTrashcanIcon();
}
