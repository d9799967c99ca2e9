/*
 * Drives the after-payment customer survey. onPostPay resets per-payment state and starts a
 * PostPayCoordinator. Bus events from the payment confirmation and survey screens then steer that
 * coordinator between the survey and the confirmation end screen. Answers collect in surveyData
 * and go out through SendRatingTask together with the overall rating and the fetched survey. The
 * instance is on the bus only while MainActivity is resumed, so each @Subscribe handler runs only
 * between onAppResumed and onAppPaused for that activity. The handlers need onPostPay to have run
 * first, since it sets receiptId and creates surveyData.
 */
package se.vellador.pinchos.controller;

import android.app.Activity;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.AbortedEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.FetchNKITask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.SendRatingTask;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.coordinator.FlowType;
import se.vellador.pinchos.coordinator.PostPayCoordinator;
import se.vellador.pinchos.enduserclient.model.NKISurvey;
import se.vellador.pinchos.enduserclient.model.Rating;
import se.vellador.pinchos.fragment.csi.CSIStartFragment;
import se.vellador.pinchos.fragment.csi.CSISurveyFragment;
import se.vellador.pinchos.fragment.csi.CSIUserMessageFragment;
import se.vellador.pinchos.fragment.csi.PaymentConfirmationStartFragment;
import se.vellador.pinchos.view.RatingCategoryView;

/**
 * Contains logic for which payment specific NKI screens to display
 *
 */
