/*
 * Binds a TextElement model to a single-line TextView on the pinchogram canvas. updateView applies
 * the model's text and colour, plus a layer type chosen from the element's size. The gesture
 * listener turns a confirmed single tap on editable text into a TapEvent on the bus. Single taps,
 * double taps and long presses all clear the active element.
 */
package se.vellador.pinchos.pinchogram.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.mapbox.android.gestures.StandardGestureDetector;

import se.vellador.pinchos.pinchogram.model.PinchogramElementWrapper;
import se.vellador.pinchos.pinchogram.model.TextElement;
import se.vellador.pinchos.pinchogram.model.primitives.Utils;

public class TextElementController extends PinchogramElementController<TextElement, TextView> {
    public TextElementController(TextElement model, AppCompatTextView textView, PinchogramViewDelegate viewDelegate) {
        super(model, textView, viewDelegate);
        // Limits the view to one line of text.
        getView().setMaxLines(1);
    }

    @Override
    public void updateView() {
        super.updateView();

        // The larger of width and height picks the layer type. A size of 0.3 by 0.4 gives 0.4,
        // which is below 0.5, so hardware; 0.6 by 0.2 gives 0.6, so software.
        float maxSize = Math.max(model.getSize().height, model.getSize().width);
        getView().setLayerType(maxSize < .5 ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, getView().getPaint());

        getView().setTextColor(Utils.convertColor(model.getTextColor()));
        getView().setText(model.getTextValue());
    }

    @Override
    public PinchogramElementWrapper getElementWrapper() {
        return new PinchogramElementWrapper(model);
    }

    @Override
    public StandardGestureDetector.StandardOnGestureListener getStandardOnGestureListener() {
        return new StandardGestureDetector.StandardOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only editable text posts a TapEvent, and the returned flag consumes the tap only
                // in that case; the active element is cleared either way.
                boolean editable = model.getEditable();
                if (editable) {
                    bus.post(new TapEvent(TextElementController.this));
                }
                viewDelegate.clearActive();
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
            public void onLongPress(MotionEvent e) {
                viewDelegate.clearActive();
            }

            // Returning false for down, tap-up, scroll and fling leaves those gestures unclaimed
            // by this listener.
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        };
    }

    /**
     * Posted on the bus to carry the tapped controller, so a subscriber can reach its model and
     * view for editing.
     */
    public static class TapEvent {
        TextElementController textElementController;
        public TapEvent(TextElementController textElementController) {
            this.textElementController = textElementController;
        }

        public TextElementController getTextElementController() {
            return this.textElementController;
        }
    }
}
