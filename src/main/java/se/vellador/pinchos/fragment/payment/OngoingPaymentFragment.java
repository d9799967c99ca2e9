/*
 * Drives a payment in progress by polling the server until it succeeds, fails or the user cancels.
 * newInstance picks the subclass from the transaction's provider name. State is restored from
 * saved state or the arguments. Polling runs only between onResume and onPause: each check is
 * posted on a Handler, and its callback decides the next step. PENDING or RESERVED keeps polling
 * the transaction, CAPTURED switches to polling the order until the controller validates it, and
 * terminal states show an alert whose OK button pops the fragment. The back button asks for
 * confirmation before cancelling.
 */
package se.vellador.pinchos.fragment.payment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.moshi.JsonDataException;

import io.sentry.Sentry;

import java.io.IOException;
import java.util.Date;

import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.SOError;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.CheckoutController;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.PaymentStatus;
import se.vellador.pinchos.enduserclient.model.PaymentStatus.PaymentState;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.PredicateUtils;
import se.vellador.pinchos.util.Result;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public abstract class OngoingPaymentFragment extends Fragment implements ToolbarTitleSetter, CloseableFragment {
    public static final String TAG = "OngoingPaymentFragment";
    /**
     * Delay in milliseconds between polls.
     */
    public static final long POLLING_INTERVAL = 1500;
    public static final String PAYMENT_TRANSACTION_ID = "PaymentTransactionId";
    public static final String PAYMENT_TRANSACTION = "PaymentTransaction";

    private String paymentTransactionId;
    private PaymentTransaction paymentTransaction;
    private Handler scheduleFetchesHandler = new Handler();
    private boolean adjustPollingInterval = false;
    /**
     * Set when each scheduled fetch actually fires. It is used for logging and for the optional
     * adjusted interval.
     */
    private Date lastFetch;
    private int ioErrorCount = 0;

    /**
     * The checks run in order. First an exact, case-sensitive match on "swishInApp", then
     * case-insensitive substring matches for "vipps" and "mobilepay". Example: "MobilePayOnline"
     * lowercases to "mobilepayonline" and gets MobilePay. A null or unknown provider falls through
     * to the web flow.
     */
    public static OngoingPaymentFragment newInstance(PaymentTransaction paymentTransaction){
        final String paymentProvider = GetUtils.get(paymentTransaction, PaymentTransaction::getPaymentProvider);
        if(paymentProvider != null && paymentProvider.equals("swishInApp")){
            return SwishPaymentFragment.newInstance(paymentTransaction);

        }else if(paymentProvider != null && paymentProvider.toLowerCase().contains("vipps")){
            return VippsPaymentFragment.newInstance(paymentTransaction);

        }else if(paymentProvider != null && paymentProvider.toLowerCase().contains("mobilepay")){
            return MobilePayPaymentFragment.newInstance(paymentTransaction);

        } else {
            return WebPaymentFragment.newInstance(paymentTransaction);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PAYMENT_TRANSACTION_ID, paymentTransactionId);
        // The transaction saved here is the latest one from polling, so after recreation polling
        // resumes from the last known state.
        outState.putSerializable(PAYMENT_TRANSACTION, paymentTransaction);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments, because only saved state holds updates fetched
        // after the fragment was created.
        final Bundle args;
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }

        paymentTransactionId = BundleUtils.getString(PAYMENT_TRANSACTION_ID, args);
        paymentTransaction = BundleUtils.getSerializableValue(PAYMENT_TRANSACTION, PaymentTransaction.class, args);

        // The callback is tied to this fragment's lifecycle, so it intercepts back only while the
        // fragment is started. "No" only closes the dialog. "Yes" exits and clears the ongoing
        // payment.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.cancel_payment_are_you_sure)
                        .setCancelable(false)
                        .setNeutralButton(R.string.no_continue_with_ongoing_payment, (dialog, which) -> {
                        })
                        .setNegativeButton(R.string.yes_cancel_payment, (dialog, which) -> exitOngoingPayment(true))
                        .create()
                        .show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        startPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPolling();
    }

    private void startPolling() {
        Log.d(TAG, "start polling");
        // A known transaction is evaluated at once, synchronously, and that evaluation schedules
        // the next fetch from its state. With only an id, the first fetch is delayed by the
        // polling interval. With neither, the order itself is polled.
        if (paymentTransaction != null) {
            onOngoingPaymentRefreshed(Result.success(paymentTransaction));
        } else if (paymentTransactionId != null) {
            scheduleStatusCheck(paymentTransactionId);
        } else {
            scheduleOrderCheck();
        }
    }

    private void cancelPolling() {
        Log.d(TAG, "cancel polling");
        // Removes both pending posts and fetches already in flight in the controller, so no
        // callback starts new polling while the fragment is paused.
        scheduleFetchesHandler.removeCallbacksAndMessages(null);
        CheckoutController.getInstance().cancelStatusFetches();
        CheckoutController.getInstance().cancelOrderFetch();
    }

    /**
     * Pending posts are removed before leaving so that no queued fetch fires afterwards. An
     * IllegalStateException from the pop is reported to Sentry instead of crashing.
     */
    protected void exitOngoingPayment(boolean clearOngoingPayment) {
        scheduleFetchesHandler.removeCallbacksAndMessages(null);
        CheckoutController.getInstance().clearOngoingPayment(clearOngoingPayment);
        try {
            getParentFragmentManager().popBackStack();
        } catch (IllegalStateException e) {
            Sentry.captureException(e);
        }
    }

    private void scheduleOrderCheck() {
        Log.d(TAG, "scheduling order check");
        // The delay is computed when the fetch is posted, not when it fires. The controller's
        // result comes back to onPaymentOrderRefreshed, which decides whether to poll again.
        scheduleFetchesHandler.postDelayed(() -> {
            Log.d(TAG, "postDelayed -> Time since last fetch: " + timeSinceLastFetch(lastFetch) + " ms");
            lastFetch = new Date();
            CheckoutController.getInstance().refreshPaymentOrder(this::onPaymentOrderRefreshed);
        }, getPollingInterval());
    }

    private void scheduleStatusCheck(String transactionId) {
        Log.d(TAG, "scheduling payment status check");
        // The id is captured in the closure, so each fetch asks about the transaction id that was
        // current when it was scheduled.
        scheduleFetchesHandler.postDelayed(() -> {
            Log.d(TAG, "postDelayed -> Time since last fetch: " + timeSinceLastFetch(lastFetch) + " ms");
            lastFetch = new Date();
            CheckoutController.getInstance().refreshOngoingPayment(transactionId, this::onOngoingPaymentRefreshed);
        }, getPollingInterval());
    }

    private long getPollingInterval() {
        // When adjustPollingInterval is false, the delay is always POLLING_INTERVAL (1500 ms).
        return adjustPollingInterval ? adjustedInterval(POLLING_INTERVAL, lastFetch) : POLLING_INTERVAL;
    }

    // Shortens the delay by the time already elapsed since the last fetch
    private static long adjustedInterval(long MAX_INTERVAL, Date lastFetch) {
        if (lastFetch == null) {
            return POLLING_INTERVAL;
        }
        long timeSinceLastFetch = timeSinceLastFetch(lastFetch);
        Log.d(TAG, "Time since last fetch: " + timeSinceLastFetch + " ms");
        // Example: a fetch 400 ms ago gives 1500 - 400 = 1100 ms. A fetch 2000 ms ago gives max(0,
        // -500) = 0, so the next fetch is posted with no delay.
        long adjustedInterval = Math.max(0, MAX_INTERVAL - timeSinceLastFetch);
        Log.d(TAG, "adjustedInterval: " + adjustedInterval + "ms");
        return adjustedInterval;
    }

    private static long timeSinceLastFetch(Date lastFetch) {
        if (lastFetch == null) {
            return 0;
        }
        // Wall-clock difference in milliseconds. It is 0 before the first fetch.
        return new Date().getTime() - lastFetch.getTime();
    }

    private void onOngoingPaymentRefreshed(Result<PaymentTransaction> result) {
        try {
            // The fetched transaction replaces the stored one, so later saves and retries use the
            // latest id and state.
            paymentTransaction = result.get();
            Log.d(TAG, "onOngoingPaymentRefreshed: " + paymentTransaction.toString());
            final PaymentState paymentState = GetUtils.get(paymentTransaction, PaymentTransaction::getStatus, PaymentStatus::getStatus);
            Log.d(TAG, "New PaymentState: " + paymentState.toString());

            // PENDING and RESERVED both keep polling the transaction. States not listed here
            // schedule nothing, so polling stops.
            if (paymentState == PaymentState.PENDING) {
                scheduleStatusCheck(paymentTransaction.getId());
                Log.d(TAG, "status check scheduled");

            } else if (paymentState == PaymentState.RESERVED) {
                scheduleStatusCheck(paymentTransaction.getId());

            } else if (paymentState == PaymentState.CAPTURED) {
                // Once captured, the server still has to confirm the order, so polling moves to
                // the order.
                scheduleOrderCheck();

            } else if (paymentState == PaymentState.CANCELED) {
                // Each of these states shows an alert and schedules no further polling. The
                // alert's OK button exits without clearing the ongoing payment.
                showPaymentFailedAlert("Payment was cancelled", getString(R.string.verify_funds_on_account_and_online_purchases_message));

            } else if (paymentState == PaymentState.FAILED) {
                showPaymentFailedAlert("Payment failed", getString(R.string.verify_funds_on_account_and_online_purchases_message));

            } else if (paymentState == PaymentState.REJECTED) {
                showPaymentFailedAlert("Payment was rejected", getString(R.string.verify_funds_on_account_and_online_purchases_message));

            } else if (paymentState == PaymentState.REFUNDED) {
                showPaymentFailedAlert("Found a refunded payment transaction");
            }

        } catch (ComErrorException e) {
            // No further check is scheduled here, so a ComErrorException ends polling.
            SOError soError = e.getSoError();
            if (soError != null) {
                // Error codes are currently not handled
                switch (soError.getErrorCode()) {
                    default:
                        break;
                }
            }

        } catch (IOException | JsonDataException e) {
            // Treated as a transient failure: the status check is retried with the latest known
            // id, falling back to the id from the arguments.
            scheduleStatusCheck(paymentTransaction != null ? paymentTransaction.getId() : paymentTransactionId);
        } catch (Throwable e) {
            // Any other error is logged and sent to Sentry, and polling stops.
            final String str = "onOngoingPaymentRefreshed -> " + "Throwable: " + e.toString();
            Log.d(TAG, str);
            Sentry.captureMessage(str);
        }
    }

    private void onPaymentOrderRefreshed(Result<Order> orderResult) {
        try {
            final Order order = orderResult.get();
            // Success hands the order to the controller. If any transaction on the order matches
            // CheckoutController.hasFailed, the failure alert is shown. Otherwise the order is
            // still in progress and polled again.
            if (CheckoutController.getInstance().validatePayment(order)) {
                CheckoutController.getInstance().onPaymentSuccessful(order);
            } else if (PredicateUtils.findFirst(order.getPaymentTransactions(), CheckoutController.hasFailed) != null) {
                showPaymentFailedAlert(getString(R.string.verify_funds_on_account_and_online_purchases_message));
            } else {
                scheduleOrderCheck();
            }
        } catch (IOException | JsonDataException e) {
            scheduleOrderCheck();
        } catch (Throwable e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * The alert cannot be dismissed without its button, which exits without clearing the ongoing
     * payment.
     */
    protected void showPaymentFailedAlert(String title, String message) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok, (dialog, which) -> exitOngoingPayment(false))
                .create()
                .show();
    }

    protected void showPaymentFailedAlert(String message) {
        // Uses the localized "payment failed" string as the title.
        showPaymentFailedAlert(getContext().getString(R.string.payment_failed), message);
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.payment);
    }
}
