/*
 * Controls a snackbar view: its text, click listener, leading icon, and sliding in and out. show
 * animates the bar in only when it is not already visible. showDelayed posts a show and marks it
 * pending in isAboutToShow. hide(true) clears that flag, hides the bar with a slide-out and
 * restores full opacity. hide(false) only makes the bar transparent.
 */
package se.vellador.pinchos.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;

public class SnackbarManager {

    private final View snackbar;
    private final TextView snackText;
    /**
     * Set by showDelayed. Cleared by hide(true) or once the delayed show has run.
     */
    private boolean isAboutToShow;

    public SnackbarManager(View snackbar) {
        this.snackbar = snackbar;
        // The given view must contain a TextView with id snacktext, or the cast or the padding
        // call fails.
        this.snackText = (TextView) (snackbar.findViewById(R.id.snacktext));
        snackText.setCompoundDrawablePadding(ViewUtils.fromDpToPixels(16));
    }

    public void setText(String text) {
        snackText.setText(text);
    }

    public void setOnClick(View.OnClickListener onClickListener) {
        snackbar.setOnClickListener(onClickListener);
    }

    public void show() {
        if (snackbar.getVisibility() != View.VISIBLE) {
            snackbar.setAnimation(AnimationUtils.loadAnimation(snackbar.getContext(), R.anim.slide_in_bottom));
            snackbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the show delayMillis ms later on the calling thread's looper. A hide(true) in between clears
     * isAboutToShow and cancels it.
     */
    public void showDelayed(int delayMillis) {
        // Each call posts its own runnable. The first one to run shows the bar and clears the
        // flag, so later ones find it false unless showDelayed is called again in between.
        if (snackbar.getVisibility() != View.VISIBLE) {
            isAboutToShow = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isAboutToShow) {
                        show();
                        isAboutToShow = false;
                    }
                }
            }, delayMillis);
        }

    }

    public void hide(boolean animate) {
        if(!animate) {
            // Visibility and isAboutToShow stay as they are here, so a pending delayed show still
            // runs but the bar stays transparent.
            snackbar.setAlpha(0);
            snackText.setAlpha(0);
            return;
        } else {
            // show() never changes alpha, so only this branch brings the bar back to full opacity
            // after hide(false).
            snackText.setAlpha(1);
            snackbar.setAlpha(1);
        }

        isAboutToShow = false;
        if (snackbar.getVisibility() != View.GONE) {
            snackbar.setVisibility(View.GONE);
            if(animate) snackbar.setAnimation(AnimationUtils.loadAnimation(snackbar.getContext(), R.anim.slide_out_bottom));
        }
    }

    public void hide() {
        hide(true);
    }


    public void setIcon(Drawable drawable) {
        if(drawable == null) {
            // A null drawable removes any icon; otherwise the drawable is placed at the start with
            // its own size.
            snackText.setCompoundDrawables(null, null, null, null);
        } else {
            snackText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
}
