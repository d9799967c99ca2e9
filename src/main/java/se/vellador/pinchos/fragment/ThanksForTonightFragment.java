/*
 * Shows a closing message and a continue button that posts a NextEvent for the Pay flow on the
 * injected Otto bus. The message depends on payManually: waiter_called when it is set,
 * thanks_for_your_business otherwise. The text is applied when the view is built and again on
 * every resume.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.NextEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.coordinator.FlowType;

/**
 * Thank you fragment
 */
public class ThanksForTonightFragment extends Fragment {

    /**
     * Filled through ThanksForTonightFragment$$InjectAdapter; the continue button's click handler
     * uses it, so it must be set before the button is tapped.
     */
    @Inject
    protected Bus bus;

    private TextView thanksView;
    /**
     * Set by payManually. A change made after the view exists shows only at the next onResume,
     * which rewrites the text.
     */
    private boolean payManually = false;

    public ThanksForTonightFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.thanks_for_tonight, container, false);
        thanksView = view.findViewById(R.id.thanksText);
        final TextView continueButton = view.findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Passes control to whatever listens on the bus; this fragment does no navigation
                // itself.
                bus.post(new NextEvent(FlowType.Pay));
            }
        });
        continueButton.setText(getString(R.string.continue_button));

        if (payManually) {
            thanksView.setText(R.string.waiter_called);
        } else {
            thanksView.setText(R.string.thanks_for_your_business);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payManually) {
            thanksView.setText(R.string.waiter_called);
        } else {
            thanksView.setText(R.string.thanks_for_your_business);
        }
    }

    public void payManually(final boolean yes) {
        this.payManually = yes;
    }
}
