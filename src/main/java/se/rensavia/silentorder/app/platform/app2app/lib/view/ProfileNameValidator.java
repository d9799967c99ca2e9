/*
 * Validates a full-name field: any name of two or more characters counts as valid, the icon
 * switches between OK and neutral as the text changes, and a failed full check shows an error.
 * Validation of hidden fields is switched on, so a hidden field can still fail a form check, while
 * icons and errors are only drawn when the field is shown.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.view;

import android.text.InputType;

import se.vellador.pinchos.R;

public class ProfileNameValidator extends FieldValidator {

    private static final NameValidator validator = new NameValidator();

    /**
     * Constructor
     *
     * @param editText The edit text field being validated
     */
    public ProfileNameValidator(ValidatedEditText editText) {
        super(editText);
        validateHiddenField(true);
    }

    @Override
    protected void updateValidityState(ValidatedEditText field) {
        if(validateText(field.getText().toString())) {
            if(field.isShown()){
                field.showOk();
            }
        } else {
            if(field.isShown()){
                field.showNeutral();
            }
        }
    }

    @Override
    protected boolean validateField(ValidatedEditText field) {
        if (!validateText(field.getText().toString())) {
            if(field.isShown()) {
                field.showError(field.getResources().getString(R.string.name_not_entered));
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean validateText(String text) {
        return validator.isValid(text);
    }

    @Override
    protected void initEditText(ValidatedEditText editText) {
        // Person-name text input with word capitalization on the keyboard.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editText.setHint(R.string.enter_name);
    }

    @Override
    protected void resetEditText(ValidatedEditText field) {
        field.setText("");
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    /**
     * Validates names on a very basic level
     */
    public static class NameValidator implements StringValidator {
        @Override
        public boolean isValid(String value) {
            // Length only: "Al" passes, "A" fails, and two spaces pass because whitespace is not
            // trimmed.
            return value != null && value.length() > 1;
        }
    }
}
