/*
 * A basket widget for an egg game that shows a countdown and a score, driven by game events from
 * an Otto bus. init injects the bus and inflates the layout. The view registers on the bus when
 * attached and unregisters when detached, also stopping the timer then, so events reach it only
 * while it is attached. A STARTED event shows it, refreshes the score and starts a fresh
 * countdown; UPDATED refreshes the score; ENDED stops the timer and hides it. Score changes, start
 * and end each trigger a bounce animation.
 */
package se.vellador.pinchos.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.util.EggGame;

public class EggBasket extends ConstraintLayout {
    private TextView timerLabel;
    private TextView scoreLabel;
    private ValueAnimator timerAnimator;

    @Inject
    Bus bus;

    public EggBasket(Context context) {
        super(context);
        init();
    }

    public EggBasket(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EggBasket(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Injection runs before inflation, so bus is already set by the time onAttachedToWindow
        // registers it.
        ObjectGraphHelper.inject(this);
        LayoutInflater.from(getContext()).inflate(R.layout.egg_basket_2, this, true);
        timerLabel = (TextView) findViewById(R.id.time_text_view);
        scoreLabel = (TextView) findViewById(R.id.score_text_view);
    }

    public void setup(final EggGame eggGame) {
        updateScore(eggGame);
        setVisibility(VISIBLE);
        // Start timer
        startTimer(eggGame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bus.unregister(this);
        cancelTimer();
    }

    private void cancelTimer() {
        if (timerAnimator != null) {
            timerAnimator.cancel();
            timerAnimator = null;
        }
    }

    private void startTimer(EggGame eggGame) {
        cancelTimer();
        // Set here so the label reads "30s" before the animator starts.
        timerLabel.setText(String.format("%ss", 30));
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(30, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                timerLabel.setText(String.format("%ss", String.valueOf(animation.getAnimatedValue())));
            }
        });
        // Rounds the interpolated value to an int. Halfway through, 30 + (1 - 30) * 0.5 = 15.5,
        // which is shown as 16s.
        animator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        // The animator covers 29 steps from 30 down to 1 in 31 seconds. The default interpolator
        // eases in and out, so the steps are not evenly spaced.
        animator.setDuration(31000);
        timerAnimator = animator;
        animator.start();
    }

    public void bounce() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.f,-1.f,0.f);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // At the peak value of -1 the view sits 50 px up and scales to 1 - 0.1 * -1 = 1.1,
                // so it rises and grows, then settles back to normal size.
                setTranslationY(50 * animatedValue);
                float scaleDown =  1.0f - (0.1f * animatedValue);
                EggBasket.this.setScaleX(scaleDown);
                EggBasket.this.setScaleY(scaleDown);
            }
        });
        animator.start();
    }

    @Subscribe
    public void onEggGameEvent(EggGame.EggGameEvent gameEvent) {
        switch (gameEvent.getGameStatus()) {
            case STARTED:
                setVisibility(VISIBLE);
                setup(gameEvent.getEggGame());
                bounce();
                break;
            case UPDATED:
                updateScore(gameEvent.getEggGame());
                break;
            case ENDED:
                cancelTimer();
                setVisibility(GONE);
                bounce();
                break;
            default:
                break;
        }

    }

    public void updateScore(EggGame eggGame) {
        if (eggGame != null) {
            String oldScoreText = scoreLabel.getText().toString();
            String newScoreText = String.format("%s: %s", getContext().getResources().getString(R.string.score), eggGame.getPoints());
            scoreLabel.setText(newScoreText);

            // Bounces only when the displayed text actually changes. A null game leaves the label
            // as it is.
            if (!oldScoreText.equals(newScoreText)) {
                bounce();
            }
        }
    }
}
