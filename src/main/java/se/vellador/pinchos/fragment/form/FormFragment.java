/*
 * Base screen for a form that owns the FormViewModel shared by the stack of field fragments and
 * the footer. It fills that view model once from the FORM_KEY and FORM_INPUT arguments and
 * inflates a layout holding a FormStackFragment. As the footer's delegate it takes the submit,
 * skip and footer texts from the view model. Subclasses can report a failed validation with an
 * alert titled after the offending field.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.FormViewModel;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.enduserclient.model.StringWithLinks;
import se.vellador.pinchos.fragment.FooterFragment;
import se.vellador.pinchos.util.BundleUtils;

abstract public class FormFragment extends Fragment implements FooterFragment.Delegate{

    public final static String FORM_KEY = "FORM_KEY";
    public final static String FORM_INPUT_KEY = "FORM_INPUT";

    public FormViewModel formViewModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.form_fragment, container, false);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so child fragments that look up the view model through it share
        // this instance.
        formViewModel = new ViewModelProvider(this).get(FormViewModel.class);
        // Without a FORM_KEY argument, the view model keeps its current form.
        // Arguments are applied only while the view model holds no form, so a recreated fragment
        // keeps the surviving view model's form and the user's entered values.
        boolean newViewModel = formViewModel.getForm() == null;
        Form form = !newViewModel ? null
                : BundleUtils.getSerializableValue(FORM_KEY, Form.class, getArguments());
        if (form != null) {
            formViewModel.setForm(form);
        }

        // The key string is the same as FORM_INPUT_KEY; like the form, prefilled input is applied
        // only to a new view model.
        Serializable input = (getArguments() == null || !newViewModel) ? null : getArguments().getSerializable("FORM_INPUT");
        if (input != null) {
            // The argument is taken as a map from field id to value, and each entry goes through
            // updateInput, the same path field fragments use for user edits.
            Map<String, Object> inputMap = (HashMap<String, Object>) input;

            for (Map.Entry<String, Object> entry : inputMap.entrySet()) {
                formViewModel.updateInput(entry.getKey(), entry.getValue());
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    public FormStackFragment getFormStackFragment() {
       // Looks up the stack fragment declared in form_fragment by its container id in the child
       // fragment manager.
       return (FormStackFragment) getChildFragmentManager().findFragmentById(R.id.form_stack_fragment);
    }

    protected void showValidationFailedAlert(FormViewModel.FormValidationException exception) {
        String fieldId = exception.getFieldId();
       Form.Field field = formViewModel.getField(fieldId);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // The dialog title is the field's hint, found by the field id carried in the exception.
        builder.setTitle(field.getHint());

        String message = exception.getErrorMessage(getContext());

        builder.setMessage(message);

        builder.setCancelable(true);

        // The button only logs; the alert dialog closes itself when the button is pressed.
        builder.setPositiveButton(
                "OK",
                (dialog, id) -> {
                    Log.d("FORM", "OK pressed");
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    public String getNextTitle() {
        return formViewModel.getFooterSubmitTitle();
    }

    @Override
    public String getDismissTitle() {
        return formViewModel.getFooterSkipTitle();
    }

    @Override
    public StringWithLinks getNextFooterText() {
        return formViewModel.getFooterSubmitFooter();
    }

}
