/*
 * A form step in the signup flow that shares the activity-scoped TheCircusSignupViewModel with the
 * other steps. On creation it asks the view model whether this step may go back, and it swallows
 * back presses when it may not. Next validates the form and hands the input to the view model. A
 * validation failure instead marks every field for validation and shows an alert. Dismiss skips
 * the form through the view model, and the toolbar is always hidden.
 */
package se.vellador.pinchos.fragment.thecircus;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import se.vellador.pinchos.controller.FormViewModel;
import se.vellador.pinchos.controller.TheCircusSignupViewModel;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.fragment.FooterFragment;
import se.vellador.pinchos.fragment.form.FormFragment;
import se.vellador.pinchos.view.ToolbarHiding;

public class TheCircusSignupFormFragment extends FormFragment implements ToolbarHiding {
    /**
     * Taken from the activity's ViewModelProvider, so every step fragment and the start page share
     * one instance and its state.
     */
    TheCircusSignupViewModel theCircusSignupViewModel;

    public static TheCircusSignupFormFragment newInstance(
            Form form,
            HashMap<String, Object> formValues
    ) {
        Bundle args = new Bundle();
        args.putSerializable("FORM_KEY", form);
        args.putSerializable("FORM_INPUT", formValues);

        TheCircusSignupFormFragment fragment = new TheCircusSignupFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theCircusSignupViewModel = new ViewModelProvider(getActivity()).get(TheCircusSignupViewModel.class);

        // Checked only once, at creation. The callback's enabled flag is never updated afterwards,
        // so a later change in canGoBack has no effect on this step.
        boolean canGoBack = theCircusSignupViewModel.canGoBack(this);
        // Swallows back presses while going back is not allowed
        OnBackPressedCallback callback = new OnBackPressedCallback(!canGoBack) {
            @Override
            public void handleOnBackPressed() {
                // No-op function
            }
        };
        // Registered with this fragment as lifecycle owner. The callback is active only while the
        // fragment is started and is removed when it is destroyed, so it does not block back on
        // other screens.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onFooterViewCreated(View footerView) {
        // No-op function
    }

    @Override
    public void onNext(FooterFragment footerFragment) {
        try {
            // validate returns the collected input, or throws FormValidationException, which sends
            // control to the catch block.
            Map<String, Object> formInput = formViewModel.validate();
            Log.d("FORM", formInput.toString());

            theCircusSignupViewModel.onContinueFromForm(formViewModel.getForm(), formInput, this);
        } catch (FormViewModel.FormValidationException e) {
            getFormStackFragment();
            // Every field of the form is added, not only the one named by e.getFieldId().
            for (Form.Field field : formViewModel.getFields()) {
                formViewModel.addFieldToValidationList(field);
            }

            showValidationFailedAlert(e);
            Log.d("FORM", "VALIDATION ERROR FOR " + e.getFieldId() + ": " + e.getErrorMessage(getContext()));
        }
    }

    @Override
    public void onDismiss(FooterFragment footerFragment) {
        // Skipping hands over only the form itself; the current input is not validated or passed
        // on.
        theCircusSignupViewModel.onSkipForm(formViewModel.getForm());
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }
}
