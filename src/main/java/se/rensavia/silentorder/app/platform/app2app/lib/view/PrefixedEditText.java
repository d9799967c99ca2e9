/*
 * A MaterialEditText that shows fixed text in front of its input by installing a drawable as the
 * left compound drawable; the text is painted, not part of the editable content, so getText never
 * contains it.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

public class PrefixedEditText extends MaterialEditText {

    public PrefixedEditText(Context context) {
        super(context);
    }
    public PrefixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PrefixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrefix(String prefix) {
        setCompoundDrawables(new TextDrawable(prefix), null, null, null);
    }

    private class TextDrawable extends Drawable {

        private String mText;

        public TextDrawable(String text) {
            this.mText = text;
            // Bounds come from the view's own paint and text size: width is the measured text plus
            // 2 pixels, so a prefix measuring 10 px gets 12 px, and height is the text size.
            this.setBounds(0, 0, (int)getPaint().measureText(mText)+2, (int)getTextSize());
        }

        @Override
        public void draw(Canvas canvas) {
            TextPaint textPaint = getPaint();

            int baseline = getLineBounds(0, null);
            // Adds the canvas clip top to the first line's baseline to place the prefix next to
            // the typed text.
            canvas.drawText(mText, 0, canvas.getClipBounds().top+baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

}
