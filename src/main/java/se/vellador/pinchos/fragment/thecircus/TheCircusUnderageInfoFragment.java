/*
 * Underage info step of the signup flow. Its factory stores the form and input under the same keys
 * as the base class, and all behaviour comes from TheCircusSignupFormFragment.
 */
package se.vellador.pinchos.fragment.thecircus;

import android.os.Bundle;

import java.util.HashMap;

import se.vellador.pinchos.enduserclient.model.Form;

public class TheCircusUnderageInfoFragment extends TheCircusSignupFormFragment {
    public static TheCircusUnderageInfoFragment newInstance(
            Form form,
            HashMap<String, Object> formInput
    ) {
        Bundle args = new Bundle();
        args.putSerializable("FORM_KEY", form);
        args.putSerializable("FORM_INPUT", formInput);

        // Instantiated as this subclass so the step has its own type, while it still runs the base
        // class's back handling and next/dismiss logic.
        TheCircusUnderageInfoFragment fragment = new TheCircusUnderageInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
