/*
 * Drives the pinchogram flow from events posted on the Otto bus. Each subscriber saves data into
 * the Platform state machine and then tells PinchogramCoordinator which screen to show. The steps
 * run in order: build fetches a template, the fetch callbacks open the builder, the builder
 * continues to checkout, checkout leads to payment option selection, then web payment, then
 * creation, then confirmation. Later steps read back what earlier steps stored.
 * PinchogramPaymentController holds the one ongoing transaction. Subscribers fire only while
 * MainActivity is resumed, because that is the only time the controller is registered on the bus.
 */
package se.vellador.pinchos.pinchogram.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.CreatePinchogramTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.model.PinchogramTemplate;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.pinchogram.coordinator.PinchogramCoordinator;
import se.vellador.pinchos.pinchogram.event.ExitPinchogramBuilderEvent;
import se.vellador.pinchos.pinchogram.event.PinchogramErrorEvent;
import se.vellador.pinchos.pinchogram.factory.PinchogramFactory;
import se.vellador.pinchos.pinchogram.fragment.EditElement.EditGiftCardElementFragment;
import se.vellador.pinchos.pinchogram.fragment.EditElement.EditTextElementFragment;
import se.vellador.pinchos.pinchogram.fragment.PinchogramSelectPaymentOptionFragment;
import se.vellador.pinchos.pinchogram.model.GiftCardElement;
import se.vellador.pinchos.pinchogram.model.PinchogramCheckoutForm;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchogram.model.TextElement;

public class PinchogramController implements AppActivityState.AppStateListener, PinchogramTemplateFetcherListener {

    // -----------------------------------------------------------------------------------------------------------------
    //region Event Classes
    // -----------------------------------------------------------------------------------------------------------------

    //---- Show Faq -----------------------------------------------------------------------------------------------------

    public static class ShowFaqEvent {}

    //---- Show Pickers and Switchers -----------------------------------------------------------------------------------

    public static class ShowEmojiPickerEvent {}

    public static class ShowGifPickerEvent {}

    /**
     * Asks for the text editor to be shown. The constructor takes the height before the width,
     * which is the reverse of the field order, so callers must pass the arguments in that order.
     */
    public static class EditTextElementEvent {
        public TextElement textElement;
        public EditTextElementFragment.EditTextElementListener editListener;
        public EditTextElementFragment.CancelEditTextElementListener cancelListener;
        public float textSize;
        public float pinchogramWidth;
        public float pinchogramHeight;
        public EditTextElementEvent(TextElement textElement, float textSize, float pinchogramHeight, float pinchogramWidth, EditTextElementFragment.EditTextElementListener editListener, EditTextElementFragment.CancelEditTextElementListener cancelListener) {
            this.textElement = textElement;
            this.editListener = editListener;
            this.cancelListener = cancelListener;
            this.textSize = textSize;
            this.pinchogramWidth = pinchogramWidth;
            this.pinchogramHeight = pinchogramHeight;
        }
    }

    public static class ShowBackgroundSwitcherEvent {}

    //---- Edit Gift Card element ---------------------------------------------------------------------------------------------------------
    public static class EditGiftCardEvent {
        public GiftCardElement giftCardElement;
        public EditGiftCardElementFragment.EditGiftCardElementListener editListener;
        public EditGiftCardElementFragment.CancelEditGiftCardElementListener cancelListener;
        public EditGiftCardEvent(GiftCardElement giftCardElement,
                                 EditGiftCardElementFragment.EditGiftCardElementListener editListener,
                                 EditGiftCardElementFragment.CancelEditGiftCardElementListener cancelListener) {
            this.giftCardElement = giftCardElement;
            this.editListener = editListener;
            this.cancelListener = cancelListener;
        }
    }

    //---- Proceed from Pinchogram Builder to Checkout ------------------------------------------------------------------

    public static class ContinueFromBuilderEvent {
        public PinchogramContent pinchogramContent;
        public Bitmap pinchogramBitmap;
        public ContinueFromBuilderEvent(PinchogramContent pinchogramContent, Bitmap pinchogramBitmap) {
            this.pinchogramContent = pinchogramContent;
            this.pinchogramBitmap = pinchogramBitmap;
        }
    }

    //---- Proceed from Checkout to Payment -----------------------------------------------------------------------------

