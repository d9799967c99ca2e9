/*
 * Lets the user enter a phone number in a child PhoneInputFragment and request a login token by
 * SMS. The continue button sends a validated number straight away; an unvalidated one first goes
 * through a yes/no dialog that shows the number. Each request starts a RequestLoginTokenBySmsTask,
 * and the fragment keeps that task so onTaskDone stops the spinner only for its own request. An
 * AccessTokenAcquiredEvent then moves the login flow on with a NextEvent. Bus registration follows
 * onStart/onStop, so events posted while the fragment is stopped never reach it.
 */
package se.vellador.pinchos.fragment.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.NextEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.rensavia.silentorder.app.platform.lib.com.RequestLoginTokenBySmsTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.AccessTokenAcquiredEvent;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.coordinator.FlowType;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.fragment.form.PhoneInputFragment;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class LoginPhoneNumberFragment extends Fragment implements ToolbarTitleSetter {

    /**
     * Set during the constructor's injection; the inject adapter assigns it from the Bus binding.
     */
    @Inject Bus bus;

    private static final String PHONE_INPUT_TAG = "PHONE_INPUT";
    /**
     * Holds the most recently started request; a new click replaces it, so completion of an
     * earlier task no longer matches in onTaskDone.
     */
    RequestLoginTokenBySmsTask tokenBySmsTask;

    public LoginPhoneNumberFragment() {
        // Injecting here, not in onCreate, means bus is set before any lifecycle callback or click
        // listener can use it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_number_login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((Button) view.findViewById(R.id.privacy_policy_button)).setOnClickListener(view1 -> bus.post(new WebViewRequestEvent(getString(R.string.latest_privacy_policy_url), getString(R.string.privacy_policy), false, false)));

        Button generalTermsButton = view.findViewById(R.id.general_terms_button);
        generalTermsButton.setOnClickListener(view1 -> bus.post(new WebViewRequestEvent(getString(R.string.latest_general_terms_url), getString(R.string.general_terms), false, false)));
        // The listener is wired but the button is hidden with GONE, so it cannot fire unless
        // something makes it visible.
        generalTermsButton.setVisibility(View.GONE);

        // The layout's root view must be a SwipeRefreshLayout or this cast fails; pulling is
        // disabled, so it only serves as a progress indicator through setRefreshing.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view;
        swipeRefreshLayout.setEnabled(false);

        LinearLayout linearContainer = view.findViewById(R.id.linear_container);

        PhoneInputFragment phoneInputFragment = getPhoneInputFragment();


        // After recreation the child manager restores the fragment under PHONE_INPUT_TAG, so a new
        // one is added only when none is found, avoiding a duplicate. commitNow runs the
        // transaction before the next line.
        if (phoneInputFragment == null) {
            phoneInputFragment = new PhoneInputFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.phone_number_container, phoneInputFragment, PHONE_INPUT_TAG)
                    .commitNow();
        }

        // The observer is bound to the view lifecycle, so it is removed when this view is
        // destroyed.
        phoneInputFragment.phoneInputViewModel.validatedPhoneNumber.observe(getViewLifecycleOwner(), validatedPhoneNumber -> Log.d("CC", "VPN: " + validatedPhoneNumber));

        // The lambda needs an effectively final reference, and phoneInputFragment may be
        // reassigned above.
        PhoneInputFragment finalPhoneInputFragment = phoneInputFragment;
        Button continueButton = view.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(v -> {

            ViewUtils.hideSoftInput(view);
            String validatedPhoneNumber = finalPhoneInputFragment.phoneInputViewModel.validatedPhoneNumber.getValue();
            // A null validated value means the input did not pass validation; the raw number is
            // offered to the user instead.
            if (validatedPhoneNumber == null) {
                String proposedPhoneNumber = finalPhoneInputFragment.phoneInputViewModel.nonValidatedPhoneNumber().getValue();
                askIfUserWantsToContinueWithNonValidatedPhoneNumber(proposedPhoneNumber);
            } else {
                ((SwipeRefreshLayout) getView()).setRefreshing(true);
                // runAndReturn hands back the started task, which onTaskDone compares against.
                tokenBySmsTask = Runner.runAndReturn(new RequestLoginTokenBySmsTask(validatedPhoneNumber));
            }
        });
    }

    /**
     * Only the positive button sends the request; the negative button and dismissing the dialog do
     * nothing. The message is the resource text, then " +", then the number.
     */
    private void askIfUserWantsToContinueWithNonValidatedPhoneNumber(String nonValidatedNumber) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ((SwipeRefreshLayout) getView()).setRefreshing(true);
                        tokenBySmsTask = Runner.runAndReturn(new RequestLoginTokenBySmsTask(nonValidatedNumber));

                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        String alertMessage = getResources().getString(R.string.continue_with_invalid_phone_number_text) + " +" + nonValidatedNumber;
        String okButtonText = getContext().getString(android.R.string.yes);
        String cancelButtonText = getContext().getString(android.R.string.no);
        builder.setMessage(alertMessage).setPositiveButton(okButtonText, dialogClickListener)
                .setNegativeButton(cancelButtonText, dialogClickListener).show();
    }

    /**
     * Returns null when no fragment has the tag or when the tagged fragment is of another type.
     */
    private PhoneInputFragment getPhoneInputFragment() {

        PhoneInputFragment phoneInputFragment = null;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(PHONE_INPUT_TAG);
        if (fragment instanceof PhoneInputFragment)
            phoneInputFragment = (PhoneInputFragment) fragment;

        return phoneInputFragment;
    }


    @Subscribe
    public void onTaskDone(TaskDoneEvent event) {
        // The null check guards the equals call; completions of other tasks leave the spinner
        // running.
        if (event.getWorker() != null &&
                event.getWorker().equals(tokenBySmsTask)) {
            ((SwipeRefreshLayout) getView()).setRefreshing(false);
        }
    }

    /**
     * Fires for any access token event received while registered, even if this fragment did not
     * start the request.
     */
    @Subscribe
    public void onAccessTokenAcquiredEvent(AccessTokenAcquiredEvent accessTokenAcquiredEvent) {
        NextEvent nextEvent = new NextEvent(FlowType.LogIn);
        bus.post(nextEvent);
    }

    @Override
    public void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.login);
    }
}
