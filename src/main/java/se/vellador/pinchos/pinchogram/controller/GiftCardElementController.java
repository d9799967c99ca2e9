/*
 * Controls a gift card element on a pinchogram by copying the GiftCardElement model into a
 * GiftCardView and returning the model in a PinchogramElementWrapper. It also supplies a gesture
 * listener. In that listener, long presses and double taps only clear the active element, and a
 * confirmed single tap also posts a TapEvent carrying this controller on the bus, but only when
 * the card is editable, so a subscriber learns which card was tapped.
 */
package se.vellador.pinchos.pinchogram.controller;

import android.view.MotionEvent;

import com.mapbox.android.gestures.StandardGestureDetector;

import se.vellador.pinchos.pinchogram.model.GiftCardElement;
import se.vellador.pinchos.pinchogram.model.PinchogramElementWrapper;
import se.vellador.pinchos.pinchogram.view.GiftCardView;

public class GiftCardElementController extends PinchogramElementController<GiftCardElement, GiftCardView> {

    public GiftCardElementController(GiftCardElement textElementModel, GiftCardView view, PinchogramViewDelegate viewDelegate) {
        super(textElementModel, view, viewDelegate);
    }

    @Override
    public void updateView() {
        super.updateView();

        // The amount is passed as already formatted text, so the view never handles Money. The
        // image, text and sender text are passed as the model holds them.
        GiftCardView.Model model = new GiftCardView.Model(this.model.getBackgroundImage(), this.model.getGiftCardAmount().formattedValue(), this.model.getText(), this.model.getSenderText());

        getView().updateView(model);
        // The background is cleared after the view update, so no view background is drawn behind
        // the card content.
        getView().setBackground(null);
    }

    @Override
    public PinchogramElementWrapper getElementWrapper() {
        return new PinchogramElementWrapper(model);
    }

    @Override
    public StandardGestureDetector.StandardOnGestureListener getStandardOnGestureListener() {
        StandardGestureDetector.StandardOnGestureListener listener = new StandardGestureDetector.StandardOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long press, double tap and the double-tap follow-up events only release the
                // active element and report the event as not handled.
                viewDelegate.clearActive();
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The flag is read at tap time, so a change to the model's editable flag takes
                // effect on the next tap without rebuilding the listener.
                boolean editable = GiftCardElementController.this.model.getEditable();

                if (editable) {
                    bus.post(new TapEvent(GiftCardElementController.this));
                }

                viewDelegate.clearActive();

                // Returning the flag marks the tap as consumed only for editable cards. A tap on
                // any other card is reported as unhandled, after the active element has been
                // cleared.
                return editable;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                viewDelegate.clearActive();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                viewDelegate.clearActive();
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
        };

        return listener;
    }

    public static class TapEvent {
        GiftCardElementController giftCardElementController;

        public TapEvent(GiftCardElementController giftCardElementController) {
            this.giftCardElementController = giftCardElementController;
        }

        public GiftCardElementController getGiftCardElementController() {
            return giftCardElementController;
        }
    }
}
