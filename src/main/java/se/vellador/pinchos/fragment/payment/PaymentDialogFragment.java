/*
 * Dialog fragment that hosts the payment flow as child fragments in its own container. Once its
 * view exists, it posts a PaymentDialogEvent carrying the container id, its child fragment manager
 * and itself, so bus subscribers can place fragments inside it. While the view lives, it takes
 * over the back button. If the payment web view is visible, it asks the user to confirm
 * cancelling. Otherwise it pops the child back stack, or pops the parent stack when at most one
 * child entry remains. The Bus is injected at construction and registered only between attach and
 * detach.
 */
package se.vellador.pinchos.fragment.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.PaymentController;
import se.vellador.pinchos.event.payments.PaymentDialogEvent;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class PaymentDialogFragment extends DialogFragment
        implements ToolbarTitleSetter, CloseableFragment {

    @Inject
    public Bus bus;

    public PaymentDialogFragment() {
        // Fills bus at construction, so it is set before onAttach registers with it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog with no title bar, styled by the app's DialogStyle theme.
        int style = DialogFragment.STYLE_NO_TITLE;

        setStyle(style, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tied to the view lifecycle, so the callback is removed when the view is destroyed. It is
        // enabled from the start and consumes every back press while the view exists.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The lookup relies on the web view fragment having been added under this exact
                // tag.
                Fragment paymentWebViewFragment = getChildFragmentManager().findFragmentByTag("PaymentWebViewFragment");
                if (paymentWebViewFragment != null && paymentWebViewFragment.isVisible()) {
                    // The button labelled cancel only closes the alert and keeps the payment
                    // running. The confirming button cancels the ongoing payment and then pops the
                    // child stack.
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.you_already_have_an_ongoing_payment)
                            .setMessage(R.string.cancel_payment_are_you_sure)
                            .setPositiveButton(R.string.cancel, (dialog, which) -> {

                            })
                            .setNegativeButton(R.string.yes_cancel_payment, (dialog, which) -> {
                                Log.d("FORM", "OK");
                                PaymentController.cancelOngoingPayment(true);
                                getChildFragmentManager().popBackStack();
                            }).create();
                    alertDialog.show();
                    // Returns here so the back press does nothing more while the confirmation is
                    // shown.
                    return;
                }

                // With zero or one child entries, popping the child stack would leave the
                // container empty, so the parent manager's stack is popped instead. With two
                // entries, the child stack pops back to one.
                if (getChildFragmentManager().getBackStackEntryCount() <= 1) {
                    getParentFragmentManager().popBackStack();
                } else {
                    getChildFragmentManager().popBackStack();
                }
            }
        });

        // Posted at the end of onViewCreated, after the back handling is set up and while the
        // container view exists, so subscribers can commit fragments into it.
        bus.post(new PaymentDialogEvent(getDialogContainerId(), getChildFragmentManager(), this));
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.pay_your_bill);
    }

    /**
     * Id of the child container in the dialog layout, sent in the event so fragments are placed
     * inside this dialog.
     */
    public int getDialogContainerId() {
        return R.id.fragment_dialog_container;
    }
}
