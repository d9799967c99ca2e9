/*
 * Runs the in-app bill payment flow by reacting to bus events. It keeps the payment order, the
 * ongoing transaction, gift card transactions and the loyalty flag in the platform state machine,
 * so static helpers and other controllers can read the same state. Screens inside the payment
 * dialog are shown through dialogFragmentManager and dialogContainerId, while the dialog itself
 * sits in the inherited fragmentManager and container. A typical path is PayMobileEvent, then
 * PaymentDialogEvent, the bonus step, ContinueToPaymentEvent, card registration,
 * InitAppPaymentEvent, status events, settleBill and finally afterBillWasSettled, which posts
 * PostPayEvent.
 */
package se.vellador.pinchos.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.transition.Fade;

import com.example.bookingclient.model.Reservation;
import com.squareup.otto.Subscribe;

import java.util.Date;
import java.util.List;

import se.rensavia.silentorder.app.platform.app2app.lib.event.AbortedEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.CouldNotReachServerEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.PaymentProfileRemovedEvent;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.CancelPaymentTask;
import se.rensavia.silentorder.app.platform.lib.com.InitAppPaymentTask;
import se.rensavia.silentorder.app.platform.lib.com.OrderTask;
import se.rensavia.silentorder.app.platform.lib.com.RemovePaymentProfileTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.SettleBillManuallyTask;
import se.rensavia.silentorder.app.platform.lib.com.SettleBillTask;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.app.platform.lib.event.BillSettledManuallyEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillSettledSinceFreeEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillSettledThruPSPEvent;
import se.rensavia.silentorder.app.platform.lib.event.CommunicationErrorEvent;
import se.rensavia.silentorder.app.platform.lib.event.InitAppPaymentEvent;
import se.rensavia.silentorder.app.platform.lib.event.PaymentStatusEvent;
import se.rensavia.silentorder.app.platform.lib.event.PaymentSuccess;
import se.rensavia.silentorder.app.platform.lib.event.ProformaEvent;
import se.rensavia.silentorder.app.platform.lib.event.RegisterCardRequestEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.R;
import se.vellador.pinchos.com.RefreshTask;
import se.vellador.pinchos.controller.Bill.OldBillController;
import se.vellador.pinchos.coordinator.FlowType;
import se.vellador.pinchos.enduserclient.model.AppPayment;
import se.vellador.pinchos.enduserclient.model.Event;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.PaymentStatus;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.event.InvoiceDetailsRequestEvent;
import se.vellador.pinchos.event.LocalMessageEvent;
import se.vellador.pinchos.event.PayBillEvent;
import se.vellador.pinchos.event.SettleBillableRequestEvent;
import se.vellador.pinchos.event.StartAppLinkEvent;
import se.vellador.pinchos.event.ThanksForTonightEvent;
import se.vellador.pinchos.event.ToastEvent;
import se.vellador.pinchos.event.WaiterIWantToPayEvent;
import se.vellador.pinchos.event.payments.BonusPaymentFragmentContinueEvent;
import se.vellador.pinchos.event.payments.ContinueToPaymentEvent;
import se.vellador.pinchos.event.payments.PayMobileEvent;
import se.vellador.pinchos.event.payments.PaymentDialogEvent;
import se.vellador.pinchos.fragment.InvoiceDetailsFragment;
import se.vellador.pinchos.fragment.SelectGiftCardFragment;
import se.vellador.pinchos.fragment.payment.FreePaymentFragment;
import se.vellador.pinchos.fragment.payment.PayBillBottomSheetFragment;
import se.vellador.pinchos.fragment.payment.PaymentBonusFragment;
import se.vellador.pinchos.fragment.payment.PaymentDialogFragment;
import se.vellador.pinchos.fragment.payment.PaymentSelectionBottomSheet;
import se.vellador.pinchos.fragment.payment.PaymentTotalFragment;
import se.vellador.pinchos.fragment.payment.PaymentWebViewFragment;
import se.vellador.pinchos.util.GetUtils;

