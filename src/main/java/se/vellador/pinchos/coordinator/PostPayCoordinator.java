/*
 * Drives the post-payment screens in the main fragment container: a payment confirmation, an
 * optional satisfaction survey (a rating start page, then a paged survey) and an end confirmation.
 * The flow keeps no step field of its own. getState works out the step from the type of fragment
 * the presenter is showing. Each present method hands a new fragment, with its transitions set, to
 * that presenter. start and startTakeAway reset the back stack and record which fragment opened
 * the flow, and a back press either pages back in the survey or posts an abort event on the Otto
 * bus.
 */
package se.vellador.pinchos.coordinator;

import android.os.Build;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.AbortedEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.NKISurvey;
import se.vellador.pinchos.fragment.csi.AbstractPaymentConfirmationFragment;
import se.vellador.pinchos.fragment.csi.CSIStartFragment;
import se.vellador.pinchos.fragment.csi.CSISurveyFragment;
import se.vellador.pinchos.fragment.csi.PaymentConfirmationEndFragment;
import se.vellador.pinchos.fragment.csi.PaymentConfirmationStartFragment;
import se.vellador.pinchos.presenter.MainActivityPresenter;

public class PostPayCoordinator extends FlowCoordinator<PostPayCoordinator.State, MainActivityPresenter> {

    /**
     * Filled by ObjectGraphHelper.inject in the constructor and used only to post the abort event
     * on back press.
     */
    @Inject
    protected Bus bus;

    /**
     * Returned by getFirstFragmentSimpleName; start and startTakeAway overwrite it before
     * presenting their first fragment.
     */
    private String firstFragmentSimpleName = "PaymentConfirmationStartFragment";

    public enum State {
        START,
        OVERALL_RATING,
        SURVEY,
        END
    }

    /**
     * Injection runs after the presenter is created, so bus is set once construction returns.
     */
    public PostPayCoordinator() {
        super(new MainActivityPresenter(MainActivityPresenter.FragmentContainer.MAIN));
        ObjectGraphHelper.inject(this);
    }

    public void start() {
        resetBackStack();
        // Presents only when no post-pay fragment is current after the reset, so a repeated call
        // does not stack a second confirmation.
        if (getState() == null) {
            firstFragmentSimpleName = "PaymentConfirmationStartFragment";
            presentPaymentConfirmationStart();
        }
    }

    public void startTakeAway(String closeMessage) {
        resetBackStack();
        // Same guard as start, but the take-away path skips the start confirmation and opens
        // directly on the end screen with isTakeAway true.
        if (getState() == null) {
            firstFragmentSimpleName = "PaymentConfirmationEndFragment";
            presentPaymentConfirmationEnd(closeMessage, true);
        }
    }

    public void presentPaymentConfirmationStart() {
        PaymentConfirmationStartFragment startFragment = PaymentConfirmationStartFragment.newInstance();
        decorateStartTransitions(startFragment);
        presenter.present(startFragment);
    }

    public void presentPaymentConfirmationEnd(String closeMessage) {
        presentPaymentConfirmationEnd(closeMessage, false);
    }

    /**
     * A shared-element transition is used only when coming from a payment confirmation fragment,
     * whose shared views are reused; from any other fragment, or none, the end screen is presented
     * plainly.
     */
    public void presentPaymentConfirmationEnd(String closeMessage, boolean isTakeAway) {
        PaymentConfirmationEndFragment endFragment = PaymentConfirmationEndFragment.newInstance(closeMessage, isTakeAway);
        Fragment currentFragment = presenter.currentFragment();
        if (currentFragment instanceof AbstractPaymentConfirmationFragment) {
            AbstractPaymentConfirmationFragment paymentConfirmationFragment = (AbstractPaymentConfirmationFragment) currentFragment;
            decorateSharedPaymentConfirmationTransition(endFragment);
            decoratePaymentConfirmationEndTransition(endFragment);
            presenter.presentFragment(endFragment, paymentConfirmationFragment.sharedElements());
        } else {
            presenter.present(endFragment);
        }
    }

    public void presentNKISurvey(NKISurvey nkiSurvey) {
        // Acts only while the start confirmation is showing; in any other state the survey offer
        // is ignored. The cast relies on START meaning the current fragment is a
        // PaymentConfirmationStartFragment.
        if (getState() == State.START) {
            PaymentConfirmationStartFragment startFragment = (PaymentConfirmationStartFragment) presenter.currentFragment();
            CSIStartFragment csiStartFragment = CSIStartFragment.newInstance(nkiSurvey.startPage.title,
                    nkiSurvey.startPage.subtitle, nkiSurvey.startPage.declineRatingText);
            decorateSharedPaymentConfirmationTransition(csiStartFragment);
            decorateStartNKITransition(csiStartFragment);
            presenter.presentFragment(csiStartFragment, startFragment.sharedElements());
        }
    }

