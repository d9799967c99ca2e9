/*
 * Placeholder screen whose swipe-refresh spinner serves only as a progress indicator. Through
 * ErrorHandler, a communication error and a network error both stop the spinner and pop the screen
 * off the back stack.
 */
package se.vellador.pinchos.fragment.payment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.R;

public class FreePaymentFragment extends Fragment implements ErrorHandler {


    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.free_payment_fragment, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        // Disabled so the user cannot trigger a refresh by pulling. The spinner is still started
        // in code.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.pinchos_red);
        return v;
    }

    /**
     * Delay in ms before the spinner is switched on after each resume.
     */
    private final static int DELAY_MS = 100;

    @Override
    public void onResume() {
        super.onResume();
        // The delay lets the layout settle before setRefreshing(true). The spinner starts again on
        // every resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        }, DELAY_MS);


    }

    @Override
    public void onCommunicationError(ApiWorker apiWorker, ComErrorException e) {
        goBack();
    }

    @Override
    public void onNetworkError(ApiWorker apiWorker, Exception e) {
        goBack();
    }

    /**
     * Shared by both error callbacks. The spinner is stopped first, then the manager holding this
     * fragment pops its back stack.
     */
    private void goBack() {
        swipeRefreshLayout.setRefreshing(false);
        getFragmentManager().popBackStack();
    }
}
