/*
 * Base for form fields edited through one text box inside a TextInputLayout. Subclasses supply the
 * layout and view ids, the keyboard input type, and the two conversions between the typed value T
 * and text. onCreateView finds the title and input layout. onViewCreated then fills the title and
 * hint, sets the input type, shows the stored value and attaches a watcher that converts each edit
 * and passes it to updateInput. Losing focus adds the field to the form view model's validation
 * list, and the observed list decides whether the error area is enabled; the error text itself
 * arrives through updateErrorMessage.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

abstract public class AbstractValidatedFormTextFieldFragment<T> extends ValidatedFormFieldFragment<T> {
    TextInputLayout textInputLayout;
    TextView titleView;

    /**
     * Valid only after onCreateView has found textInputLayout; returns the text box that layout
     * wraps.
     */
    EditText getEditText() {
        return textInputLayout.getEditText();
    }

    abstract int viewLayoutId();

    protected TextWatcher createTextWatcher() {
        return new TextFieldWatcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(viewLayoutId(), container, false);

        titleView  = view.findViewById(titleViewId());
        textInputLayout = view.findViewById(textInputLayoutId());
       return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        titleView.setText(fieldViewModel.getTitle());

        titleView.setText(fieldViewModel.getTitle());
        titleView.setVisibility(fieldViewModel.getTitle() == null ? View.GONE : View.VISIBLE);

        textInputLayout.setHint(fieldViewModel.getHint());
        EditText editText = getEditText();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("FORM", "Focus changed: " + hasFocus);

                if (!hasFocus) {
                    // The field joins the validation list only when focus leaves the text box,
                    // never when it gains focus.
                    formViewModel.addFieldToValidationList(fieldViewModel.getField());
                }
            }
        });
        // Runs before the watcher is attached further down, so writing the stored value into the
        // box here does not pass back through updateInput.
        updateEditTextFromCurrentInput();
        Integer inputType = editTextInputType();
        if (inputType != null) {
            editText.setInputType(editTextInputType());
        }
        editText.addTextChangedListener(createTextWatcher());


        formViewModel.getFieldsToValidateLiveData().observe(getViewLifecycleOwner(), fieldsToValidate -> {
            String id = fieldViewModel.getId();
            // A field without an id always has its error area enabled; otherwise only fields
            // already in the validation list can show errors.
            boolean enable = (id == null) ? true : fieldsToValidate.contains(id);
            textInputLayout.setErrorEnabled(enable);
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Refills the text on every start from the shared form view model; because the watcher is
        // attached by now, this setText also fires it and writes the converted text back as input.
        updateEditTextFromCurrentInput();
    }

    protected void updateEditTextFromCurrentInput() {
        Object currentInput = formViewModel.getCurrentInput(fieldViewModel.getField(), getOutputClass());
        // The stored value is fetched under the subclass's output class and cast to T before being
        // converted to text.
        textInputLayout.getEditText().setText(convertInput((T) currentInput));

    }

    abstract int editTextInputType();
    abstract int titleViewId();
    abstract int textInputLayoutId();
    abstract String convertInput(T input);
    abstract T convertTextInput(String string);

    private class TextFieldWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Leading and trailing spaces are dropped before conversion, so typing "  a " stores
            // the value converted from "a".
            String text = s.toString().trim();
            T input = convertTextInput(text);
            updateInput(input);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    }

    @Override
    public void updateErrorMessage(String errorMessage) {

       // A null message clears the error shown under the text box.
       textInputLayout.setError(errorMessage);
    }
}
