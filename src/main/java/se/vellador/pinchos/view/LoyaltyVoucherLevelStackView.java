/*
 * A FrameLayout that stores a count through setCount, which then calls update.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LoyaltyVoucherLevelStackView extends FrameLayout {
    private int count = 0;

    public LoyaltyVoucherLevelStackView(Context context) {
        super(context);
        commonInit();
    }

    public LoyaltyVoucherLevelStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public LoyaltyVoucherLevelStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit();
    }

    private void commonInit() {
        // Sets default params of full width and content height. A parent that adds this view with
        // its own layout params, as inflation from XML does, replaces them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCount(int count) {
        this.count = count;
        update();
    }

    public void update() {
    }
}
