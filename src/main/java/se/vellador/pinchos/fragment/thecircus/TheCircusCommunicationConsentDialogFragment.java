/*
 * Shows a consent dialog that cannot be cancelled and records the user's answer. The first time it
 * resumes, it sends an ApiTask that stores the current time as when the dialog was last seen. A
 * tap on either button reports the answer to Sentry as an INFO event. Only the positive button
 * also sends the approval to the backend. Every click then dismisses the dialog.
 */
package se.vellador.pinchos.fragment.thecircus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;

import java.util.Date;

import se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.UserMetaData;
import se.vellador.pinchos.networking.ApiTask;

public class TheCircusCommunicationConsentDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "CommunicationConsentDialogFragment";

    /**
     * Set after the first onResume, so the last-seen update goes out once per fragment instance. A
     * new instance starts at false again.
     */
    private boolean hasResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and taps outside the dialog cannot cancel it, so only the two buttons close
        // it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(
                R.layout.communication_consent_dialog_fragment,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button positiveButton = view.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(this);

        Button negativeButton = view.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the timestamp from being sent again when the dialog resumes a second time, for
        // example after the app returns from the background.
        if (!hasResumed) {
            new ApiTask(UpdateUserMetaTask.updateCommunicationConsentDialogLastSeen(new Date())).execute();
        }

        hasResumed = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.positive_button) {
            // Only approval reaches the backend; declining produces just the Sentry event below.
            new ApiTask(UpdateUserMetaTask.updateCommunicationConsent(UserMetaData.COMMUNICATION_CONSENT_APPROVED)).execute();

            SentryEvent event = new SentryEvent();
            // The exception is only a marker type attached to the event and is never thrown. The
            // didConsent tag separates the two answers.
            event.setThrowable(new DidShowCommunicationConsent());
            event.setLevel(SentryLevel.INFO);
            event.setTag("didConsent", "true");
            Sentry.captureEvent(event);
        } else if (v.getId() == R.id.negative_button) {
            SentryEvent event = new SentryEvent();
            event.setThrowable(new DidShowCommunicationConsent());
            event.setLevel(SentryLevel.INFO);
            event.setTag("didConsent", "false");
            Sentry.captureEvent(event);
        }

        // Runs for any click, whichever branch matched, so both buttons close the dialog.
        dismiss();
    }

    public static class DidShowCommunicationConsent extends Exception { }
}
