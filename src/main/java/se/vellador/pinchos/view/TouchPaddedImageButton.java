package se.vellador.pinchos.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Image button that also takes taps within hitPadding pixels around it. An ancestor, delegate
 * levels up (1 is the parent), forwards those taps through a touch delegate that is updated on
 * every layout.
 */
public class TouchPaddedImageButton extends AppCompatImageButton {

    private int delegate = 1;
    private int hitPadding;

    public TouchPaddedImageButton(Context context) {
        super(context);
    }

    public TouchPaddedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchPaddedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(int delegate) {
        this.delegate = delegate;
        requestLayout();
    }

    public void setHitPadding(int hitPadding) {
        this.hitPadding = hitPadding;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        View ancestor = this;
        for (int i = 0; i < delegate && ancestor.getParent() instanceof ViewGroup; i++) {
            ancestor = (View) ancestor.getParent();
        }
        if (ancestor == this) {
            return;
        }

        // The ancestors are laid out before this button, so its rect in their coordinates is final.
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        ((ViewGroup) ancestor).offsetDescendantRectToMyCoords(this, bounds);
        bounds.inset(-hitPadding, -hitPadding);

        // Several buttons, such as add and subtract, can share one ancestor.
        PaddedTouchDelegates touchDelegates;
        if (ancestor.getTouchDelegate() instanceof PaddedTouchDelegates) {
            touchDelegates = (PaddedTouchDelegates) ancestor.getTouchDelegate();
        } else {
            touchDelegates = new PaddedTouchDelegates(ancestor);
            ancestor.setTouchDelegate(touchDelegates);
        }
        touchDelegates.bounds.put(this, bounds);
    }

    /**
     * A gesture goes to the button whose padded rect holds the first touch; where rects overlap,
     * the one whose centre is nearest wins.
     */
    private static class PaddedTouchDelegates extends TouchDelegate {

        private final Map<View, Rect> bounds = new HashMap<>();
        private TouchDelegate target;

        PaddedTouchDelegates(View ancestor) {
            super(new Rect(), ancestor);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                target = null;
                int x = (int) event.getX();
                int y = (int) event.getY();
                long nearest = Long.MAX_VALUE;
                for (Iterator<Map.Entry<View, Rect>> it = bounds.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<View, Rect> entry = it.next();
                    if (entry.getKey().getWindowToken() == null) {
                        it.remove();
                        continue;
                    }
                    Rect rect = entry.getValue();
                    if (entry.getKey().isShown() && rect.contains(x, y)) {
                        long dx = rect.centerX() - x;
                        long dy = rect.centerY() - y;
                        if (dx * dx + dy * dy < nearest) {
                            nearest = dx * dx + dy * dy;
                            target = new TouchDelegate(rect, entry.getKey());
                        }
                    }
                }
            }
            return target != null && target.onTouchEvent(event);
        }
    }
}
