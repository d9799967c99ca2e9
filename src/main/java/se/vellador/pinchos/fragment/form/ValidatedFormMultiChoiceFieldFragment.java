/*
 * Shows a form field whose value is one of the field's options, picked from a dropdown instead of
 * typed. The form view model stores the option id, while the field shows the option's value text.
 * convertInput and getMultiChoiceTextFromId turn a stored id into its text. The text watcher and
 * getMultiChoiceIdFromInput turn the chosen text back into an id and pass it to updateInput. The
 * layout ids, the no-keyboard input type and the error toggling are supplied to the abstract
 * text-field base.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.enduserclient.model.MultiChoice;

public class ValidatedFormMultiChoiceFieldFragment extends AbstractValidatedFormTextFieldFragment<String> {

    /**
     * The field is put in the arguments bundle under FIELD_KEY, so it is still there when the
     * system recreates the fragment from its arguments.
     */
    public static ValidatedFormMultiChoiceFieldFragment newInstance(Form.Field field) {
        Bundle args = new Bundle();
        args.putSerializable("FIELD_KEY", field);
        ValidatedFormMultiChoiceFieldFragment fragment = new ValidatedFormMultiChoiceFieldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    String convertInput(String valueObject) {
        return getMultiChoiceTextFromId(valueObject);
    }

    @Override
    String convertTextInput(String text) {
        return getMultiChoiceIdFromInput(text);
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
        return R.id.title_view;
    }

    @Override
    int textInputLayoutId() {
        return R.id.text_field_layout;
    }

    @Override
    int editTextInputType() {
        // TYPE_NULL gives no soft keyboard text entry, so the value can only come from the
        // dropdown.
        return InputType.TYPE_NULL;
    }

    @Override
    int viewLayoutId() {
        return R.layout.form_multi_choice_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText editText = getEditText();
        // Update the text label if we already have something selected
        String currentMultiChoiceId = formViewModel.getCurrentInput(fieldViewModel.getField(), String.class);
        // A null id means nothing is selected yet. Passing false to setText sets the label without
        // filtering, so the dropdown is not opened while the view is being built.
        if (currentMultiChoiceId != null) {
            ((AutoCompleteTextView)textInputLayout.getEditText()).setText(convertInput(currentMultiChoiceId), false);
        }

        List<MultiChoice> options = fieldViewModel.getField().getOptions();

        // ArrayAdapter labels each row with the option object's toString().
        ArrayAdapter<MultiChoice> adapter = new ArrayAdapter<>(requireContext(), R.layout.multi_choide_list_item, options);
        ((AutoCompleteTextView)textInputLayout.getEditText()).setAdapter(adapter);
        // Disable user editing by removing the focus
        editText.setFocusableInTouchMode(false);

        // The watcher is added after the initial setText, so restoring a stored selection does not
        // call updateInput again.
        textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("FORM", "Multi choice changed: " + s.toString());
                // For example, if the option with id "a" has value "Yes", picking "Yes" stores
                // "a". Text that matches no option value stores null.
                String multiChoiceId = getMultiChoiceIdFromInput(s.toString());
                updateInput(multiChoiceId);
            }
        });
    }

    @Override
    protected void updateEditTextFromCurrentInput() {
        // When the layout's edit text is not an AutoCompleteTextView, the base class's text update
        // is used instead.
        if (textInputLayout.getEditText() instanceof AutoCompleteTextView) {
            String currentId = formViewModel.getCurrentInput(fieldViewModel.getField(), getOutputClass());
            ((AutoCompleteTextView) textInputLayout.getEditText()).setText(convertInput(currentId), false);
        } else {
            super.updateEditTextFromCurrentInput();
        }
    }

    /**
     * Linear search in which the first option with an equal id wins. A null id, null or empty
     * options, or no match all give null.
     */
    private String getMultiChoiceTextFromId(String id) {
        if (id == null) return null;
        List<MultiChoice> options = fieldViewModel.getField().getOptions();
        if (options != null && !options.isEmpty()) {
            for (MultiChoice option : options) {
                if (id.equals(option.getId())) {
                    return option.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Mirror of getMultiChoiceTextFromId, matching on the displayed value. When two options share
     * a value, the first option's id is returned.
     */
    private String getMultiChoiceIdFromInput(String text) {
        if (text == null) return null;
        List<MultiChoice> options = fieldViewModel.getField().getOptions();
        if (options != null && !options.isEmpty()) {
            for (MultiChoice option : options) {
                if (text.equals(option.getValue())) {
                    return option.getId();
                }
            }
        }
        return null;
    }
}
