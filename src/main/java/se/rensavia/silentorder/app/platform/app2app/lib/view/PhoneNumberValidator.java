/*
 * Validates a phone-number field: as the text changes the icon is neutral when empty and OK
 * otherwise, while the full check rejects empty text or text not matching PHONE_REGEXP and shows
 * an error only when the field is on screen. Validation of hidden fields is switched on in the
 * constructor, so a hidden empty field still fails the collection check.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.view;

import android.text.InputType;

import se.vellador.pinchos.R;

public class PhoneNumberValidator extends FieldValidator {

    /**
     * Used with String.matches, so the whole text must be an optional leading plus followed by
     * digits, spaces, hyphens or parentheses: "+46 (70) 12-34" passes, "070a" fails.
     */
    private static final String PHONE_REGEXP = "^\\+?([0-9\\s\\-\\(\\)]+)";

    public PhoneNumberValidator(ValidatedEditText editText) {
        super(editText);
        validateHiddenField(true);
    }

    @Override
    protected void updateValidityState(ValidatedEditText field) {
        if (field.getText().length() == 0) {
            field.showNeutral();
        } else {
            field.showOk();
        }
    }

    @Override
    protected boolean validateField(ValidatedEditText field) {
        // Require a value
        if (field.getText().length() == 0) {
            if (field.isShown()) {
                field.showError(field.getResources().getString(R.string.phone_number_not_valid));
            }
            return false;
        }
        String phoneNumber = field.getText().toString();
        if (!phoneNumber.toLowerCase().matches(PHONE_REGEXP)) {
            if (field.isShown()) {
                field.showError(field.getResources().getString(R.string.phone_number_not_valid));
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean validateText(String text) {
        return text != null && text.matches(PHONE_REGEXP);
    }

    @Override
    protected void initEditText(ValidatedEditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setHint(R.string.enter_phone);
    }

    @Override
    protected void resetEditText(ValidatedEditText field) {
        field.setText("");
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
