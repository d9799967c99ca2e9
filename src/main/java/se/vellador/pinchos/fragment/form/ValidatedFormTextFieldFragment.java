/*
 * Shows a free-text form field whose stored value is exactly the typed string, so both conversion
 * hooks pass the text through unchanged. The abstract text-field base gets its layout and view ids
 * from the constants here. The keyboard type is picked from the field's content type first, then
 * its keyboard type, then plain text. After the base builds the view, any value already stored in
 * the form view model is copied into the edit text.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Form;

public class ValidatedFormTextFieldFragment extends AbstractValidatedFormTextFieldFragment<String> {

    /**
     * The id getters below return these constants, so the base inflates and binds this layout.
     */
    public static final int VIEW_LAYOUT = R.layout.form_text_field;
    public static final int TITLE_VIEW = R.id.title_view;
    public static final int TEXT_INPUT_LAYOUT = R.id.text_field_layout;

    /**
     * The field travels in the arguments bundle under FIELD_KEY, the same key the other field
     * fragments use.
     */
    public static ValidatedFormTextFieldFragment newInstance(Form.Field field) {
        Bundle args = new Bundle();
        args.putSerializable("FIELD_KEY", field);
        ValidatedFormTextFieldFragment fragment = new ValidatedFormTextFieldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    String convertInput(String valueObject) {
        return valueObject;
    }

    @Override
    String convertTextInput(String text) {
        return text;
    }

    @Override
    public Class<String> getOutputClass() {
        return String.class;
    }

    @Override
    public void setErrorEnabled(boolean isEnabled) {
        textInputLayout.setErrorEnabled(isEnabled);
    }

    @Override
    int titleViewId() {
        return TITLE_VIEW;
    }

    @Override
    int textInputLayoutId() {
        return TEXT_INPUT_LAYOUT;
    }

    @Override
    int editTextInputType() {
        // A content type mapping takes precedence over a keyboard type mapping. A null from either
        // map means it has no entry, and the code moves on to the next choice.
        @Nullable Integer inputType = ContentTypeMap.inputType(fieldViewModel.getField().getContentType());
        if (inputType != null) return inputType;
        inputType = KeyboardTypeMap.getInputType(fieldViewModel.getField().getKeyboardType());
        if (inputType != null) return inputType;
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    int viewLayoutId() {
        return VIEW_LAYOUT;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText editText = getEditText();
        // Update the text label if we already have something selected
        String currentInput = formViewModel.getCurrentInput(fieldViewModel.getField(), String.class);
        // Only a non-null stored value is written, so a field with nothing stored keeps the text
        // it was inflated with.
        if (currentInput != null) {
            editText.setText(currentInput);
        }
    }
}
