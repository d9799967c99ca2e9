/*
 * Contract for the editor that shows a pinchogram. It loads, exports and clears PinchogramContent,
 * accepts image, text, web and gift-card elements through one overloaded add, and turns content
 * into JSON.
 */
package se.vellador.pinchos.pinchogram.controller;

import se.vellador.pinchos.pinchogram.model.GiftCardElement;
import se.vellador.pinchos.pinchogram.model.ImageElement;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchogram.model.TextElement;
import se.vellador.pinchos.pinchogram.model.WebElement;

public interface PinchogramPresenter {
    void loadPinchogram(PinchogramContent pinchogram);

    PinchogramContent exportPinchogram();

    void clearPinchogram();

    void add(ImageElement imageElement);

    void add(TextElement textElement);

    void add(WebElement webElement);

    void add(GiftCardElement giftCardElement);

    String exportJson(PinchogramContent pinchogram);
}
