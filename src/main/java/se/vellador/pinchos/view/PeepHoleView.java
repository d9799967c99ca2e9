/*
 * A container that draws its children and then covers them with a white mask that has a round
 * transparent hole in the centre. The mask bitmap is built lazily on the first draw after each
 * layout, at the view's current size, and reused until the next layout clears it.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PeepHoleView extends RelativeLayout {
    private Bitmap windowFrame;

    public PeepHoleView(Context context) {
        super(context);
    }

    public PeepHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeepHoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PeepHoleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the mask painted afterwards lies on top of them.
        super.dispatchDraw(canvas);
        if (windowFrame == null) {
            createWindowFrame();
        }
        canvas.drawBitmap(windowFrame, 0, 0, null);
    }

    /**
     * The bitmap is first filled with opaque white. The circle is then drawn with SRC_OUT, which
     * keeps source pixels only where the destination is transparent; because the destination is
     * opaque everywhere, the circle area becomes fully transparent. The radius is half the shorter
     * side minus 4 px, using integer division: a 200 by 300 view gets a 96 px hole centred at
     * (100, 150).
     */
    protected void createWindowFrame() {
        windowFrame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas osCanvas = new Canvas(windowFrame);

        RectF outerRectangle = new RectF(0, 0, getWidth(), getHeight());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        osCanvas.drawRect(outerRectangle, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        osCanvas.drawCircle(getWidth() / 2, getHeight() / 2, (Math.min(getWidth(), getHeight())) / 2 - 4, paint);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Clearing the cached bitmap makes the next dispatchDraw create it again, so the mask
        // always matches the size from the latest layout.
        windowFrame = null;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