public class PaymentController extends AbstractFlowController {
    public static final String USE_BONUS = "useBonus";
    /**
     * Child manager of the PaymentDialogFragment that holds the inner payment screens. It is null
     * when no dialog is bound, and reset clears it.
     */
    private FragmentManager dialogFragmentManager;
    /**
     * Boxed so reset can clear it. presentFragment takes an int, so this must be set before any
     * inner screen is shown, because unboxing null throws.
     */
    public Integer dialogContainerId;
    /**
     * Paused when the app pauses and restarted on resume if it had been started.
     * cleanupPaymentAttempt discards it.
     */
    private PaymentStatusChecker paymentStatusChecker;
    /**
     * Amount from the last ContinueToPaymentEvent, also written to appStorage under
     * "paymentAmount".
     */
    private Money totalAmount;

    /**
     * Reads the loyalty flag from the shared state machine, so any caller sees the same choice the
     * settle request sends.
     */
    public static boolean getShouldUseBonus() {
        return Platform.getStateMachine().getUseLoyalty();
    }

    @Override
    public void onAppResumed(Activity activity) {
        super.onAppResumed(activity);
        continuePaymentIfNecessary();
    }

    @Override
    public void onAppPaused(Activity activity) {
        super.onAppPaused(activity);
        if (paymentStatusChecker != null)
            paymentStatusChecker.pause();
    }

    @Override
    public void onActivityWillStop(Activity activity) {

    }

    @Override
    public void onActivityWillDestroy(Activity activity) {

    }


    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void setTarget(FragmentManager fragmentManager, int containerId) {
        super.setTarget(fragmentManager, containerId);

        Fragment fragment = null;
        if (fragmentManager == null) {
            fragment = null;
        } else {
            fragment = fragmentManager.findFragmentById(containerId);
        }

        if (fragment instanceof PaymentDialogFragment) {
            PaymentDialogFragment paymentDialogFragment = (PaymentDialogFragment) fragment;
            this.dialogFragmentManager = paymentDialogFragment.getChildFragmentManager();
            this.dialogContainerId = paymentDialogFragment.getDialogContainerId();
        }
    }

    @Override
    public void reset() {
        dialogFragmentManager = null;
        dialogContainerId = null;
        totalAmount = null;
        Platform.getStateMachine().setGiftCardTransactions(null);
        cancelOngoingPayment(true);
    }

    @Override
    public void start() {
        PayBillBottomSheetFragment dialog = new PayBillBottomSheetFragment();
        dialog.show(fragmentManager, "PayBillBottomSheetFragment");
    }

    public PaymentDialogFragment getPaymentDialogFragment() {
        // Returns null when no target is set, or when the container holds some other fragment.
        if (fragmentManager == null) {
            return null;
        }
        Fragment paymentDialogFragment = fragmentManager.findFragmentById(containerId);
        return paymentDialogFragment instanceof PaymentDialogFragment ? ((PaymentDialogFragment) paymentDialogFragment) : null;
    }

    @Override
    public boolean inProcess() {
        return getPaymentDialogFragment() != null;
    }

    public boolean dialogInProcess() {
        // True only when the dialog is showing and its inner back stack has at least one entry.
        return inProcess() && canGoBack();
    }

    @Override
    public boolean canGoBack() {
        // Counts entries on the dialog's child back stack. insertBonusFragment and presentFragment
        // with addToBackStack add these entries.
        return dialogFragmentManager != null && dialogFragmentManager.getBackStackEntryCount() > 0;
    }


    /**
     * Takes the last fragment the child manager lists as the topmost one, and returns null for an
     * empty list. onRegisterCardRequest uses it as the Context for the Danish alert.
     */
    public Fragment getCurrentDialogFragment() {
        if (dialogFragmentManager == null) {
            return null;
        }
        List<Fragment> fragmentList = dialogFragmentManager.getFragments();
        int lastIndex = fragmentList.size() - 1;
        return lastIndex >= 0 ? fragmentList.get(lastIndex) : null;
    }

