/*
 * A rounded material button that shows being pressed by sinking and shrinking slightly. Setup sets
 * the raised elevation and the corner radius and installs a touch listener. The listener plays a
 * 200 ms animation of elevation and scale: down to 4 and 0.98 when pressed, and back to 16 and 1.0
 * on release or cancel. Enabling or disabling the button sets the elevation to 16 or 0 at once.
 * Elevation changes run only on Lollipop and newer.
 */
package se.vellador.pinchos.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class PrimaryButton extends MaterialButton {
    /**
     * setElevation and setCornerRadius take pixels, so these values are pixels, not dp.
     */
    private static final int ELEVATION_DISABLED = 0;
    private static final int ELEVATION_UP = 16;
    private static final int ELEVATION_DOWN = 4;
    private static final int ANIMATION_DURATION = 200;
    private static final float SCALING_UP = 1.0f;
    private static final float SCALING_DOWN = 0.98f;
    private static final int CORNER_RADIUS = 64;

    public PrimaryButton(Context context) {
        super(context);
        commonInit();
    }

    public PrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public PrimaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit();
    }

    private void commonInit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(ELEVATION_UP);
        }
        setCornerRadius(CORNER_RADIUS);
        setOnTouchListener(new OnTouchAnimatorListener());
    }

    /**
     * The int is used as a color resource id: it is resolved to a single color, and the tint
     * becomes one color for every state.
     */
    public void setEnabled(boolean enabled, int colorStateList) {
        setEnabled(enabled);
        setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(colorStateList)));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The elevation is chosen from isEnabled() after the superclass call, so it follows the
        // state the view actually ended up in.
        super.setEnabled(enabled);
        if (isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setElevation(ELEVATION_UP);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setElevation(ELEVATION_DISABLED);
            }
        }
    }

    /**
     * Returning false means the event is not consumed, so the button's own touch handling, such as
     * clicks and the ripple, still runs after the animation starts.
     */
    public class OnTouchAnimatorListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d("TOUCH", event.toString());
            // MOVE is ignored, so the button stays pressed while the finger moves. Every action
            // not listed, UP and CANCEL included, plays the release animation, so the button
            // returns to full size and elevation whichever way the gesture ends.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_BUTTON_PRESS:
                    AnimatorSet actionDownAnimation = getActionDownAnimation(v);
                    if (actionDownAnimation != null) {
                        actionDownAnimation.start();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                default:
                    AnimatorSet actionUpAnimation = getActionUpAnimation(v);
                    if (actionUpAnimation != null) {
                        actionUpAnimation.start();
                    }
                    break;
            }
            return false;
        }

        private AnimatorSet getActionDownAnimation(View view) {
            return getAnimation(view, ELEVATION_DOWN, SCALING_DOWN, SCALING_DOWN);
        }

        private AnimatorSet getActionUpAnimation(View view) {
            return getAnimation(view, ELEVATION_UP, SCALING_UP, SCALING_UP);
        }

        /**
         * Animates the named view properties from their current values to the given targets, so a
         * release that happens during the press animation starts from wherever the press had
         * reached. All three animators run together for ANIMATION_DURATION milliseconds.
         */
        private AnimatorSet getAnimation(View view, float elevation, float scaleX, float scaleY) {
            ObjectAnimator elevationAnimator = ObjectAnimator.ofFloat(view, "elevation", elevation);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleX);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleY);

            List<Animator> animators = new ArrayList<>();
            animators.add(elevationAnimator);
            animators.add(scaleXAnimator);
            animators.add(scaleYAnimator);

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(ANIMATION_DURATION);
            animatorSet.playTogether(animators);

            return animatorSet;
        }

    }
}
