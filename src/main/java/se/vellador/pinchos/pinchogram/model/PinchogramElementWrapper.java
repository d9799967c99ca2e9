/*
 * Holds exactly one element kind per instance: each constructor sets one of the four public fields
 * and leaves the others null.
 */
package se.vellador.pinchos.pinchogram.model;

import java.io.Serializable;

public class PinchogramElementWrapper implements Serializable {
    public ImageElement image ;
    public TextElement text ;

    public WebElement web ;

    public GiftCardElement giftCard ;

    public PinchogramElementWrapper(TextElement text){
        this.text = text ;
    }

    public PinchogramElementWrapper(WebElement webElement){
        this.web = webElement ;
    }

    public PinchogramElementWrapper(ImageElement image) {
        this.image = image ;
    }

    public PinchogramElementWrapper(GiftCardElement giftCard) {
        this.giftCard = giftCard ;
    }

    @Override
    public String toString() {
        // Names only text and web elements; image and gift card wrappers fall back to Object's
        // toString.
        if (text != null)
            return "TextElement" ;
        if (web != null)
            return  "WebElement" ;

        return super.toString();
    }

    public Purchasable getPurchasable() {
        // Only gift cards are purchasable; for every other kind this returns null.
        return giftCard ;
    }
}
