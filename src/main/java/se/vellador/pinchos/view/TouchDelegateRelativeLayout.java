/*
 * A RelativeLayout whose constructors only pass their arguments through. It adds one method that
 * tests whether a point falls inside a child's hit rectangle, given in this layout's coordinates.
 * outLocalPoint is never written.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TouchDelegateRelativeLayout extends RelativeLayout {


    public TouchDelegateRelativeLayout(Context context) {
        super(context);
    }

    public TouchDelegateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchDelegateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchDelegateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Hit-tests against the child's hit rect in parent coordinates, ignoring child transforms
    protected boolean isTransformedTouchPointInView(float x, float y,
                                                    View child, PointF outLocalPoint) {
        // x and y are truncated to ints, and Rect.contains leaves out the right and bottom edges.
        // For a frame spanning 0 to 100, x = 99.9 tests as 99 and hits, while x = 100 misses.
        Rect frame = new Rect();
        child.getHitRect(frame);
        return frame.contains((int) x, (int) y);
    }
}
