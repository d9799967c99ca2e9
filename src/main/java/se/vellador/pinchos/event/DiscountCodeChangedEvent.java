/*
 * Wraps the DiscountCode passed in; nothing rejects null, and the reference is kept, not copied.
 */
package se.vellador.pinchos.event;

import se.vellador.pinchos.enduserclient.model.DiscountCode;

public class DiscountCodeChangedEvent {
    DiscountCode discountCode;

    public DiscountCodeChangedEvent(DiscountCode discountCode) {
        this.discountCode = discountCode;
    }

    public DiscountCode getDiscountCode() {
        return discountCode;
    }
}
