/*
 * Carries a ReceiptDetailFragment that the sender has already created, so the receiver only has to
 * display it.
 */
package se.vellador.pinchos.event;

import se.vellador.pinchos.fragment.ReceiptDetailFragment;

public class ShowReceiptEvent {
    ReceiptDetailFragment fragment;
    public ShowReceiptEvent(ReceiptDetailFragment fragment) {
        this.fragment = fragment;
    }

    public ReceiptDetailFragment getFragment() {
        return fragment;
    }
}