    public static class ContinueFromCheckoutEvent {
        public PinchogramCheckoutForm pinchogramCheckoutForm;
        public ContinueFromCheckoutEvent(PinchogramCheckoutForm pinchogramCheckoutForm) {
            this.pinchogramCheckoutForm = pinchogramCheckoutForm;
        }
    }

    //---- Create a Pinchogram ------------------------------------------------------------------------------------------

    public static class CreatePinchogramEvent {
        /**
         * Package-private field, read outside this class through getPaymentTransaction.
         */
        PaymentTransaction paymentTransaction;
        public CreatePinchogramEvent(PaymentTransaction paymentTransaction) {
            this.paymentTransaction = paymentTransaction;
        }
        public PaymentTransaction getPaymentTransaction() {
            return paymentTransaction;
        }
    }


    //endregion
    // -----------------------------------------------------------------------------------------------------------------


    @Inject
    protected Bus bus;

    private Context applicationContext;
    private PinchogramPaymentController paymentController;
    private PinchogramTemplateFetcher templateFetcher;
    private Runner createPinchogramTask;
    /**
     * Package-private, so code in the same package can drive screens directly.
     */
    PinchogramCoordinator coordinator;



    // -----------------------------------------------------------------------------------------------------------------


    public PinchogramController() {
        // Injection comes first because the constructor body and the subscribers depend on the
        // injected bus. The coordinator, fetcher and payment controller are created once and kept
        // for the controller's lifetime.
        ObjectGraphHelper.inject(this);
        // Registering for app state callbacks is what later puts the controller on the bus and
        // takes it off again.
        AppActivityState.registerListener(this);
        coordinator = new PinchogramCoordinator();
        // The fetcher reports back through this object's PinchogramTemplateFetcherListener methods
        // further down.
        templateFetcher = new PinchogramTemplateFetcher(this);
        paymentController = new PinchogramPaymentController();
    }

    /**
     * Returns whatever transaction the payment controller currently holds, which may be null when
     * no payment has started or after it has been cleared.
     */
    public PaymentTransaction getOngoingPaymentTransaction() {
        return paymentController.getPaymentTransaction();
    }

