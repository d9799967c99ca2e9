/*
 * An image view that shows a fixed voucher drawable at full width, scaled to fit.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import se.vellador.pinchos.R;

public class LoyaltyVoucherLevelView extends AppCompatImageView {
    public LoyaltyVoucherLevelView(Context context) {
        super(context);
        commonInit();
    }

    public LoyaltyVoucherLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public LoyaltyVoucherLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit();
    }

    private void commonInit() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With a match-parent width, adjustViewBounds lets the measured height follow the
        // drawable's aspect ratio. The view is then as tall as the scaled image instead of leaving
        // empty bands.
        setAdjustViewBounds(true);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setImageResource(R.drawable.bonustapas_ticket);
        // The background is removed so only the image is drawn.
        setBackground(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
