/*
 * A WebView whose onTouchEvent always returns false, so it consumes no touches and they go on to
 * its parent.
 */
package se.vellador.pinchos.pinchogram.view;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class PinchogramWebView extends WebView {
    public PinchogramWebView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
