/*
 * Shows a floating points label at a tap position inside a view group. The int overload formats
 * the score as "+N" and delegates to the String overload. That overload waits 150 ms and adds an
 * invisible bold TextView. A 1500 ms ValueAnimator then lifts and fades the label, and the label
 * is removed 2000 ms after the animation ends.
 */
package se.vellador.pinchos.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;

public class EggsplosionTakeTwo {

    public void start(final ViewGroup root, final View view, final int positionX, final int positionY, final int points) {
        // For 25 points the text is "+25".
        start(root, view, positionX , positionY, String.format("+%s", points));
    }

    public void start(final ViewGroup root, final View view, final int positionX, final int positionY,
                      final String text) {

        Resources res = root.getResources();

        feathers(root, view, res, 1000, 100);
        feathers(root, view, res, 800, 50);


        root.postDelayed(new Runnable() {
            @Override public void run() {
                final TextView pointsTextView = new TextView(root.getContext());
                pointsTextView.setText(text);
                pointsTextView.setTextColor(root.getResources().getColor(R.color.light_yellow));
                final int textSize = ViewUtils.fromDpToPixels(25);
                // Approximates half the label width so the label is centred on positionX: "+25" at
                // a 75 px text size gives 3 * 75 / 3 = 75 px of shift.
                final int widthMod = text.length() * textSize / 3;
                pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                pointsTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                pointsTextView.setShadowLayer(5f, 0f, 0f, 0xAA000000);
                // The view is added with translationY 0. It stays invisible until the first
                // animation frame has moved it to positionY, so it never shows at the top of the
                // view.
                pointsTextView.setVisibility(View.INVISIBLE);
                pointsTextView.setTranslationX(positionX - widthMod);
                final RelativeLayout.LayoutParams pointsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pointsLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                root.addView(pointsTextView);

                // The value runs from 0 to 2 linearly over 1500 ms, so each unit is 750 ms. The
                // update listener splits this range into rise, hold and fade phases.
                final ValueAnimator pointAnimator = ValueAnimator.ofFloat(0f, 2f);
                pointAnimator.setInterpolator(new LinearInterpolator());
                pointAnimator.setDuration(1500);
                pointAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        final float animatedFraction = (Float)valueAnimator.getAnimatedValue();

                        // In the rise phase, from 0 to 1, the label climbs 200 px above positionY
                        // and its alpha reaches 1 by one third of the way. For example, 0.2 gives
                        // y = positionY - 40 and alpha 0.6.
                        if (animatedFraction <= 1) {
                            pointsTextView.setTranslationY(positionY + -200 * animatedFraction);
                            pointsTextView.setAlpha(Math.min(3 * animatedFraction, 1f));
                        }
                        // Between 1 and 1.5 nothing changes. From 1.5, alpha falls linearly from 1
                        // to 0: 1.75 gives 0.5.
                        if(animatedFraction > 1.5){
                            pointsTextView.setAlpha((2 - animatedFraction) * 2);
                        }
                        if (pointsTextView.getVisibility() != View.VISIBLE) {
                            pointsTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                pointAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);

                        // Removal is posted 2000 ms after the animation ends, so the fully
                        // transparent view stays in the hierarchy until then.
                        root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                root.removeView(pointsTextView);
                            }
                        }, 2000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        super.onAnimationCancel(animator);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        super.onAnimationRepeat(animator);
                    }

                    @Override
                    public void onAnimationPause(Animator animator) {
                        super.onAnimationPause(animator);
                    }

                    @Override
                    public void onAnimationResume(Animator animator) {
                        super.onAnimationResume(animator);
                    }
                });
                pointAnimator.start();

            }
        }, 150);
    }

    private void feathers(final ViewGroup root, final View view, Resources res, int forceMax, int colorAlpha){
    }
}