    /**
     * Unlike presentNKISurvey, this has no state guard; the survey slides in from and out to the
     * bottom edge.
     */
    public void continueNKISurvey(NKISurvey nkiSurvey) {
        CSISurveyFragment surveyFragment = CSISurveyFragment.newInstance(nkiSurvey);
        decorateSlideInOutTransitions(surveyFragment, Gravity.BOTTOM);
        presenter.present(surveyFragment);
    }

    public void finish() {
        if (firstFragmentSimpleName.equals("PaymentConfirmationEndFragment")) {
        }
        resetBackStack();
    }

    /**
     * Always consumes the back press. Inside the survey it steps the pager back one page; from any
     * other step, or none, it posts an AbortedEvent for the post-pay flow.
     */
    public boolean handleBackPress() {
        if (getState() == State.SURVEY) {
            CSISurveyFragment surveyFragment = (CSISurveyFragment) presenter.currentFragment();
            surveyFragment.prevPage();
            return true;
        } else {
            bus.post(new AbortedEvent(FlowType.POST_PAY));
            return true;
        }
    }

    @Override
    String getFirstFragmentSimpleName() {
        return firstFragmentSimpleName;
    }

    /**
     * Recomputed on every call; returns null when there is no current fragment or it is of another
     * type, which start and startTakeAway treat as the flow not running.
     */
    @Override
    public State getState() {
        Fragment currentFragment = presenter.currentFragment();
        if (currentFragment instanceof PaymentConfirmationStartFragment) {
            return State.START;
        } else if (currentFragment instanceof CSIStartFragment) {
            return State.OVERALL_RATING;
        } else if (currentFragment instanceof PaymentConfirmationEndFragment) {
            return State.END;
        } else if (currentFragment instanceof CSISurveyFragment) {
            return State.SURVEY;
        }
        return null;
    }

    /**
     * Returns -1 whenever the survey is not the current step.
     */
    public int currentSurveyIndex() {
        if (getState() == State.SURVEY) {
            return ((CSISurveyFragment) presenter.currentFragment()).viewPager.getCurrentItem();
        }
        return -1;
    }
    
    /// Transitions

    private void decorateStartTransitions(PaymentConfirmationStartFragment fragment) {
        // The start screen slides up over 400 ms, with no exit or shared-element return
        // transition; this applies only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            Slide slide = new Slide(Gravity.BOTTOM);
            slide.setDuration(400);
            fragment.setEnterTransition(slide);
            fragment.setExitTransition(null);
            fragment.setSharedElementReturnTransition(null);
        }
    }

    /**
     * The 200 ms fade waits 500 ms, so it runs from 500 to 700 ms and begins just as the 500 ms
     * shared-element transition ends.
     */
    private void decorateStartNKITransition(CSIStartFragment fragment) {
        Fade fade = new Fade(Fade.IN);
        fade.setDuration(200);
        fade.setStartDelay(500);
        fragment.setEnterTransition(fade);
        fragment.setExitTransition(null);
    }

    /**
     * Fades in only the bottom text and the close button, from 150 ms to 650 ms, while the shared
     * elements move.
     */
    protected void decoratePaymentConfirmationEndTransition(PaymentConfirmationEndFragment fragment) {
        Fade fade = new Fade(Fade.IN);
        fade.setDuration(500);
        fade.addTarget(R.id.bottom_text_view);
        fade.addTarget(R.id.close_fab);
        fade.setStartDelay(150);
        fragment.setEnterTransition(fade);
        fragment.setExitTransition(null);
    }

    /**
     * Bounds, transform and image-matrix changes run together for 500 ms on the shared views; with
     * the return transition null they do not animate back.
     */
    protected void decorateSharedPaymentConfirmationTransition(AbstractPaymentConfirmationFragment fragment) {
        if (Build.VERSION.SDK_INT >= 21) {
            TransitionSet sharedTransition = new TransitionSet();
            sharedTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);
            sharedTransition
                    .addTransition(new ChangeBounds())
                    .addTransition(new ChangeTransform())
                    .addTransition(new ChangeImageTransform())
            ;
            sharedTransition.setDuration(500);
            fragment.setSharedElementEnterTransition(sharedTransition);
            fragment.setSharedElementReturnTransition(null);
        }
    }

    /**
     * A single Slide instance serves as both enter and exit, so the fragment leaves through the
     * edge it came in from, each way over 333 ms.
     */
    private void decorateSlideInOutTransitions(Fragment fragment, int edge) {
        if (Build.VERSION.SDK_INT >= 21) {
            Transition slide = new Slide(edge);
            slide.setDuration(333);
            fragment.setEnterTransition(slide);
            fragment.setExitTransition(slide);
        }
    }

}
