/*
 * Watches a root view's measured height on each global layout and tells a listener whether the
 * height has dropped below the first height it recorded, which it treats as the keyboard being
 * open.
 */
package se.vellador.pinchos.fragment.payment.support;

import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardChangeObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private int initialHeight = -1;
    private int lastHeight = -1;
    private View view;
    private KeyboardChangeListener listener;

    public interface KeyboardChangeListener {
        void onKeyboardChange(boolean isKeyboardOpen);
    }

    public KeyboardChangeObserver(View rootView, KeyboardChangeListener listener) {
        this.view = rootView;
        this.listener = listener;
    }

    public View getView() {
        return this.view;
    }

    @Override
    public void onGlobalLayout() {
        View view = getView();
        if (view == null)
            return;

        // The first nonzero height becomes the baseline; a height of 0, as before the first
        // measure, leaves the baseline unset so the next layout tries again.
        if (initialHeight <= 0) {
            initialHeight = getView().getMeasuredHeight();
            lastHeight = initialHeight;
        } else if (listener == null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            int measuredHeight = getView().getMeasuredHeight();
            // It reports only on a change: with a baseline of 1800, a drop to 1100 reports true
            // and a return to 1800 reports false.
            if (measuredHeight != lastHeight) {
                listener.onKeyboardChange(measuredHeight < initialHeight ? true : false);
            }
            lastHeight = measuredHeight;
        }
    }
}
