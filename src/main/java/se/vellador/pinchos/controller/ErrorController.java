/*
 * Turns communication errors from the Otto bus into user-facing events posted back on the same
 * bus. onComError reads the event's SOError, maps it to an SOErrorEnum and chooses one outcome for
 * each value: an alert with a fixed string resource, an alert carrying the server's message, or a
 * dedicated event for screens that handle the case themselves. The constructor pulls the bus from
 * the object graph, and every handler relies on that injection having run.
 */
package se.vellador.pinchos.controller;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.InviteFriendTask;
import se.rensavia.silentorder.app.platform.lib.event.CommunicationErrorEvent;
import se.rensavia.silentorder.clientcommon.SOError;
import se.rensavia.silentorder.clientcommon.SOErrorEnum;
import se.vellador.pinchos.R;
import se.vellador.pinchos.event.AlertEvent;
import se.vellador.pinchos.event.AlertEventWithStringId;
import se.vellador.pinchos.event.ProductsNoLongerInAssortmentEvent;
import se.vellador.pinchos.event.TakeAwayReservationExpiredEvent;

public class ErrorController {

    @Inject
    protected Bus bus;

    /**
     * Fills the injected bus field, which every handler below posts to.
     */
    public ErrorController() {
        ObjectGraphHelper.inject(this);
    }

    @Subscribe
    public void onComError(CommunicationErrorEvent event) {

        // Errors without an SOError are dropped.
        if (event.getSoError() == null) {
            return;
        }

        SOErrorEnum soError;
        // If toEnum throws, the client does not know this error code; the user still sees the
        // server's message for it.
        try {
            soError = event.getSoError().toEnum();
        } catch (IllegalArgumentException e) {
            irrecoverableGeneralError(event.getSoError());
            return;
        }

        // Any enum value without a case here posts nothing.
        switch (soError) {
            case NO_REQUEST_INFO:
                irrecoverableGeneralError(event.getSoError());
                break;
            case INCOMPLETE_REQUEST_INFO:
                irrecoverableGeneralError(event.getSoError());
                break;
            // API_VERSION_TOO_OLD and APP_VERSION_TOO_OLD both lead to the same update alert.
            case API_VERSION_TOO_OLD:
                updateApiError();
                break;
            case RESOURCE_NOT_FOUND:
                irrecoverableGeneralError(event.getSoError());
                break;
            case RESOURCE_ALREADY_USED:
                irrecoverableGeneralError(event.getSoError());
                break;
            case RESOURCE_ALREADY_EXISTS:
                // This conflict is shown only when the failing worker is an InviteFriendTask; from
                // any other worker nothing is posted.
                if (event.getWorker() instanceof InviteFriendTask) {
                    bus.post(new AlertEventWithStringId(R.string.on_friend_already_invited));
                }
                break;
            case ID_NOT_ALLOWED_ON_ADD:
                irrecoverableGeneralError(event.getSoError());
                break;
            case OBJECT_CANNOT_BE_SERIALIZED:
                irrecoverableGeneralError(event.getSoError());
                break;
            case MONGO_EXCEPTION:
                irrecoverableGeneralError(event.getSoError());
                break;
            case FAILED_TO_CREATE_URL:
                irrecoverableGeneralError(event.getSoError());
                break;
            case UNKNOWN_ACCOUNT:
                irrecoverableGeneralError(event.getSoError());
                break;
            case INCORRECT_CREDENTIALS:
                irrecoverableGeneralError(event.getSoError());
                break;
            case LOCKED_ACCOUNT:
                accountLockedError();
                break;
            case EXCESSIVE_ATTEMPTS:
                irrecoverableGeneralError(event.getSoError());
                break;
            case AUTHENTICATION_EXCEPTION:
                irrecoverableGeneralError(event.getSoError());
                break;
            case EMAIL_ERROR:
                irrecoverableGeneralError(event.getSoError());
                break;
            case SMS_ERROR:
                irrecoverableGeneralError(event.getSoError());
                break;
            case ILLEGAL_REQUEST:
                irrecoverableGeneralError(event.getSoError());
                break;
            case PHONE_NUMBER_FORMAT_ERROR:
                wrongNumberFormatError();
                break;
            case NO_PUSH_TOKEN:
                irrecoverableGeneralError(event.getSoError());
                break;
            // Offer, order-state, amount and billing errors all show the fixed manual-payment
            // alert instead of the server message.
            case OFFER_ERROR:
                irrecoverablePaymentError();
                break;
            case OFFER_OVERUSE:
                irrecoverablePaymentError();
                break;
            case NOT_YET_IMPLEMENTED:
                irrecoverablePaymentError();
                break;
            case PROPERTY_NOT_ALLOWED:
                irrecoverableGeneralError(event.getSoError());
                break;
            case RESET_PASSWORD_TIMEOUT_EXCEPTION:
                irrecoverableGeneralError(event.getSoError());
                break;
            case INVALID_USER_AGENT:
                irrecoverableGeneralError(event.getSoError());
                break;
            case INVALID_APP_FROM_USER_AGENT:
                irrecoverableGeneralError(event.getSoError());
                break;
            case LIST_LIMIT_TOO_LARGE:
                irrecoverableGeneralError(event.getSoError());
                break;
            case NOT_LOCATABLE:
                irrecoverableGeneralError(event.getSoError());
                break;
            case INCORRECT_ORDER_STATE:
                irrecoverablePaymentError();
                break;
            case APP_VERSION_TOO_OLD:
                updateApiError();
                break;
            case SERVER_ERROR:
                irrecoverableGeneralError(event.getSoError());
                break;
            case OBJECT_IS_OLD:
                irrecoverableGeneralError(event.getSoError());
                break;
            case VENUE_CLOSED:
                venueClosed();
                break;
            case INCORRECT_SUM:
                irrecoverablePaymentError();
                break;
            case INCORRECT_CURRENCY:
                irrecoverablePaymentError();
                break;
            case INCORRECT_TIP:
                irrecoverablePaymentError();
                break;
            case INCORRECT_PRODUCTS_IN_ORDER:
                // The whole SOError is passed along, so the receiver of the event gets the full
                // error rather than an alert text.
                productsNoLongerInAssortmentError(event.getSoError());
                break;
            case INVALID_NODE:
                // INVALID_NODE is reported to the user as an unknown table code.
                tableCodeNotFound();
                break;
            case BILLING_NOT_ALLOWED:
                irrecoverablePaymentError();
                break;
            case PAYMENT_PROVIDER_NOT_SUPPORTED:
                irrecoverablePaymentError();
                break;
            case PAYMENT_DECLINED:
                paymentDeclined();
                break;
            case PAYMENT_DECLINED_CARD_HAS_EXPIRED:
                cardExpired();
                break;
            case PAYMENT_PROFILE_REGISTRATION_FAILED:
                irrecoverableGeneralError(event.getSoError());
                break;
            case INCORRECT_DISCOUNT_AMOUNT:
                irrecoverablePaymentError();
                break;
            case NO_INVOICE_ADDRESS:
                irrecoverableGeneralError(event.getSoError());
                break;
            // Age, birthday, golden-ticket and discount-code errors all show the server's own
            // message.
            case UNDER_AGE_USER:
            case CANNOT_CHANGE_BIRTHDAY:
            case GOLDEN_TICKET_ALREADY_CLAIMED:
            case GOLDEN_TICKET_REQUIRED:
            case GOLDEN_TICKET_OVERCHARGED:
                irrecoverableGeneralError(event.getSoError());
                break;
            case DISCOUNT_CODE_EXPIRED:
            case DISCOUNT_CODE_NOT_ALLOWED_ON_VENUE:
            case DISCOUNT_CODE_USED:
            case DISCOUNT_CODE_NOT_FOUND:
                irrecoverableGeneralError(event.getSoError());
                break;
            case TAKEAWAY_RESERVATION_EXPIRED:
                // No alert is posted here; subscribers to TakeAwayReservationExpiredEvent decide
                // what to show.
                bus.post(new TakeAwayReservationExpiredEvent());
                break;
            case OTHER_USER_HAS_PAYMENT_PENDING:
                irrecoverableGeneralError(event.getSoError());
                break;
        }
    }

