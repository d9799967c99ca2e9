/*
 * Base for payments completed in an external app. On creation it opens the payment URL with an
 * ACTION_VIEW intent. It then shows a progress screen while the inherited logic polls the payment
 * status. Subclasses supply the app name (used in error messages) and the icon. A cancel button
 * appears only after the fragment has stayed resumed for the full delay; pausing cancels the
 * pending reveal and hides the button again.
 */
package se.vellador.pinchos.fragment.payment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.sentry.Sentry;

import se.vellador.pinchos.R;
import se.vellador.pinchos.util.BundleUtils;

public abstract class OngoingAppPaymentFragment extends OngoingPaymentFragment {
    public static final String TAG = "OngoingAppPaymntFrgment";
    public static final String APP_URL = "APP_URL";

    private String appUrl;
    private String appPackageName;
    private Handler showButtonHandler = new Handler();
    /**
     * Delay in milliseconds, 10 seconds, from each resume until the cancel button is shown.
     */
    private long showCancelButtonDelay = 10000;

    public abstract String getAppName();

    public abstract String getAppPackageName();

    public abstract Drawable getAppIcon();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment reads the URL from saved state rather than from the
        // arguments.
        outState.putString(APP_URL, appUrl);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred because it exists only when the fragment is being recreated.
        // This mirrors the parent's onCreate, which has already run via super.
        final Bundle args;
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }
        appUrl = BundleUtils.getString(APP_URL, args);

        // This is in onCreate, so the external app is opened every time the fragment is created,
        // including when it is recreated from saved state.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        try {
            Log.e(TAG, "Starting activity for " + intent.toString());
            getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            showPaymentFailedAlert("Failed to open " + getAppName());
            Sentry.captureException(e, "Failed to open " + getAppName());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resume_payment_fragement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button cancelPaymentButton = view.findViewById(R.id.cancel_payment_button);
        // Hidden at first; the delayed post in onResume reveals it. Tapping it exits and clears
        // the ongoing payment.
        cancelPaymentButton.setVisibility(View.INVISIBLE);
        cancelPaymentButton.setOnClickListener(v -> exitOngoingPayment(true));

        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);

        final ImageView imageView = view.findViewById(R.id.payment_method_icon_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(getAppIcon());
    }

    @Override
    public void onResume() {
        super.onResume();
        final View view = getView();
        // The view is captured now, and the post is removed in onPause and onDestroy, so the
        // callback does not run after the view is gone. Example: the user returns from the app,
        // then leaves again after 6 s, and the button stays hidden.
        showButtonHandler.postDelayed(() -> view.findViewById(R.id.cancel_payment_button).setVisibility(View.VISIBLE), showCancelButtonDelay);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending reveal and hides the button again, so the full 10-second wait starts
        // over on the next resume.
        showButtonHandler.removeCallbacksAndMessages(null);

        View cancelButton = getView().findViewById(R.id.cancel_payment_button);
        cancelButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showButtonHandler.removeCallbacksAndMessages(null);
    }
}
