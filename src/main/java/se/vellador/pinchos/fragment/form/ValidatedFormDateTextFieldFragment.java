/*
 * A date field typed as text. It fills the hooks of AbstractValidatedFormTextFieldFragment with a
 * layout, view ids and a date-time keyboard type. It converts between text and Date with a strict
 * yyyy-MM-dd formatter. Text that cannot be parsed becomes a null input. updateValidationState
 * then reports a bad-value error whenever the field has text but no date was stored.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.FormViewModel;
import se.vellador.pinchos.enduserclient.model.Form;

public class ValidatedFormDateTextFieldFragment extends AbstractValidatedFormTextFieldFragment<Date> {

    /**
     * One formatter per fragment. Lenient parsing is turned off, so out-of-range parts such as
     * month 13 are rejected instead of rolled over.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    {
        dateFormat.setLenient(false);
    }

    public static ValidatedFormDateTextFieldFragment newInstance(Form.Field field) {
        Bundle args = new Bundle();
        args.putSerializable("FIELD_KEY", field);
        ValidatedFormDateTextFieldFragment fragment = new ValidatedFormDateTextFieldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int textInputLayoutId() {
        return R.id.text_field_layout;
    }

    @Override
    int titleViewId() {
        return R.id.title_view;
    }


    @Override
    int viewLayoutId() {
        return R.layout.form_text_field;
    }



    @Override
    Date convertTextInput(String s) {
        try {
            // DateFormat.parse(String) needs a matching prefix; input such as "12/05" throws
            // ParseException and is turned into null.
            return dateFormat.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    String convertInput(Date input) {
        // A null date gives null text instead of an exception from format.
        if (input == null)
            return null;
        return dateFormat.format(input);
    }

    @Override
    int editTextInputType() {
        return InputType.TYPE_CLASS_DATETIME;
    }

    @Override
    protected void updateValidationState() {
        super.updateValidationState();

        // An empty field keeps only the base validation result, so a blank field never gets the
        // bad-value message.
        if (getEditText().length() == 0)
            return;

        //	The java.text.DateFormat can't parse an empty or invalid string
        Date currentValue = formViewModel.getCurrentInput(fieldViewModel.getField(), Date.class);
        // Text is present but the stored value is null, which means parsing failed. The bad-value
        // message replaces whatever the base validation just set, including a cleared error.
        if (currentValue == null)
            updateErrorMessage(new FormViewModel.FormValidationException(FormViewModel.FormValidationException.Reason.BAD_VALUE,
                    fieldViewModel.getId()).getErrorMessage(getContext()));
    }

    @Override
    public Class<Date> getOutputClass() {
        return Date.class;
    }

    @Override
    public void setErrorEnabled(boolean errorEnabled) {
        textInputLayout.setErrorEnabled(errorEnabled);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Date currentValue = formViewModel.getCurrentInput(fieldViewModel.getField(), Date.class);
        if (currentValue != null) {
            // Formatted with the same pattern the parser uses, so the restored text parses back to
            // the same day.
            getEditText().setText(dateFormat.format(currentValue));
        }
    }
}
