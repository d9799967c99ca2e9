/*
 * Base for one form field inside a FormFragment. onCreate reads the field from the FIELD_KEY
 * argument into a view model of its own and fetches the parent form's view model, so all field
 * fragments under one form read and write the same input store. Subclasses send user values with
 * updateInput, keyed by the field's id, and read them back with getCurrentInput, typed by
 * getOutputClass.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import se.vellador.pinchos.controller.FormFieldViewModel;
import se.vellador.pinchos.controller.FormViewModel;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.util.FragmentUtils;

abstract public class FormFieldFragment<T> extends Fragment {
    public static final String FIELD_KEY = "FIELD_KEY";

    public T getCurrentInput() {
        return formViewModel.getCurrentInput(fieldViewModel.getField(), getOutputClass());
    }

    protected FormViewModel formViewModel;
    protected FormFieldViewModel fieldViewModel;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finds the enclosing FormFragment; the form view model is scoped to it, so every sibling
        // field gets the same instance.
        FormFragment formFragment = FragmentUtils.findParentFragment(this, FormFragment.class,  true);
        formViewModel = new ViewModelProvider(formFragment).get(FormViewModel.class);
        fieldViewModel = new ViewModelProvider(this).get(FormFieldViewModel.class);

        Form.Field field = BundleUtils.getSerializableValue(FIELD_KEY, Form.Field.class, getArguments());
        // With no argument, the field view model keeps any field it already holds.
        if (field != null) {
            fieldViewModel.setField(field);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    protected void updateInput(T input) {
        String id = fieldViewModel.getId();
        formViewModel.updateInput(id, input);
    }

    /**
     * Class under which the stored value is read back from the form view model.
     */
    public abstract Class<T> getOutputClass();

}
