/*
 * Supplies the default sender text that a gift card view displays.
 */
package se.vellador.pinchos.pinchogram.viewmodel.interfaces;

public interface GiftCardViewModel {
    String getDefaultSenderText();
}
