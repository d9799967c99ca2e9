/*
 * A TextView that can swap its text with a short fade-in, and skips the animation when the text is
 * unchanged.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

public class AnimatedTextView extends AppCompatTextView {

    public AnimatedTextView(Context context) {
        super(context);
        commonInit();
    }

    public AnimatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public AnimatedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        commonInit();
    }

    private void commonInit() {

    }

    /**
     * When the text differs, this drops alpha to 0.2, sets the text, then after 100 ms fades back
     * to full over 400 ms. The scale targets of 1.0 also reset any scale left from elsewhere.
     * Equal text leaves the view untouched.
     */
    public void setTextAnimated(String text) {
        if (!getText().equals(text)) {
            setAlpha(0.2f);
            setText(text);
            animate().alpha(1.0f)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(400)
                    .setStartDelay(100)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }
}
