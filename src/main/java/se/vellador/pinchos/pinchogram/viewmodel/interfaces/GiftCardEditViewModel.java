/*
 * Supplies the placeholder and label strings that a gift card editing view displays.
 */
package se.vellador.pinchos.pinchogram.viewmodel.interfaces;

public interface GiftCardEditViewModel {
    String getSenderPlaceholder();
    String getAmountPlaceholder();
    String getFromText();
}