public class PostPayController
    implements AppActivityState.AppStateListener {

    @Inject
    protected AppStorage appStorage;

    /**
     * Created in the constructor rather than injected; its state decides whether handleBackPress
     * consumes the press.
     */
    PostPayCoordinator postPayCoordinator;

    @Inject
    protected Bus bus;

    /**
     * Per-payment state, reset by onPostPay. survey stays null when no survey was fetched, and
     * onAbort sets surveyData to null until the next onPostPay.
     */
    boolean isTakeAway;
    NKISurvey survey;
    Rating overallRating;
    Map<String, Object> surveyData;
    String receiptId;

    public PostPayController() {
        ObjectGraphHelper.inject(this);
        // Registering for app state is what later puts this instance on the bus; without it no
        // @Subscribe handler here would run.
        AppActivityState.registerListener(this);
        this.postPayCoordinator = new PostPayCoordinator();
    }

    public void onPostPay(PaymentController.PostPayEvent event) {
        // Clears results from an earlier payment so a rating or survey from a previous receipt is
        // not sent with this one.
        overallRating = null;
        survey = null;
        surveyData = new HashMap<>();
        receiptId = event.getReceiptId();
        isTakeAway = event.isTakeAway();
        // Take-away payments start the coordinator with the receipt id; other payments start it
        // without one.
        if (isTakeAway) {
            postPayCoordinator.startTakeAway(receiptId);
        } else {
            postPayCoordinator.start();
        }
    }

    @Subscribe
    public void onPaymentConfirmationHasStarted(PaymentConfirmationStartFragment.PaymentConfirmationStartedEvent event) {
        // The survey is fetched only once the confirmation screen reports it has started, not in
        // onPostPay.
        fetchNKISurvey();
    }

    @Subscribe
    public void onNKIFetched(FetchNKITask.SuccessEvent event) {
        this.survey = event.survey; // can be null
        // A null survey means there is nothing to ask, so the flow goes straight to the
        // confirmation end for this receipt.
        if (event.survey != null) {
            this.postPayCoordinator.presentNKISurvey(event.survey);
        } else {
            this.postPayCoordinator.presentPaymentConfirmationEnd(receiptId);
        }
    }

    @Subscribe
    public void onOverallRating(CSIStartFragment.OverallRatingEvent event) {
        setOverallRating(event.rating);
    }

    @Subscribe
    public void onUserMessageChanged(CSIUserMessageFragment.SurveyUserMessageEvent event) {
        String msg = event.message;
        surveyData.put(SendRatingTask.SendRatingKeys.USER_MESSAGE.key, msg);
        Log.d("NKI", "user message updated to: " + msg);
    }

    @Subscribe
    public void onAbort(AbortedEvent event) {
        // Aborts from other flows are ignored; only a post-pay abort finishes the coordinator and
        // drops the collected answers.
        if (event.getType() == FlowType.POST_PAY) {
            this.postPayCoordinator.finish();
            this.overallRating = null;
            this.survey = null;
            this.surveyData = null;
        }
    }

    @Subscribe
    public void onRatingChanged(RatingCategoryView.RatingChangedEvent event) {
        Log.d("NKI", "Rating updated: " + event.id + " -> " + event.rating.value);
        // Ratings that arrive while no survey was fetched are logged but not kept.
        if (this.survey != null) {
            this.surveyData.put(event.id, event.rating.value);
        }
    }

    @Subscribe
    public void onUserFinishedSurvey(CSISurveyFragment.UserFinishedSurveyEvent event) {
        if (event.contactUser != null) {
            surveyData.put(SendRatingTask.SendRatingKeys.CONTACT_USER.key, event.contactUser);
        }
        // Sends everything collected so far, such as the user message, per-category ratings and
        // the optional contact flag.
        sendData(surveyData);
        this.postPayCoordinator.presentPaymentConfirmationEnd(receiptId);
    }

    @Subscribe
    public void onUserCancelledSurvey(CSISurveyFragment.UserCancelledSurveyEvent event) {
        // A cancel sends a separate map that holds only the cancel flag and the index reached, not
        // the answers in surveyData.
        Map<String, Object> data = new HashMap<>();
        data.put(SendRatingTask.SendRatingKeys.USER_CANCELLED.key, true);
        data.put(SendRatingTask.SendRatingKeys.USER_CANCELLED_AT_INDEX.key, event.indexWhenCancelled);
        sendData(data);
        this.postPayCoordinator.presentPaymentConfirmationEnd(receiptId);
    }

    /**
     * Returns true when the press was passed to the coordinator because a post-pay flow is in
     * progress; false leaves it to the caller.
     */
    public boolean handleBackPress() {
        boolean hasCoordinatorState = this.postPayCoordinator.getState() != null;
        if (hasCoordinatorState) {
            this.postPayCoordinator.handleBackPress();
        }
        return hasCoordinatorState;
    }

    public void setOverallRating(Rating rating) {
        // A missing rating is treated as NO_RATING. Only BAD continues into the detailed survey.
        // GOOD and NO_RATING end the flow at once and send just the overall rating, with no extra
        // answers.
        if (rating == null) {
            rating = Rating.NO_RATING;
        }
        this.overallRating = rating;
        switch (overallRating) {
            case BAD:
                this.postPayCoordinator.continueNKISurvey(survey);
                break;
            case GOOD:
            case NO_RATING:
                this.postPayCoordinator.presentPaymentConfirmationEnd(receiptId);
                sendData(null);
                break;
        }
    }

    private void fetchNKISurvey() {
        // Only the two error callbacks are handled here. On either one the survey is skipped and
        // the payment confirmation end is shown, so the user is never left waiting on the
        // confirmation screen.
        Runner.run(new FetchNKITask(), new ErrorHandler() {
            @Override
            public void onCommunicationError(ApiWorker worker, ComErrorException e) {
                Log.d("NKI", e.getLocalizedMessage());
                postPayCoordinator.presentPaymentConfirmationEnd(receiptId);
            }

            @Override
            public void onNetworkError(ApiWorker worker, Exception e)
            {
                // eg. no connection
                Log.d("NKI", e.getLocalizedMessage());
                postPayCoordinator.presentPaymentConfirmationEnd(receiptId);
            }
        });
    }

    private void sendData(Map<String, Object> extraData) {
        // Reads overallRating and survey at call time, so a finished survey is sent with the
        // rating chosen on the start screen; extraData may be null.
        Runner.run(new SendRatingTask(overallRating, survey, Platform.getStateMachine().getVenue(), extraData));
    }

    public boolean isThisMyActivity(Activity activity) {
        // Only MainActivity hosts the post-pay screens, so only its lifecycle drives bus
        // registration here.
        return activity instanceof MainActivity;
    }

    @Override
    public void onAppResumed(Activity activity) {
        if (isThisMyActivity(activity)) {
            this.bus.register(this);
        }
    }

    @Override
    public void onAppPaused(Activity activity) {
        if (isThisMyActivity(activity)) {
            this.bus.unregister(this);
        }
    }

    @Override
    public void onActivityWillDestroy(Activity activity) {
    }

    @Override
    public void onActivityWillStop(Activity activity) {
    }
}
