/*
 * Shows a waiting screen while an interrupted payment is resumed, building on
 * OngoingPaymentFragment. newInstance picks the transaction to resume from the checkout
 * controller's payment order. It passes that transaction's id and the transaction itself as
 * arguments. The cancel button stays hidden until the fragment has been in the foreground for 10
 * seconds without a break. Pausing hides it again and restarts the wait.
 */
package se.vellador.pinchos.fragment.payment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.CheckoutController;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.PaymentStatus;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.Predicate;
import se.vellador.pinchos.util.PredicateUtils;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class ResumePaymentFragment extends OngoingPaymentFragment implements ToolbarTitleSetter {

    /**
     * FAILED, CANCELED and REJECTED count as failed, and so does a null state, so a transaction
     * whose status is unknown is treated as failed.
     */
    static Predicate<PaymentTransaction> paymentFailed = paymentTransaction -> {
        PaymentStatus.PaymentState paymentState = GetUtils.get(paymentTransaction, PaymentTransaction::getStatus, PaymentStatus::getStatus);
        if(paymentState == null) {
            return true;
        }

        switch (paymentState) {
            case FAILED:
            case CANCELED:
            case REJECTED:
                return true;
            default:
                return false;
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment; used only for the delayed
     * reveal of the cancel button.
     */
    private Handler showButtonHandler = new Handler();

    /**
     * Throws when the checkout controller has no payment order. A pending or reserved transaction
     * wins over a failed one even if the failed one comes first in the list. If the order has
     * neither, the arguments stay empty.
     */
    public static ResumePaymentFragment newInstance() throws NullPointerException {
        Order paymentOrder = CheckoutController.getInstance().getPaymentOrder();
        if(paymentOrder == null) {
            throw new NullPointerException("No payment order found");
        }

        Bundle args = new Bundle();

        // A missing transaction list becomes an empty list, so both searches run on an empty list.
        List<PaymentTransaction> transactions = GetUtils.getWithDefaultValue(paymentOrder, Order::getPaymentTransactions, Collections.emptyList());
        PaymentTransaction firstPendingOrReserved = PredicateUtils.findFirst(transactions, CheckoutController.isPendingOrReserved);
        PaymentTransaction firstFailed = PredicateUtils.findFirst(transactions, paymentFailed);
        if (firstPendingOrReserved != null) {
            args.putString("PaymentTransactionId", firstPendingOrReserved.getId());
            args.putSerializable("PaymentTransaction", firstPendingOrReserved);
        }else if (firstFailed != null) {
            args.putString("PaymentTransactionId", firstFailed.getId());
            args.putSerializable("PaymentTransaction", firstFailed);
        }

        ResumePaymentFragment resumePaymentFragment = new ResumePaymentFragment();
        resumePaymentFragment.setArguments(args);
        return resumePaymentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resume_payment_fragement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button cancelPaymentButton = view.findViewById(R.id.cancel_payment_button);
        // Starts hidden; onResume reveals it after the delay.
        cancelPaymentButton.setVisibility(View.INVISIBLE);
        cancelPaymentButton.setOnClickListener(v -> exitOngoingPayment(true));

        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);

        ImageView paymentMethodImageView = view.findViewById(R.id.payment_method_icon_view);
        // No payment method icon is shown on this screen.
        paymentMethodImageView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Captured now because the delayed task runs later; onPause removes that task, so the view
        // it reads is still the current one.
        final View view = getView();

        showButtonHandler.postDelayed(() -> {
            Button cancelPaymentButton = view.findViewById(R.id.cancel_payment_button);
            cancelPaymentButton.setVisibility(View.VISIBLE);
        }, 10000); // Show cancel payment button after 10s.
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only start timer when in foreground.
        showButtonHandler.removeCallbacksAndMessages(null);

        // Hiding the button again means the 10-second wait starts over on the next resume.
        View view = getView();
        Button cancelPaymentButton = view.findViewById(R.id.cancel_payment_button);
        cancelPaymentButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any reveal that is still queued so it cannot run after the fragment is destroyed.
        showButtonHandler.removeCallbacksAndMessages(null);
    }

}