    public void dismissPaymentDialog() {
        if (!inProcess()) {
            return;
        }
        // The name "PaymentDialogFragment" matches the back stack entry that onPayMobile adds
        // through getTag. The inclusive pop therefore removes the dialog and everything above it.
        // The pop is asynchronous, so reset runs before the fragments are gone.
        fragmentManager.popBackStack("PaymentDialogFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        reset();
    }

    public void onClose() {
        dismissPaymentDialog();
    }

    public String getTag(Fragment fragment) {
        // Used both as fragment tag and back stack name. Two instances of one class share a tag,
        // so a pop by name goes back to the most recent one.
        return fragment.getClass().getSimpleName();
    }

    public void insertBonusFragment() {
        // Uses add rather than replace, so the bonus step is stacked in the dialog container with
        // its own back stack entry. This needs dialogFragmentManager and dialogContainerId to be
        // bound first.
        PaymentBonusFragment bonusFragment = newBonusPaymentFragmentInstance();
        FragmentTransaction transaction = dialogFragmentManager.beginTransaction();
        String tag = getTag(bonusFragment);
        transaction.add(dialogContainerId, bonusFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Replaces whatever fills the container on the given manager and tags the entry with the class
     * simple name. commit is asynchronous, so the new fragment appears after the current message
     * loop turn.
     */
    private void presentFragment(Fragment fragment, boolean addToBackStack, FragmentManager manager, int containerId, Object clientMessage) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        String tag = getTag(fragment);
        fragmentTransaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }

    private void continuePaymentIfNecessary() {
        // A checker that onAppPaused paused resumes checking.
        if (paymentStatusChecker != null && paymentStatusChecker.isStarted()) {
            paymentStatusChecker.restart();
        }
    }

    @Subscribe
    public void onAbort(AbortedEvent event) {
        if (event.getType() == FlowType.Pay || inProcess()) {
            dismissPaymentDialog();
        }
    }

    @Subscribe
    public void onSettleBillableRequest(SettleBillableRequestEvent event) {
        // Anonymous users are sent to login with the original event attached, so the request can
        // be replayed after login.
        if (Platform.getStateMachine().hasRegisteredUser()) {
            start();
        } else {
            bus.post(new LoginRequestEvent(event));
        }
    }

    @Subscribe
    public void onPayMobile(PayMobileEvent payMobileEvent) {
        if (!Platform.getStateMachine().hasRegisteredUser()) {
            bus.post(new LoginRequestEvent(payMobileEvent));
            return;
        }

        PaymentDialogFragment paymentDialogFragment = new PaymentDialogFragment();
        presentFragment(paymentDialogFragment, true, fragmentManager, containerId, payMobileEvent);
    }


    @Subscribe
    public void onProformaEvent(ProformaEvent evt) {
        // Every later step reads the order stored here, for example the invoice sum, the
        // order-and-pay flag, the venue and the transactions list.
        Platform.getStateMachine().setPaymentOrder(evt.getOrder());
    }

    @Subscribe
    public void onPaymentDialogEvent(PaymentDialogEvent paymentDialogEvent) {
        dialogContainerId = paymentDialogEvent.containerId;
        dialogFragmentManager = paymentDialogEvent.fragmentManager;

        boolean hasOngoingPayment = getOngoingPayment() != null;

        if (!hasOngoingPayment) {
            insertBonusFragment();
        } else {
            presentPaymentWebView(null, null);
        }
    }


    @Subscribe
    public void onBonusPaymentFragmentContinue(BonusPaymentFragmentContinueEvent bonusPaymentFragmentContinue) {
        Order proformaOrder = Platform.getStateMachine().getPaymentOrder();
        if (proformaOrder.isOrderAndPay()) {
            continueToPaymentUsingOrderSum();
        } else {
            showPaymentTotalFragment(bonusPaymentFragmentContinue);
        }
    }


    @Subscribe
    public void onContinueFromSelectGiftCard(SelectGiftCardFragment.ContinueEvent selectGiftCardFragmentContinueEvent) {
        Order proformaOrder = Platform.getStateMachine().getPaymentOrder();
        if (proformaOrder.isOrderAndPay()) {
            OldBillController billController = selectGiftCardFragmentContinueEvent.getBillController();
            onContinueToPayment(new ContinueToPaymentEvent(billController.getTotalAmount()));
        } else {
            showPaymentTotalFragment(selectGiftCardFragmentContinueEvent);
        }
    }

    private void showPaymentTotalFragment(Object event) {
        // Fades in and replaces the current inner screen, adding a back stack entry so back
        // returns to the previous step.
        PaymentTotalFragment paymentTotalFragment = newPaymentTotalFragment();
        paymentTotalFragment.setEnterTransition(new Fade(Fade.IN));
        presentFragment(paymentTotalFragment, true, dialogFragmentManager, dialogContainerId, event);
    }

    private void continueToPaymentUsingOrderSum() {
        // Example: an invoice sum of 245.00 becomes a ContinueToPaymentEvent of 245.00 and goes
        // through onContinueToPayment like any other amount.
        Money orderSum = Platform.getStateMachine().getPaymentOrder().getInvoice().getSum();
        onContinueToPayment(new ContinueToPaymentEvent(orderSum));
    }

    @Subscribe
    public void onContinueToPayment(ContinueToPaymentEvent continueToPaymentEvent) {
        totalAmount = continueToPaymentEvent.totalAmount;
        if (totalAmount == null) {
            bus.post(new AbortedEvent(FlowType.Pay));
            return;
        }
        appStorage.saveSerializable("paymentAmount", totalAmount);
        // Nothing left to pay: settle the bill as free
        if (totalAmount.getValue() <= 0.01) {
            Order order = Platform.getStateMachine().getPaymentOrder();
            if (order == null) {
                bus.post(new AbortedEvent(FlowType.Pay));
                return;
            }
            Invoice invoice = order.getInvoice();
            if (invoice == null) {
                bus.post(new AbortedEvent(FlowType.Pay));
                return;
            }
            Money discountSum = invoice.getDiscountSum();
            // Built with provider "free" and the invoice discount sum. settleBill does nothing if
            // this event yields no transaction.
            PayBillEvent payBillEvent = new PayBillEvent(totalAmount, discountSum, null, "free", null);
            FreePaymentFragment freePaymentFragment = new FreePaymentFragment();
            presentFragment(freePaymentFragment, true, dialogFragmentManager, dialogContainerId, null);
            // The free fragment is passed as the error delegate, so the Runner reports errors to
            // the screen the user is looking at.
            settleBill(payBillEvent, null, freePaymentFragment);
            return;
        }
        // The method sheet is shown on the dialog's child manager, above the current inner screen.
        PaymentSelectionBottomSheet dialog = PaymentSelectionBottomSheet.newInstance();
        String tag = getTag(dialog);
        dialog.show(dialogFragmentManager, tag);
    }

    @Subscribe
    public void onRegisterCardRequest(RegisterCardRequestEvent registerCardRequestEvent) {
        // The phone prefix "45" marks a Danish user. For example, "4512345678" counts, while
        // "4670..." does not, and a null phone counts as not Danish. The provider check is
        // case-sensitive against "bambora".
        String phone = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getPhone);
        boolean isDanish = phone == null ? false : phone.startsWith("45");
        boolean isBambora = "bambora".equals(registerCardRequestEvent.getPaymentTransaction().getPaymentProvider());

        // Danish users paying through Bambora have to confirm a reminder first
        if (isDanish && isBambora) {
            // The Context comes from the topmost inner fragment, so the dialog must be open. The
            // alert cannot be cancelled, and its only button continues, so the user can leave it
            // only by confirming.
            AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentDialogFragment().getContext());
            builder.setTitle(R.string.reminder);
            builder.setMessage(R.string.danish_payment_alert);
            builder.setPositiveButton(R.string.i_understand, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    initAppPayment(registerCardRequestEvent.getPaymentTransaction());
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            initAppPayment(registerCardRequestEvent.getPaymentTransaction());
        }
    }

    private void initAppPayment(PaymentTransaction transaction) {
        // The transaction is stamped with the user id and the venue id of the payment order before
        // the task is queued. If either the user or the order is missing, it returns without
        // starting anything.
        User user = Platform.getStateMachine().getUser();
        if (user == null) {
            return;
        }

        transaction.setUserId(user.getId());

        Order order = Platform.getStateMachine().getPaymentOrder();
        if (order == null) {
            return;
        }
        transaction.setVenueId(order.getCheckIn().getVenueId());
        Runner.run(new InitAppPaymentTask(transaction));
    }

    @Subscribe
    public void onInitAppPayment(InitAppPaymentEvent initAppPaymentEvent) {
        // Responses for any transaction other than the ongoing one are dropped, as are responses
        // without an app payment.
        PaymentTransaction ongoingPayment = getOngoingPayment();
        if (ongoingPayment == null) {
            return;
        }
        if (!PaymentTransactionComparator.sameTransactionId(ongoingPayment, initAppPaymentEvent.getPaymentTransaction())) {
            return;
        }
        AppPayment payment = initAppPaymentEvent.getAppPayment();
        if (payment == null) {
            return;
        }

        startCheckingPaymentStatus();

        Uri initUri = Uri.parse(payment.getInitUrl().getHref());
        if (initUri == null) {
            return;
        }

        // Web URLs open in the payment web view, anything else is handed to another app
        String scheme = initUri.getScheme();
        switch (scheme) {
            case "http":
            case "https":
                presentPaymentWebView(payment, initAppPaymentEvent);
                break;

            default:
                // Non-web schemes are wrapped in an ACTION_VIEW intent, and a StartAppLinkEvent
                // asks for it to be started, so another app handles the payment.
                Intent appIntent = new Intent(Intent.ACTION_VIEW, initUri);
                bus.post(new StartAppLinkEvent(appIntent, null));
                break;
        }
    }

    private void startCheckingPaymentStatus() {
    }

    public void presentPaymentWebView(AppPayment payment, Object message) {
        // A null payment gives a null URL, which onPaymentDialogEvent uses to reopen the
        // in-progress payment. With no dialog to show it in, the ongoing payment is cancelled and
        // removed instead.
        if (dialogFragmentManager != null) {
            String url = payment != null ? payment.getInitUrl().getHref() : null;
            PaymentWebViewFragment paymentWebViewFragment = PaymentWebViewFragment.newInstance(url);
            presentFragment(paymentWebViewFragment, true, dialogFragmentManager, dialogContainerId, message);
        } else {
            cancelOngoingPayment(true);
        }
    }

    @Subscribe
    public void onStatusEvent(PaymentStatusEvent statusEvent) {
        // Status events for other transactions are ignored, so a late event from an earlier
        // attempt does not affect the current one.
        if (PaymentTransactionComparator.sameTransactionId(statusEvent.getPaymentTransaction(), getOngoingPayment())) {
            onPaymentStatus(statusEvent.getPaymentStatus());
        }
    }

    private void onPaymentStatus(PaymentStatus paymentStatus) {
        // A null status only cleans up the attempt and leaves the ongoing transaction in place.
        // CANCELED and FAILED share a path that also removes it. REFUNDED shows a toast and
        // removes it without cleanup. Statuses not listed fall through the switch with no effect.
        if (paymentStatus == null) {
            cleanupPaymentAttempt();
            return;
        }
        switch (paymentStatus.getStatus()) {
            case PENDING:
                // Keeps one checker running while the payment is pending, and starts the existing
                // one only if it is not already running.
                if (paymentStatusChecker == null) {
                    startCheckingPaymentStatus();
                } else {
                    if (!paymentStatusChecker.isStarted()) {
                        paymentStatusChecker.start();
                    }
                }
                break;
            case CANCELED:
                onPaymentCancelled();
                break;
            case RESERVED:
                onPaymentReserved();
                break;
            case CAPTURED:
                onPaymentCaptured();
                break;
            case FAILED:
                onPaymentCancelled();
                break;
            case REFUNDED:
                bus.post(new ToastEvent("Payment Status: Refunded" ));
                Platform.getStateMachine().removeOngoingPayment();
                break;
        }
    }

    public static void cancelOngoingPayment() {
        // Queues the cancel but leaves the transaction in the state machine.
        cancelOngoingPayment(false);
    }

    public static void cancelOngoingPayment(boolean removeOngoing) {
        // Static and based only on the state machine, so it works without a controller instance.
        // The ongoing transaction is read before any removal, and CancelPaymentTask is given that
        // reference.
        PaymentTransaction paymentTransaction = Platform.getStateMachine().getOngoingPayment();
        if (paymentTransaction != null) {
            Runner.run(new CancelPaymentTask(paymentTransaction));
        }

        if (removeOngoing) {
            Platform.getStateMachine().removeOngoingPayment();
        }
    }

    private PaymentTransaction getOngoingPayment() {
        return Platform.getStateMachine().getOngoingPayment();
    }

    private void onPaymentCancelled() {
        // Cleanup comes first, then the ongoing transaction is dropped, so the next attempt starts
        // with no current payment.
        cleanupPaymentAttempt();
        Platform.getStateMachine().removeOngoingPayment();
    }

    private void cleanupPaymentAttempt() {
        // Discards the checker, then clears the payment order's transactions. settleBill appends
        // to that list, so clearing it keeps a failed attempt's transactions out of the next
        // request.
        if (paymentStatusChecker != null) {
            paymentStatusChecker.cleanup("PaymentController says so");
        }
        paymentStatusChecker = null;
        Order order = Platform.getStateMachine().getPaymentOrder();
        if (order == null) {
            return;
        }
        if (order.getPaymentTransactions() != null && !order.getPaymentTransactions().isEmpty()) {
            order.getPaymentTransactions().clear();
        }
    }

    /**
     * Pops synchronously back to the entry named tag, removing that entry too when orFrontOf is
     * true. Returns false for a null manager or tag, otherwise whether anything was popped.
     */
    private boolean goBackTo(String tag, FragmentManager fragmentManager, boolean orFrontOf) {
        if (fragmentManager == null || tag == null) {
            return false;
        }
        return fragmentManager.popBackStackImmediate(tag, orFrontOf ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    private void onPaymentReserved() {
        // A reserved payment is settled with the ongoing transaction. A network error only posts
        // CouldNotReachServerEvent. A communication error posts the server error if one is
        // present, then queues a cancel that keeps the transaction stored.
        Log.d("Payment", "settleing bill ");
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void onNetworkError(ApiWorker worker, Exception e) {
                Log.d("Payment", "NetError: " + e.getLocalizedMessage());
                bus.post(new CouldNotReachServerEvent(worker, e));
            }

            @Override
            public void onCommunicationError(ApiWorker worker, ComErrorException error) {
                if (error.getSoError() != null) {
                    bus.post(new CommunicationErrorEvent(worker, error.getSoError()));
                }
                cancelOngoingPayment();
            }
        };

        settleBill(getOngoingPayment(), errorHandler);
    }

    private void onPaymentCaptured() {
        // afterBillWasSettled reads the ongoing transaction for its receipt id, so that read must
        // come before the removal that afterBillWasSettled performs itself.
        cleanupPaymentAttempt();
        afterBillWasSettled(Platform.getStateMachine().getOngoingPayment());
    }

    @Subscribe
    public void onInvoiceDetailsRequest(InvoiceDetailsRequestEvent event) {
        // Shown as an inner screen with a back stack entry, so back returns to the payment step;
        // the sandbox flag comes from the request.
        InvoiceDetailsFragment fragment = InvoiceDetailsFragment.newInstance(event.isSandbox());
        presentFragment(fragment, true, dialogFragmentManager, dialogContainerId, event);
    }

    @Subscribe
    public void onPayBill(PayBillEvent payBillEvent) {
        // Bill payments are only settled while the payment dialog is open.
        if (!inProcess()) {
            return;
        }
        settleBill(payBillEvent, null);
    }

    public static void settleBill(PayBillEvent payBillEvent, ErrorHandler errorHandler) {
        // Each overload funnels into the four-argument version, passing null for the parts it
        // lacks.
        settleBill(payBillEvent.getPaymentTransaction(), errorHandler, null);
    }

    public static void settleBill(PayBillEvent payBillEvent, ErrorHandler errorHandler, ErrorHandler errorDelegate) {
        settleBill(payBillEvent.getPaymentTransaction(), errorHandler, errorDelegate);
    }

    public static void settleBill(PaymentTransaction payTransaction, ErrorHandler errorHandler) {
        settleBill(payTransaction, errorHandler, null);
    }

    public static void settleBill(PaymentTransaction payTransaction, ErrorHandler errorHandler, ErrorHandler errorDelegate) {
        // Returns silently without a transaction or a payment order. The transaction is appended
        // to the order before the request is built, so it travels with it.
        if (payTransaction == null) {
            return;
        }
        Order order = Platform.getStateMachine().getPaymentOrder();
        if (order == null) {
            return;
        }
        order.addPaymentTransaction(payTransaction);

        String vId = order.getCheckIn().getVenueId();
        // The default request settles the bill for the order's venue. Order-and-pay replaces it
        // with an OrderTask that sends the whole order, the loyalty flag and the take-away
        // reservation date.
        AbstractApiWorker apiWorker = new SettleBillTask(vId);
        // Order-and-pay sends the whole order, including gift card transactions
        if (order.isOrderAndPay()) {
            // The LiveData value is null after reset, so the gift card loop is skipped.
            List<PaymentTransaction> giftcards = Platform.getStateMachine().getGiftCardTransactions().getValue();
            if (giftcards != null) {
                for (PaymentTransaction tx : giftcards) {
                    order.addPaymentTransaction(tx);
                }
            }
            TakeAwayController takeAwayController = TakeAwayController.getInstance();
            Date date = GetUtils.get(takeAwayController, TakeAwayController::getReservation, LiveData::getValue, Reservation::getDate);
            apiWorker = new OrderTask(order, false, Platform.getStateMachine().getUseLoyalty(), date);
        }

        Runner runner;
        // When given, the handler goes to the Runner constructor. errorDelegate, when present,
        // then replaces errorListener in both branches.
        if (errorHandler != null) {
            runner = new Runner(apiWorker, errorHandler);
            if (errorDelegate != null) {
                runner.errorListener = errorDelegate;
            }
            runner.execute();
        } else {
            runner = new Runner(apiWorker);
            if (errorDelegate != null) {
                runner.errorListener = errorDelegate;
            }
            runner.execute();
        }
    }

    /**
     * Carries the receipt id and whether the order was order-and-pay. afterBillWasSettled always
     * passes a null receipt URL.
     */
    public static class PostPayEvent {
        String receiptId;
        String receiptUrl;

        private boolean takeAway;

        public PostPayEvent(String receiptId, boolean takeAway, String receiptUrl) {
            this.receiptId = receiptId;
            this.takeAway = takeAway;
            this.receiptUrl = receiptUrl;
        }

        public String getReceiptId() {
            return receiptId;
        }

        public boolean isTakeAway() {
            return takeAway;
        }

        public String getReceiptUrl() {
            return receiptUrl;
        }
    }

    @Subscribe
    public void onBillSettledManually(BillSettledManuallyEvent event) {
        postLocalMessageEvent(R.string.waiter_called);
        Runner.run(new RefreshTask(true));
    }

    @Subscribe
    public void onBillSettledSinceFree(BillSettledSinceFreeEvent billSettledSinceFreeEvent) {
        afterBillWasSettled(billSettledSinceFreeEvent.getTransaction());
    }

    @Subscribe
    public void onBillSettledSuccess(PaymentSuccess billSettledEvent) {
        // Only the first transaction in the event supplies the receipt id.
        afterBillWasSettled(billSettledEvent.getPaymentTransactions().get(0));
    }

    @Subscribe
    public void onBillSettledThruPSP(BillSettledThruPSPEvent billSettledWithPSPEvent) {
        afterBillWasSettled(billSettledWithPSPEvent.getTransaction());
    }

    private void afterBillWasSettled(PaymentTransaction transaction) {
        // A null transaction still completes the flow, with a null receipt id. A payment order is
        // required, because its order-and-pay flag becomes takeAway.
        String receiptId = (transaction == null) ? null : transaction.getReceiptId();
        boolean takeAway = Platform.getStateMachine().getPaymentOrder().isOrderAndPay();
        // Forgets the table code and the ongoing transaction before the refresh, so the refreshed
        // state no longer shows an open payment. PostPayEvent then reports the result.
        Platform.getStateMachine().forgetTableCode();

        Platform.getStateMachine().removeOngoingPayment();
        Runner.run(new RefreshTask(true));
        bus.post(new PostPayEvent(receiptId, takeAway, null));

    }

    @Subscribe
    public void onThanksForTonight(ThanksForTonightEvent thanksForTonightEvent) {
        postLocalMessageEvent(R.string.thanks_for_your_business);
    }

    @Subscribe
    public void onWaiterIWantToPay(WaiterIWantToPayEvent waiterIWantToPayEvent) {
        // Anonymous users are sent to login first. Without a payment order nothing is sent. Both
        // network and communication errors post the same SettleBillManuallyFailedEvent.
        if (!Platform.getStateMachine().hasRegisteredUser()) {
            bus.post(new LoginRequestEvent(waiterIWantToPayEvent));
            return;
        }

        Order order = Platform.getStateMachine().getPaymentOrder();
        if (order != null) {
            String venueId = order.getCheckIn().getVenueId();
            Runner runner = new Runner(new SettleBillManuallyTask(venueId));
            runner.errorListener = new ErrorHandler() {
                @Override
                public void onNetworkError(ApiWorker worker, Exception exception) {
                    bus.post(new SettleBillManuallyFailedEvent());
                }

                @Override
                public void onCommunicationError(ApiWorker worker, ComErrorException error) {
                    bus.post(new SettleBillManuallyFailedEvent());
                }
            };
            runner.execute();
        }
    }

    /**
     * Posted when a manual settle request fails. It carries no data.
     */
    public static class SettleBillManuallyFailedEvent {
    }


    private void postLocalMessageEvent(int msg) {
        // Wraps a string resource id in an ALERT event stamped with the current time, and posts it
        // as a local message.
        Event event = new Event();
        event.setType("ALERT");
        event.setDate(new Date());
        bus.post(new LocalMessageEvent(event, msg));
    }

    @Subscribe
    public void onCardRemove(PaymentProfileRemovedEvent event) {
        // Runs the removal on a Runner without an error handler.
        RemovePaymentProfileTask task = new RemovePaymentProfileTask(event.getPaymentProfile());

        new Runner(task).execute();

    }

    private PaymentBonusFragment newBonusPaymentFragmentInstance() {
        // Creates the bonus step that opens the payment dialog. The loyalty level and flag are
        // read from the state machine.
        long levels = getLoyaltyLevel();
        if (levels > 0) {

        }

        boolean useLoyalty = Platform.getStateMachine().getUseLoyalty();

        return new PaymentBonusFragment();
    }

    private PaymentTotalFragment newPaymentTotalFragment() {
        // Walks the venue's payment settings before creating the total screen, so a venue with
        // payment settings must already be loaded.
        Platform.getStateMachine().getVenue().getPayment().getQuickPayFactor();
        return new PaymentTotalFragment();
    }

    private long getLoyaltyLevel() {
        // Returns 0 when no loyalty info is loaded, otherwise the number of available levels.
        LoyaltyInfo loyaltyInfo = Platform.getStateMachine().getLoyaltyInfo();
        if (loyaltyInfo == null) {
            return 0;
        }
        return loyaltyInfo.getAvailableLevels();
    }
}
