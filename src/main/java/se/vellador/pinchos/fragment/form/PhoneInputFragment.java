/*
 * A phone number entry screen driven by PhoneInputViewModel. onCreate gets a view model scoped to
 * this fragment. onCreateView inflates the layout. onViewCreated sets up the country-code button
 * from the view model and passes every edit-text change to the view model. It then observes four
 * LiveData streams: the country updates the button label, a validated number shows a success icon,
 * an exception shows or hides an error, and the raw number is only logged. All observers are tied
 * to the view lifecycle, so they stop when the view is destroyed.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.PhoneInputViewModel;

public class PhoneInputFragment extends Fragment {
    public PhoneInputViewModel phoneInputViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the view model outlives configuration changes. It has to
        // exist before onViewCreated reads it.
        phoneInputViewModel = new ViewModelProvider(this).get(PhoneInputViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_input_fragment, container, false);

        return view;
    }

    /**
     * getView() is null before onCreateView and after the view is destroyed, so call this only
     * while the view exists. It looks up the same text_field_layout id that onViewCreated uses.
     */
    public void setPhoneNumberInput(String phoneNumber) {
        EditText editText = (EditText) getView().findViewById(R.id.text_field_layout);
        editText.setText(phoneNumber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        MaterialButton button = (MaterialButton) view.findViewById(R.id.country_code_button);
        button.setOnClickListener(phoneInputViewModel.onCountryCodeClick());
        button.setIcon(phoneInputViewModel.getCountryCodeButtonIcon());

        EditText editText = (EditText) view.findViewById(R.id.text_field_layout);
        // addTextChangedListener takes a TextWatcher, so the view model receives every text change
        // itself and drives the LiveData observed below.
        editText.addTextChangedListener(phoneInputViewModel);
        editText.requestFocus();


        TextView errorTextView = (TextView) view.findViewById(R.id.text_view);
        ImageView iconView = (ImageView) view.findViewById(R.id.right_icon_view);

        phoneInputViewModel.country().observe(getViewLifecycleOwner(),
                country -> {
                    // Label is the flag followed by "+" and the phone code; for example, phone
                    // code 46 gives the flag then "+46".
                    button.setText(country.getEmojiFlag() + "+" + country.getPhoneCode());
                });

        phoneInputViewModel.validatedPhoneNumber.observe(getViewLifecycleOwner(),
                phoneNumber -> {
                    // Null values are ignored, so the success icon stays until the exception
                    // observer replaces it.
                    if (phoneNumber != null) {
                        errorTextView.setVisibility(View.GONE);
                        errorTextView.setText(null);
                        iconView.setImageDrawable(phoneInputViewModel.getSuccessIcon());
                        Log.d("CC", "VALIDATED PHONE NUMBER: " + phoneNumber);

                    }
                });

        phoneInputViewModel.phoneNumberException().observe(getViewLifecycleOwner(), exception -> {
            if (exception != null) {

                // An error is shown only once the text is longer than four characters. With "0701"
                // the error and icon are hidden. With "07012" the exception message and error icon
                // appear, so a partly typed number is not flagged too early.
                if (editText.getText().toString() != null &&
                        editText.getText().toString().length() > 4) {
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setText(exception.getLocalizedMessage());
                    iconView.setImageDrawable(phoneInputViewModel.getErrorIcon());
                } else {
                    errorTextView.setVisibility(View.GONE);
                    // The prompt text is set even though the label stays hidden.
                    errorTextView.setText(R.string.enter_phone_number);
                    iconView.setImageDrawable(null);
                }

                Log.d("CC", "PHONE NUMBER EXCEPTION: " + exception.getLocalizedMessage());
            }
        });

        phoneInputViewModel.nonValidatedPhoneNumber().observe(getViewLifecycleOwner(),
                nonValidatedPhone -> {
                    // Only logs; no view changes depend on the unvalidated number.
                    Log.d("CC", "NON VALIDTED PHONE NUMBER: " + nonValidatedPhone);
                });

    }
}
