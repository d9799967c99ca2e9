/*
 * Request to show a gift card's details, carrying its id and the View it was shown in, for example
 * so a transition can start from it.
 */
package se.vellador.pinchos.event;

import android.view.View;

public class ShowGiftCardDetailEvent {
    String giftCardId;
    View giftCardView;

    public ShowGiftCardDetailEvent(String giftCardId, View giftCardView) {
        this.giftCardId = giftCardId;
        this.giftCardView = giftCardView;
    }

    public String getGiftCardId() {
        return giftCardId;
    }

    public View getGiftCardView() {
        return giftCardView;
    }
}
