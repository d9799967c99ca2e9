/*
 * RelativeLayout whose touch events go to an optional GestureDetector. Once setGestureDetector has
 * set a non-null detector, the detector's result replaces the default handling; with none set,
 * RelativeLayout handles the event as usual.
 */
package se.vellador.pinchos.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SwipableRelativeLayout extends RelativeLayout {

    public SwipableRelativeLayout(Context context) {
        super(context);
    }

    public SwipableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
