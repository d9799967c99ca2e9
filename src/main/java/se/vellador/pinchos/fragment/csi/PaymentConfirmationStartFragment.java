/*
 * First payment confirmation screen, which only signals that it has been shown. On each resume it
 * schedules a PaymentConfirmationStartedEvent on the bus 500 ms later. onPause cancels anything
 * still waiting, so the event posts only if the screen stays resumed that long.
 */
package se.vellador.pinchos.fragment.csi;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.vellador.pinchos.R;

public class PaymentConfirmationStartFragment extends AbstractPaymentConfirmationFragment {

    private Handler startHandler;

    @Override
    public int getLayoutId() {
        return R.layout.payment_confirmation_start;
    }

    /**
     * The arguments bundle is empty. Nothing is read from it.
     */
    public static PaymentConfirmationStartFragment newInstance() {
        Bundle args = new Bundle();

        PaymentConfirmationStartFragment fragment = new PaymentConfirmationStartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler is made on each resume. onPause clears whatever this handler still
        // holds.
        startHandler = new Handler();
        startHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bus.post(new PaymentConfirmationStartedEvent());
            }
        }, 500);
    }

    @Override
    public void onPause() {
        if (startHandler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the delayed start event.
            startHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    public static class PaymentConfirmationStartedEvent {

    }
}
