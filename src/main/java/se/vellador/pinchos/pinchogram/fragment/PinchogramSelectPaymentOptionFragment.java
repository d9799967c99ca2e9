/*
 * Shows the payment choice sheet for a pinchogram purchase and turns a tap on any option into one
 * InitiatePinchogramPaymentEvent on the bus. The overrides supply the venue and a click listener
 * for each kind of option. Each listener builds a PaymentTransaction through
 * createPaymentTransaction, then goes through onClick, which wraps the transaction in an event,
 * posts it and dismisses the sheet. Venue and amount are read from the platform state machine's
 * pinchogram state when the tap happens, and hideToolbar reports true for ToolbarHiding.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.util.Log;
import android.view.View;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.enduserclient.model.BrowserInfo;
import se.vellador.pinchos.enduserclient.model.PaymentProfile;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.fragment.payment.PaymentSelectionBottomSheet;
import se.vellador.pinchos.view.ToolbarHiding;

public class PinchogramSelectPaymentOptionFragment extends PaymentSelectionBottomSheet implements ToolbarHiding {

    /**
     * All three create...Event methods below return this type, so subscribers receive one event
     * type whichever option was picked.
     */
    public static class InitiatePinchogramPaymentEvent {

        PaymentTransaction paymentTransaction;

        public InitiatePinchogramPaymentEvent(PaymentTransaction paymentTransaction) {
            this.paymentTransaction = paymentTransaction;
        }

        public PaymentTransaction getPaymentTransaction() {
            return paymentTransaction;
        }
    }

    @Override
    protected Venue getVenue() {
        return Platform.getStateMachine().getPinchogramVenue();
    }

    @Override
    protected View.OnClickListener createOnClickListenerForMobilePay(String accountId) {
        return v -> {
            // Sends a null profile id with a fixed provider name, so createPaymentTransaction
            // attaches no browser info to this transaction.
            onClick(this.createPaymentTransaction(null, "mobilePayBambora"));
        };
    }

    @Override
    protected View.OnClickListener createOnClickListenerForNewProfile(String provider) {
        return v -> {
            onClick(this.createPaymentTransaction(null, provider));
        };
    }

    @Override
    protected View.OnClickListener createOnClickListenerForProfile(PaymentProfile paymentProfile, String provider) {
        return v -> {
            onClick(this.createPaymentTransaction(paymentProfile.getId(), provider));
        };
    }

    /**
     * Shared by every listener: it builds the event, posts it on the bus inherited from the parent
     * sheet, then dismisses the sheet, so one tap yields one post.
     */
    private void onClick(PaymentTransaction paymentTransaction) {

        Object event = this.createPayWithSavedCardEvent(paymentTransaction);

        bus.post(event);

        this.dismiss();
    }

    @Override
    public Object createPayWithMobilePayEvent(PaymentTransaction paymentTransaction) {
        return new InitiatePinchogramPaymentEvent(paymentTransaction);
    }

    @Override
    public Object createPayWithNewCardEvent(PaymentTransaction paymentTransaction) {
        return new InitiatePinchogramPaymentEvent(paymentTransaction);
    }

    @Override
    public Object createPayWithSavedCardEvent(PaymentTransaction paymentTransaction) {
        return new InitiatePinchogramPaymentEvent(paymentTransaction);
    }

    @Override
    public PaymentTransaction createPaymentTransaction(String paymentProfileId, String paymentProvider) {
        PaymentTransaction paymentTransaction = new PaymentTransaction();
        paymentTransaction.setVenueId(getVenue().getId());
        paymentTransaction.setPaymentProfileId(paymentProfileId);
        paymentTransaction.setPaymentProvider(paymentProvider);
        // The amount is the pinchogram content's total at the moment of the tap, so the state
        // machine must already hold pinchogram content and a pinchogram venue when an option is
        // tapped.
        paymentTransaction.setAmount(Platform.getStateMachine().getPinchogramContent().getTotalAmount());

        if (paymentProfileId != null) {
            // Add browser info for payments with a saved profile
            BrowserInfo browserInfo = getBrowserInfo();
            paymentTransaction.setBrowserInformation(browserInfo);
            Log.d("BrowserInfo", browserInfo.toString());
        }
        return paymentTransaction;
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }
}
