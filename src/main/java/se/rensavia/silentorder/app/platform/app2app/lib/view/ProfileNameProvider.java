/*
 * Pairs a name field with a ProfileNameValidator and supplies the string resources for its OK,
 * required and empty states, so callers get the validator and the labels from one object.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.view;

import android.content.Context;

import se.vellador.pinchos.R;

/**
 * Convenience wrapper for properly displaying contextual information about
 * the name profile field.
 */
public class ProfileNameProvider implements ValidatedFieldProvider {

    private static final String FULL_NAME = "fullName";

    private FieldValidator fieldValidator;

    /**
     * The validator attaches its text watcher to the field when built, so a second provider on the
     * same field adds a second watcher.
     */
    public ProfileNameProvider(ValidatedEditText field) {
        fieldValidator = new ProfileNameValidator(field);
    }

    @Override
    public FieldValidator getValidator() {
        return fieldValidator;
    }

    @Override
    public String getOkSummary(Context context) {
        return context.getString(R.string.change_name);
    }

    @Override
    public String getRequiredSummary(Context context) {
        return context.getString(R.string.please_enter_your_name);
    }

    @Override
    public String getRequiredTitle(Context context) {
        return context.getString(R.string.name_is_required);
    }

    @Override
    public String getEmptyTitle(Context context){
        return context.getString(R.string.name_not_set);
    }

    @Override
    public String getFieldName(Context context) {
        // Returns the same constant key whatever the context.
        return FULL_NAME;
    }

}
