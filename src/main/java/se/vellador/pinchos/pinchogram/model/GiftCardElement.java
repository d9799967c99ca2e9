/*
 * Pinchogram element that carries a gift card: a message, sender text, an amount of money and a
 * background image reference, plus the shared placement fields. As a Purchasable it reports its
 * text as the description and its amount as the price. PinchogramContent collects those values
 * when it totals a pinchogram.
 */
package se.vellador.pinchos.pinchogram.model;

import java.io.Serializable;

import se.vellador.pinchos.enduserclient.model.Color;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.pinchogram.model.primitives.Point;
import se.vellador.pinchos.pinchogram.model.primitives.Size;

public class GiftCardElement extends AbstractPinchogramElement implements Serializable, Purchasable {

    String text ;
    String senderText ;
    Money giftCardAmount ;

    String backgroundImage ;

    public GiftCardElement(String text, String senderText, Money giftCardAmount, String backgroundImage, Point center, Size size, Float rotation, Float scaleFactor, Color backgroundColor, Boolean editable, Boolean movable, Boolean deletable, Boolean alwaysOnTop) {
        super(center, size, rotation, scaleFactor, backgroundColor, editable, movable, deletable, alwaysOnTop);

        this.text = text ;
        this.senderText = senderText ;
        this.giftCardAmount = giftCardAmount ;

        this.backgroundImage = backgroundImage ;
    }

    public String getText() {
        return text;
    }

    public String getSenderText() {
        return senderText;
    }

    public void setSenderText(String senderText) {
        this.senderText = senderText;
    }

    public void setTotalAmount(int precisionAmountValue) {
        // Rebuilds the amount from an integer already scaled by the precision. It keeps the
        // current amount's precision, language and country, so giftCardAmount must be non-null
        // before this is called.
        this.giftCardAmount = Money.createFromPrecisionCompensatedValue(precisionAmountValue, giftCardAmount.getPrecision(), giftCardAmount.getLanguageCode(), giftCardAmount.getCountryCode()) ;
    }

    public Money getGiftCardAmount() {
        return giftCardAmount;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    @Override
    public String getDescription() {
        return getText();
    }

    @Override
    public Money getPrice() {
        return getGiftCardAmount();
    }
}
