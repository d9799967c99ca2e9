/*
 * Draws a horizontal row of page indicator dots with exactly one dot selected. setup rebuilds the
 * row: it creates one unselected ImageView per dot, keeps them in dotViews in the same order as
 * the children, and then marks the current dot. setCurrentIndex then only swaps drawables on the
 * existing views, so it depends on setup having been called first.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import se.vellador.pinchos.R;

public class PageDotsView extends LinearLayout {
    /**
     * Size and margin go straight into LayoutParams, so they are raw pixels, not
     * density-independent units.
     */
    public static final int DOT_SIZE = 24;
    public static final int DOT_MARGIN = 12;
    public static final int DOT = R.drawable.survey_page_dot;
    public static final int DOT_SELECTED = R.drawable.survey_page_dot_selected;

    private List<ImageView> dotViews;

    public PageDotsView(Context context) {
        super(context);
        commonInit(context, null);
    }

    public PageDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context, attrs);
    }

    public PageDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit(context, attrs);
    }

    public PageDotsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        commonInit(context, attrs);
    }

    private void commonInit(Context context, AttributeSet attrs) {
        dotViews = new ArrayList<>();
        setOrientation(HORIZONTAL);
    }

    /**
     * currentIndex must be between 0 and numberOfDots minus 1, because updateState reads dotViews
     * by index and ArrayList.get throws otherwise, including when numberOfDots is 0.
     */
    public void setup(int numberOfDots, int currentIndex) {
        removeAllViews();
        dotViews.clear();

        for (int i = 0; i < numberOfDots; i++) {
            ImageView dotView = createDotView();
            dotViews.add(dotView);
            addView(dotView);
        }
        updateState(currentIndex, true);
    }

    private ImageView createDotView() {
        ImageView imageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(DOT_SIZE, DOT_SIZE);
        layoutParams.setMargins(DOT_MARGIN, DOT_MARGIN, DOT_MARGIN, DOT_MARGIN);
        imageView.setLayoutParams(layoutParams);
        // New dots start unselected, so after setup exactly one dot, the one at currentIndex,
        // shows the selected drawable.
        updateState(imageView, false);

        return imageView;
    }

    /**
     * Each dot is set again: with three dots and index 1, dot 1 gets the selected drawable and
     * dots 0 and 2 the normal one. An index outside the range leaves every dot unselected.
     */
    public void setCurrentIndex(int index) {
        for (int i = 0; i < dotViews.size(); i++) {
            updateState(i, i == index);
        }
    }

    private void updateState(int index, boolean selected) {
        updateState(dotViews.get(index), selected);
    }

    private void updateState(ImageView imageView, boolean selected) {
        // The drawable is loaded again from resources on each call.
        imageView.setImageDrawable(getResources().getDrawable(selected ? DOT_SELECTED : DOT));
    }
}
