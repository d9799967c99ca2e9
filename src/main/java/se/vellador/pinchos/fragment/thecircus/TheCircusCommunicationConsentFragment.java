/*
 * Consent step of the signup flow. Its factory stores the form and the input gathered so far in
 * the arguments, and all behaviour comes from TheCircusSignupFormFragment.
 */
package se.vellador.pinchos.fragment.thecircus;

import android.os.Bundle;

import java.util.HashMap;

import se.vellador.pinchos.enduserclient.model.Form;

public class TheCircusCommunicationConsentFragment extends TheCircusSignupFormFragment {
    public static TheCircusCommunicationConsentFragment newInstance(
            Form form,
            HashMap<String, Object> formInput
    ) {
        Bundle args = new Bundle();
        // Same argument keys as the base class factory uses.
        args.putSerializable("FORM_KEY", form);
        args.putSerializable("FORM_INPUT", formInput);

        TheCircusCommunicationConsentFragment fragment = new TheCircusCommunicationConsentFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