    public void cancelOngoingPaymentTransaction() {
        PaymentTransaction paymentTransaction = paymentController.getPaymentTransaction();
        // Does nothing when no payment is ongoing. Otherwise it cancels the payment by id and then
        // clears it, so the next payment starts with nothing held.
        if (paymentTransaction != null) {
            paymentController.cancelPayment(paymentTransaction.getId());
            paymentController.clearPayment();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Pinchogram starting
    // -----------------------------------------------------------------------------------------------------------------

    @Subscribe
    public void onBuildPinchogram(BuildPinchogramEvent event) {
        // The coordinator is started before the fetch so the flow is already open when the fetch
        // callbacks ask it to show the builder or an error.
        coordinator.start();
        templateFetcher.fetchTemplate(event.templatePath);
    }


    // -----------------------------------------------------------------------------------------------------------------
    // Coordinated events
    // -----------------------------------------------------------------------------------------------------------------

    public boolean onBackPressed() {
        // The payment-screen state is read both before and after the coordinator handles the back
        // press.
        boolean onPaymentScreen = coordinator.onPaymentScreen();
        boolean didIHandleBackPress = coordinator.onBackPressed();
        boolean canIHandleBackPress = !coordinator.onPaymentScreen();
        // The payment is cancelled only when the back press was handled and it moved off the
        // payment screen. Example: on the payment screen, the coordinator handles back and is no
        // longer on it, so the payment is cancelled. A back press that stays on that screen
        // cancels nothing.
        if (didIHandleBackPress && onPaymentScreen && canIHandleBackPress) {
            paymentController.cancelPayment();
        }
        // Returns true when the coordinator consumed the back press. The caller should fall back
        // to default back handling only when this is false.
        return didIHandleBackPress;
    }

    @Subscribe
    public void onExit(ExitPinchogramBuilderEvent event) {
        coordinator.closePinchogramFlow();
    }

    @Subscribe
    public void onPinchogramError(PinchogramErrorEvent event) {
        // An event without a message is only logged and shows no alert. When exitOnOk is set, an
        // exit event is attached to the alert; otherwise null is passed.
        if (event.getErrorMessage() != null) {
            Log.d("PINCHOGRAM", "Pinchogram Error: " + event.getErrorMessage());
            coordinator.showOkAlert(event.getErrorMessage(), event.exitOnOk ? new ExitPinchogramBuilderEvent() : null);
        } else {
            Log.d("PINCHOGRAM", "Pinchogram Error: No error message...");
        }
    }

    @Subscribe
    public void onPinchogramPaymentError(PinchogramPaymentController.PinchogramPaymentErrorEvent event) {
        event.getPaymentTransaction();
        // Returns to checkout before showing the alert. Passing false for exitOnOk keeps the user
        // in the flow so they can try again from checkout.
        coordinator.backToCheckout();
        onPinchogramError(new PinchogramErrorEvent(event.getErrorMessage(), false));
    }

    @Subscribe
    public void onShowFaq(ShowFaqEvent event) {
        PinchogramTemplate pinchogramTemplate = Platform.getStateMachine().getPinchogramTemplate();
        // Does nothing when no template has been loaded or the template has no FAQ.
        if (pinchogramTemplate == null) {
            return;
        }

        String faq = pinchogramTemplate.getFaq();
        if (faq == null) {
            return;
        }

        // Asks for the FAQ to be opened in a web view, using the template's FAQ string as its
        // target.
        bus.post(new WebViewRequestEvent(faq, null, false, true));
    }

    @Subscribe
    public void onShowEmojiPicker(ShowEmojiPickerEvent event) {
        coordinator.showEmojiPicker();
    }

    @Subscribe
    public void onShowGifPicker(ShowGifPickerEvent event) {
        coordinator.showGifPicker();
    }

        @Subscribe
    public void onBackgroundSwitcherEvent(ShowBackgroundSwitcherEvent event) {
        coordinator.showBackgroundSwitcher();
    }


    // ---------------------------------------------
    // Continue from one step to the next
    // ---------------------------------------------

    @Subscribe
    public void onContinueFromBuilder(ContinueFromBuilderEvent event) {
        // The builder's content is stored before moving on, so creation can read it back from the
        // state machine later.
        Platform.getStateMachine().setPinchogramContent(event.pinchogramContent);
        coordinator.continueToCheckout();
    }

    @Subscribe
    public void onContinueFromCheckout(ContinueFromCheckoutEvent event) {
        // Only registered users get past checkout. Everyone else triggers a LoginRequestEvent that
        // wraps this event, and their delivery details are not saved.
        if (Platform.getStateMachine().hasRegisteredUser()) {
            Platform.getStateMachine().setPinchogramFormDeliveryDetails(event.pinchogramCheckoutForm);
            coordinator.showPaymentOptionSelectionSheet();
        } else {
            bus.post(new LoginRequestEvent(event));
        }
    }


    // ---------------------------------------------
    // Create and order pinchogram (BEGIN)
    // ---------------------------------------------

    @Subscribe
    public void onInitPinchogramPaymentEvent(PinchogramSelectPaymentOptionFragment.InitiatePinchogramPaymentEvent event) {
        // The web payment screen is shown before the payment starts.
        coordinator.showWebPaymentFragment();
        paymentController.startPinchogramPayment(event.getPaymentTransaction());
    }

    @Subscribe
    public void onCreatePinchogram(CreatePinchogramEvent event) {
        // Builds the order entirely from state the earlier steps stored: the template from the
        // fetch, the content from the builder and the delivery details from checkout. Only the
        // transaction comes from the event.
        Pinchogram pinchogram = PinchogramFactory.create(
                Platform.getStateMachine().getPinchogramTemplate(),
                Platform.getStateMachine().getPinchogramContent(),
                Platform.getStateMachine().getPinchogramFormDeliveryDetails(),
                event.getPaymentTransaction());

        // Creation runs as a task. Its outcome comes back as CreatePinchogramTask.Result to
        // onPinchogramCreated.
        Runner.run(new CreatePinchogramTask(pinchogram));
    }

    // The result of the CreatePinchogramTask
    @Subscribe
    public void onPinchogramCreated(CreatePinchogramTask.Result result) {
        if (result.getPinchogram() != null) {
            // The receipt URL is worked out before clearPayment, because it reads the transaction
            // that clearPayment drops.
            String receiptUrl = getReceiptUrl(result.getPinchogram(), paymentController.getPaymentTransaction());
            coordinator.continueToPaymentConfirmation(receiptUrl);
        }
        // The payment is cleared whether or not creation returned a pinchogram. On a null result
        // no confirmation is shown, but the transaction is still dropped.
        paymentController.clearPayment();
    }
    // ---------------------------------------------
    //  Create and order pinchogram (FINISH)
    // ---------------------------------------------

    @Subscribe
    public void onEditTextElement(EditTextElementEvent event) {
        PinchogramTemplate pinchogramTemplate = Platform.getStateMachine().getPinchogramTemplate();
        // Falls back to an empty colour list when no template is loaded, so the coordinator never
        // receives a null list.
        List colors = pinchogramTemplate == null ? new ArrayList<>() : pinchogramTemplate.getColors();
        coordinator.showEditText(event.textElement, event.editListener, event.cancelListener, colors,
                event.textSize, event.pinchogramHeight, event.pinchogramWidth);
    }
    // ---------------------------------------------------

    @Subscribe
    public void onEditGiftCardElement(EditGiftCardEvent event) {
        // Unpacks the gift card element into plain values for the editor. The element and its gift
        // card amount must both be non-null.
        coordinator.showEditGiftCard(event.giftCardElement.getGiftCardAmount().getValue(),
                event.giftCardElement.getSenderText(),
                event.giftCardElement.getText(),
                event.giftCardElement.getGiftCardAmount().getCurrencySymbol(),
                event.giftCardElement.getBackgroundImage(),
                event.editListener,
                event.cancelListener);
    }


    // -----------------------------------------------------------------------------------------------------------------
    // Pinchogram Template Fetch Callbacks
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void pinchogramTemplateFetchFailed(String path) {
        // Each fetch failure becomes a PinchogramErrorEvent on the bus, which is handled by
        // onPinchogramError above.
        bus.post(new PinchogramErrorEvent("Failed to fetch template, for path: " + path));
    }

    @Override
    public void pinchogramVenueFetchFailed(String path, String venueId) {
        bus.post(new PinchogramErrorEvent("Failed to fetch venue, for path: " + path + ", with venueId: " + venueId));
    }

    @Override
    public void pinchogramVenueIsClosed(String path, String venueId) {
        // The closed-venue case shows a fixed message and leaves out the path and venue id.
        bus.post(new PinchogramErrorEvent("Giftcard service is not available at the moment"));
    }

    @Override
    public void pinchogramContentFetchFailed(String path, String contentUrl) {
        bus.post(new PinchogramErrorEvent("Failed to fetch content, for path: " + path + ", using contentUrl: " + contentUrl));
    }

    @Override
    public void pinchogramTemplateFetchSuccessful(PinchogramTemplate pinchogramTemplate, PinchogramContent pinchogramContent, Venue pinchogramVenue) {
        // Template, content and venue are all stored before the builder is shown, so they are in
        // place when it appears.
        Platform.getStateMachine().setPinchogramTemplate(pinchogramTemplate);
        Platform.getStateMachine().setPinchogramContent(pinchogramContent);
        Platform.getStateMachine().setPinchogramVenue(pinchogramVenue);
        coordinator.showPinchogramBuilder();
    }


    // -----------------------------------------------------------------------------------------------------------------
    // Android Lifecycle
    // -----------------------------------------------------------------------------------------------------------------

    public boolean isThisMyActivity(Activity activity) {
        // Only MainActivity counts. Other activities' resume and pause calls leave the bus
        // registration as it is.
        return (activity instanceof MainActivity);
    }

    @Override
    public void onAppResumed(Activity activity) {
        // Registration happens on resume and removal on pause, and both apply only to
        // MainActivity. Keeping them paired matters because Otto rejects unregistering an object
        // that is not registered.
        if (isThisMyActivity(activity)) {
            applicationContext = activity.getApplicationContext();
            bus.register(this);
        }
    }

    @Override
    public void onAppPaused(Activity activity) {
        if (isThisMyActivity(activity)) {
            bus.unregister(this);
        }
    }

    @Override
    public void onActivityWillStop(Activity activity) {
    }

    @Override
    public void onActivityWillDestroy(Activity activity) {
    }

    private String getReceiptUrl(Pinchogram pinchogram, PaymentTransaction paymentTransaction) {
        return null;
    }
}
