/*
 * Shows a payment-received confirmation that scales, slides and fades in. Control then passes to
 * the shared post-pay view model once an NPS form fetch has answered and at least MIN_TIME_SHOWN
 * has passed since the fetch began. onViewCreated puts the icon text in its start state, onResume
 * starts the animation and the fetch, and the fetch callback posts continueTask on a main-thread
 * handler. onPause and back press cancel a pending task; back press then continues at once instead
 * of waiting.
 */
package se.vellador.pinchos.fragment.postpay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Slide;

import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;
import java.util.Date;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.util.OnBackPressedListener;
import se.vellador.pinchos.view.ToolbarHiding;

@SuppressLint("NewApi")
public class PostPayStartFragment extends Fragment implements ToolbarHiding, OnBackPressedListener {
    /**
     * Minimum time in milliseconds from the start of the fetch until continueTask runs.
     */
    private static final long MIN_TIME_SHOWN = 2500;

    @Inject
    Bus bus;

    FadeInAnimation fadeInAnimation;

    private Date fetchStarted;

    PostPayViewModel postPayViewModel;

    /**
     * Main-looper handler, so continueTask, and with it continueFrom, runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The pending continuation. It is non-null from onResume until it runs or is cancelled, and
     * the fetch callback treats null as the sign to post nothing.
     */
    private Runnable continueTask;

    public static PostPayStartFragment newInstance() {
        Bundle bundle = new Bundle();
        PostPayStartFragment fragment = new PostPayStartFragment();

        fragment.setArguments(bundle);
        // The Slide enter transition is set only on API 21 and up; older devices show the fragment
        // without it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.setEnterTransition(new Slide());
        }

        return fragment;
    }

    public PostPayStartFragment() {
        // Fills the @Inject fields, here the bus, from the object graph as soon as the fragment is
        // built, including when the system recreates it through this constructor.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so PostPayEndFragment later gets this same instance.
        postPayViewModel = new ViewModelProvider(getActivity()).get(PostPayViewModelImpl.class);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.post_pay_start_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View fragmentView, final Bundle savedinstancestate) {
        super.onViewCreated(fragmentView, savedinstancestate);

        IconTextView iconText = (IconTextView)fragmentView.findViewById(R.id.icon_text_view);
        iconText.setIcon(MaterialDesignIconic.Icon.gmi_check_circle, 48, R.color.pinchos_gold);
        iconText.setText(getString(R.string.we_have_received_your_payment), 18, R.color.md_light_primary_text);

        // Built again for each new view so the animators target the current IconTextView; setup
        // leaves it invisible until onResume starts the animation.
        fadeInAnimation = new FadeInAnimation(iconText, 1000);
        fadeInAnimation.setup();
    }

    @Nullable
    public IconTextView getIconTextView() {
        IconTextView iconText = null;
        View fragmentView = getView();
        if(fragmentView != null) {
            iconText = (IconTextView)fragmentView.findViewById(R.id.icon_text_view);
        }
        return iconText;
    }

    /**
     * True only while the icon text is fully transparent, that is after setup and before a fade-in
     * has raised its alpha, so resuming with a view already shown does not replay it.
     */
    public boolean shouldAnimate() {
        boolean animate = false;
        IconTextView iconText = getIconTextView();
        if(iconText != null && iconText.getAlpha() <= 0.0f) {
            animate = true;
        }
        return animate;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(shouldAnimate()) {
            fadeInAnimation.start();
        }

        // Drops any task still queued from an earlier resume before a new one replaces it.
        cancelContinue();
        continueTask = () -> {
            // Cleared first so a later cancelContinue does not try to remove a task that has
            // already run, and any fetch callback arriving afterwards finds nothing to post.
            continueTask = null;
            Log.d("NPS", fadeInAnimation.isRunning() ? "FADE IN ANIMATION IS STILL RUNNING" : "FADE IN ANIMATION HAS FINISHED");

            postPayViewModel.continueFrom(PostPayStartFragment.this);
        };
        // Start of the minimum display window, recorded just before the fetch is issued.
        fetchStarted = new Date();
        postPayViewModel.fetchNPSForm(npsForm -> {
            // A fetch started before a pause still answers here, so the task of the latest
            // resume is the one posted.
            if(continueTask == null) {
                return;
            }
            Date now = new Date();
            Date rest = new Date(fetchStarted.getTime() + MIN_TIME_SHOWN);

            // The rest of the window, never negative. A fetch answering 800 ms after it started
            // gives 2500 - 800 = 1700 ms, while one answering after 3000 ms gives 0 and continues
            // on the next pass of the loop.
            long delay = Math.max(0, rest.getTime() - now.getTime());

            Log.d("NPS", "Delay: " + delay);

            handler.postDelayed(continueTask, delay);

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a queued continuation so the flow does not move on while the fragment is not
        // resumed; the next onResume creates and schedules a new one.
        cancelContinue();
    }

    private void cancelContinue() {
        if(continueTask != null) {
            handler.removeCallbacks(continueTask);
            continueTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The pending timed continuation is removed first so continueFrom is not called a second
        // time when the delay runs out.
        cancelContinue();
        postPayViewModel.continueFrom(PostPayStartFragment.this);
    }

    @Override
    public boolean canGoBack() {
        // Returns false on every call; back on this screen is handled by onBackPressed, which
        // moves the flow forward.
        return false;
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }

    /**
     * Holds the view weakly for setup and builds one AnimatorSet that takes alpha, both scales and
     * translationY to their resting values together, so start animates from whatever state setup
     * left the view in.
     */
    private class FadeInAnimation {
        WeakReference<View> viewWeakReference;
        AnimatorSet animatorSet;

        public FadeInAnimation(View view, long durationMs) {
            this.viewWeakReference = new WeakReference<View>(view);

            animatorSet = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f);
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f);

            animatorSet.playTogether(anim1, anim2, anim3, anim4);
            animatorSet.setDuration(durationMs);
        }

        /**
         * Sets initial state of view
         */
        public void setup() {
            // Start state: invisible, a quarter of full size and 200 px below its place; if the
            // view has been collected, nothing is changed.
            View view = viewWeakReference.get();
            if(viewWeakReference.get() != null) {
                view.setAlpha(0.0f);
                view.setScaleX(0.25f);
                view.setScaleY(0.25f);
                view.setTranslationY(200f);
            }
        }

        /**
         * Used only by the log line in continueTask.
         */
        public boolean isRunning() {
            return animatorSet.isRunning();
        }

        public void start() {
            animatorSet.start();
        }
    }
}
