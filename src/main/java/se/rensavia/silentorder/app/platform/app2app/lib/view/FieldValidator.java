package se.rensavia.silentorder.app.platform.app2app.lib.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base validator
 *
 * Have a look in ProfileNameValidator for a small example
 */
public abstract class FieldValidator {

    // Hidden/gone fields will by default not be validated/cause form errors
    private boolean validateHiddenField = false;

    /** Text watcher used to validate on text changes */
    private TextWatcher textWatcher = new TextWatcher() {
        // Empty hook. Validation runs in onTextChanged instead.
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {


            // The field is held weakly. Once the view has been collected, text events do nothing.
            if (editText.get() != null) {
                updateValidityState();
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    };

    /** Field being validated */
    private WeakReference<ValidatedEditText> editText;

    /**
     * Constructor
     *
     * @param editText Field being validated
     */
    FieldValidator(ValidatedEditText editText) {
        setEditText(editText);
    }

    /**
     * A null field is ignored and editText stays null. The null checks below rely on this.
     */
    private void setEditText(ValidatedEditText editText) {
        if (editText != null) {
            this.editText = new WeakReference<>(editText);
            this.editText.get().addTextChangedListener(textWatcher);
            initEditText(editText);
        }
    }

    /**
     * Called from the constructor when a field is given, and again through the public
     * initEditText().
     */
    protected abstract void initEditText(ValidatedEditText editText);

    /** Updates icon according to current state */
    private void updateValidityState() {
        // Hidden fields keep their icon unless validateHiddenField is set. With no field at all,
        // the subclass receives null.
        if (! validateHiddenField && editText != null && ! editText.get().isShown()) {
            return;
        }
        updateValidityState(editText != null ? editText.get() : null);
    }

    /**
     * Handles custom validation of "hidden" fields
     *
     * @param val true if the field should be validated even when it is not shown
     */
    void validateHiddenField(boolean val) {
        // Takes effect from the next check. Both shown subclasses set it in their constructor.
        validateHiddenField = val;
    }

    protected abstract void updateValidityState(ValidatedEditText field);

    public abstract boolean validateText(String text);

    /** Marks field requiring attention */
    private boolean validateField() {
        // A hidden field counts as valid, so it never blocks the form unless validateHiddenField
        // is set.
        if (! validateHiddenField && editText != null && ! editText.get().isShown()) {
            return true;
        }
        return validateField(editText != null ? editText.get() : null);
    }

    protected abstract boolean validateField(ValidatedEditText field);


    /**
     * Re-applies the subclass setup to the field, or passes null if none was given.
     */
    public void initEditText() {
        initEditText(editText != null ? editText.get() : null);
    }

    private void resetEditText() {
        resetEditText(editText != null ? editText.get() : null);
    }

    protected abstract void resetEditText(ValidatedEditText field);


    /** Returns true if the field must be filled in */
    public abstract boolean isRequired();

    /**
     * Keeps several field validators and loops through them to sync between
     * validations and icon states etc.
     *
     * Fields are registered in this collection through
     * {@link CollectionValidator#registerField(FieldValidator)}.
     */
    public static class CollectionValidator {
        /**
         * Registration order is check order. A validator registered twice is run twice.
         */
        List<FieldValidator> mFields = new ArrayList<>();

        public void registerField(FieldValidator validator) {
            mFields.add(validator);
        }

        public boolean updateValidityState() {
            for (FieldValidator validator : mFields) {
                validator.updateValidityState();
            }
            // Always true, whatever the fields' state.
            return true;
        }

        public boolean validate() {
            for (FieldValidator validator : mFields) {
                // Stops at the first invalid field. Only that field shows an error, and later
                // fields are not checked.
                if (!validator.validateField()) {
                    return false;
                }
            }
            return true;
        }

        public void reset() {
            for (FieldValidator validator : mFields) {
                validator.resetEditText();
            }
        }
    }
}