    private void noSwedishAddressError() {
        bus.post(new AlertEventWithStringId(R.string.no_residential_address));
    }

    private void wrongNumberFormatError() {
        bus.post(new AlertEventWithStringId(R.string.invalid_phone_format));
    }

    private void productsNoLongerInAssortmentError(SOError soError) {
        bus.post(new ProductsNoLongerInAssortmentEvent(soError));
    }

    private void paymentDeclined() {
        bus.post(new AlertEventWithStringId(R.string.payment_declined));
    }

    private void cardExpired() {
        bus.post(new AlertEventWithStringId(R.string.card_expired));
    }

    private void tableCodeNotFound() {
        bus.post(new AlertEventWithStringId(R.string.table_code_not_found));
    }

    private void venueClosed() {
        bus.post(new AlertEventWithStringId(R.string.restaurant_closed));
    }

    private void accountLockedError() {
        bus.post(new AlertEventWithStringId(R.string.account_locked));
    }

    private void updateApiError() {
        bus.post(new AlertEventWithStringId(R.string.update_app));
    }

    /**
     * Shows the server text verbatim. An error without a message shows no alert.
     */
    private void irrecoverableGeneralError(SOError soError) {
        if (soError.getMessage() == null) {
            return;
        }
        bus.post(new AlertEvent(soError.getMessage()));
    }

    /**
     * Ignores the server's message and shows the same pay_manually text for every payment error
     * routed here.
     */
    private void irrecoverablePaymentError() {
        bus.post(new AlertEventWithStringId(R.string.pay_manually));
    }
}
