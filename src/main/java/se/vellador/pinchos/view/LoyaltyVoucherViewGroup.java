/*
 * A FrameLayout that clips each child's drawing to a rectangle with its four corners cut inward by
 * curves.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LoyaltyVoucherViewGroup extends FrameLayout {
    Float height, width, radius;
    private Path path = new Path();

    public LoyaltyVoucherViewGroup(Context context) {
        super(context);
    }

    public LoyaltyVoucherViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoyaltyVoucherViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The path is rebuilt when any size field is null or the canvas size differs from the
        // stored size.
        if (height == null || width == null || radius == null || height != canvas.getHeight() || width != canvas.getWidth()) {
            float h = canvas.getHeight();
            float w = canvas.getWidth();
            // The corner cut is a fifth of the height; for example, a 300 x 100 canvas gives r =
            // 20.
            float r = h / 5.0f;

            path.reset();

            path.moveTo(r, 0.0f); // Top-left
            path.lineTo(w - r, 0.0f);
            // Each corner curve has its control point at the inner corner of the cut, so the edge
            // bows inward. With w = 300 and r = 20, the top-right curve runs from (280, 0) to
            // (300, 20) with its control point at (280, 20).
            path.quadTo(w - r, r, w, r);
            path.lineTo(w, h - r);
            path.quadTo(w - r, h - r, w - r, h);
            path.lineTo(r, h);
            path.quadTo(r, h - r, 0.0f, h - r);
            path.lineTo(0.0f, r);
            path.quadTo(r, r, r, 0.0f);
        }

        // Clipping happens for every child on every draw, so no child can paint outside the path.
        canvas.clipPath(path);

        return super.drawChild(canvas, child, drawingTime);
    }
}
