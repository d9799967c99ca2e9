/*
 * Turns fling gestures into four direction callbacks by comparing horizontal and vertical travel,
 * and reports single taps through onTouch.
 */
package se.vellador.pinchos.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final View view;

    public SwipeGestureListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Forward the confirmed tap to the wrapped view
        view.onTouchEvent(e);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onTouch();
        // Returns false whatever onTouch returns, so this step does not report the tap as
        // consumed.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        // The axis with the larger travel wins, and a tie goes to the vertical branch. For a fling
        // from (10, 10) to (110, 30), the horizontal travel of 100 beats 20 and X grows, so
        // onSwipeRight runs. Equal start and end points return false.
        if (Math.abs(motionEvent.getX() - motionEvent2.getX()) > Math.abs(motionEvent.getY() - motionEvent2.getY())) {
            if (motionEvent.getX() < motionEvent2.getX()) {
                return onSwipeRight();
            } else if (motionEvent.getX() > motionEvent2.getX()) {
                return onSwipeLeft();
            }
        } else {
            if (motionEvent.getY() < motionEvent2.getY()) {
                return onSwipeDown();
            } else if (motionEvent.getY() > motionEvent2.getY()) {
                return onSwipeUp();
            }
        }
        return false;
    }

    public abstract boolean onSwipeLeft();
    public abstract boolean onSwipeRight();
    public abstract boolean onSwipeUp();
    public abstract boolean onSwipeDown();
    public abstract boolean onTouch();
}
