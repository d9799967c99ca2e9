/*
 * A base class for form field fragments that show validation errors. Every updateInput stores the
 * value and revalidates at once. After the view is created it also observes the form view model's
 * set of field ids to validate. For each emission it turns error display on or off and revalidates
 * when on. Subclasses decide how a message is shown and how error display is toggled.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.view.View;

import se.vellador.pinchos.controller.FormViewModel;
import se.vellador.pinchos.enduserclient.model.Form;

public abstract class ValidatedFormFieldFragment<T> extends FormFieldFragment<T> {

    @Override
    protected void updateInput(T newValue) {
        super.updateInput(newValue);
        updateValidationState();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        formViewModel.getFieldsToValidateLiveData().observe(getViewLifecycleOwner(), fieldsToUpdates -> {
            String fieldId = fieldViewModel.getId();
            // A field with a null id always shows errors. Any other field shows them only while
            // its id is in the emitted set.
            boolean errorEnabled = fieldId == null || fieldsToUpdates.contains(fieldId);
            setErrorEnabled(errorEnabled);

            if (errorEnabled)
                updateValidationState();
        });
    }


    abstract public void updateErrorMessage(String errorMessage);

    public abstract void setErrorEnabled(boolean errorEnabled);

    protected void updateValidationState() {
        try {
            Form.Field field = fieldViewModel.getField();
            // When shouldValidate is false no check runs, and the error is cleared below.
            if (formViewModel.shouldValidate(field)) {
                Object input = formViewModel.getCurrentInput(field);
                formViewModel.validate(field, input);
            }
            // Reached only when validation threw nothing, so a passing or skipped field has its
            // error cleared.
            updateErrorMessage(null);
        } catch (FormViewModel.FormValidationException e) {
            updateErrorMessage(e.getErrorMessage(getContext()));
        }

    }
}
