/*
 * Collects a date from three inputs, a typed year, a month picked from a dropdown of month names
 * and a typed day, and reports it to the form as a Date. Every text change in any of the three
 * reparses all of them. updateInput receives a Date only when all three parse and form a real
 * calendar day, and receives null otherwise. Leaving any input queues the field for validation,
 * and updateValidationState then writes a bad-value error and year or day format hints to a
 * separate error label instead of the input layouts' own errors. onCreateView must run before the
 * other methods because it binds the views they read.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.mikepenz.materialize.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.FormViewModel;
import se.vellador.pinchos.enduserclient.model.Form;

public class ValidatedYearMonthDayDateFieldFragment extends ValidatedFormFieldFragment<Date> {

    /**
     * String resources in calendar order, so a name's position matches Calendar's month numbering,
     * where January is 0.
     */
    List<Integer> monthList = Arrays.asList(
            R.string.month_january,
            R.string.month_febuary,
            R.string.month_march,
            R.string.month_april,
            R.string.month_may,
            R.string.month_june,
            R.string.month_july,
            R.string.month_august,
            R.string.month_september,
            R.string.month_october,
            R.string.month_november,
            R.string.month_december
    );

    /**
     * Filled from monthList in onViewCreated and empty until then. getCurrentMonth looks typed
     * text up in this list.
     */
    List<String> monthStrings = new ArrayList<>();

    public static ValidatedYearMonthDayDateFieldFragment newInstance(Form.Field field) {
        Bundle args = new Bundle();
        args.putSerializable("FIELD_KEY", field);
        ValidatedYearMonthDayDateFieldFragment fragment = new ValidatedYearMonthDayDateFieldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound in onCreateView and read by every other method, so none of them may run before the
     * view exists.
     */
    TextInputLayout yearInputLayout;
    TextInputLayout monthInputLayout;
    TextInputLayout dayInputLayout;
    TextView titleView;
    TextView errorLabel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.year_month_day_date_picker_layout, container, false);
        titleView = view.findViewById(R.id.title_view);
        yearInputLayout = view.findViewById(R.id.year_text_field);
        monthInputLayout = view.findViewById(R.id.month_text_field);
        dayInputLayout = view.findViewById(R.id.day_text_field);
        errorLabel = view.findViewById(R.id.error_label);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt instead of appended to, so a recreated view does not end up with every month
        // name twice.
        monthStrings = new ArrayList<>();
        for (Integer m : monthList) {
            String month = getResources().getString(m);
            monthStrings.add(month);
        }
        titleView.setText(fieldViewModel.getTitle());
        // The title view takes no space when the field has no title.
        titleView.setVisibility(fieldViewModel.getTitle() == null ? View.GONE : View.VISIBLE);

        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(requireContext(), R.layout.multi_choide_list_item, monthStrings);
        ((AutoCompleteTextView) monthInputLayout.getEditText()).setAdapter(monthAdapter);

        monthInputLayout.getEditText().setOnFocusChangeListener((v, isFocused) -> {
            KeyboardUtil.hideKeyboard(getActivity());
        });

        // The month can only be picked from the dropdown, not typed.
        monthInputLayout.getEditText().setFocusableInTouchMode(false);

        yearInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        dayInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        // Losing focus on any of the three inputs queues the whole field for validation, not just
        // the single input.
        yearInputLayout.getEditText().setOnFocusChangeListener((v, isFocused) -> {
            Log.d("FORM", "Focus changed: " + isFocused);
            if (!isFocused) {
                formViewModel.addFieldToValidationList(fieldViewModel.getField());
            }
        });
        monthInputLayout.getEditText().setOnFocusChangeListener((v, isFocused) -> {
            KeyboardUtil.hideKeyboard(getActivity());
            Log.d("FORM", "Focus changed: " + isFocused);
            if (!isFocused) {
                formViewModel.addFieldToValidationList(fieldViewModel.getField());
            }
        });
        dayInputLayout.getEditText().setOnFocusChangeListener((v, isFocused) -> {
            Log.d("FORM", "Focus changed: " + isFocused);
            if (!isFocused) {
                formViewModel.addFieldToValidationList(fieldViewModel.getField());
            }
        });

        // Errors go to errorLabel instead, so the layouts' own error areas are switched off.
        yearInputLayout.setErrorEnabled(false);
        monthInputLayout.setErrorEnabled(false);
        dayInputLayout.setErrorEnabled(false);

        // On a required field each of the three hints gets an asterisk.
        if (!fieldViewModel.isOptional()) {
            yearInputLayout.setHint(yearInputLayout.getHint() + "*");
            monthInputLayout.setHint(monthInputLayout.getHint() + "*");
            dayInputLayout.setHint(dayInputLayout.getHint() + "*");
        }

        // Each input gets its own watcher instance, but all three behave the same and rebuild the
        // date from all the inputs.
        yearInputLayout.getEditText().addTextChangedListener(new FieldTextWatcher());
        monthInputLayout.getEditText().addTextChangedListener(new FieldTextWatcher());
        dayInputLayout.getEditText().addTextChangedListener(new FieldTextWatcher());
    }

    /**
     * Surrounding spaces are trimmed. Empty or non-numeric text gives null instead of an
     * exception.
     */
    private Integer getCurrentYear() {
        try {
            String yearText = yearInputLayout.getEditText().getText().toString().trim();
            return Integer.parseInt(yearText);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Integer getCurrentMonth() {
        String monthText = monthInputLayout.getEditText().getText().toString();
        // Only an exact match with a month name counts. For example, the third name gives 2, while
        // unknown text gives -1, which becomes null.
        int index = monthStrings.indexOf(monthText);
        return index >= 0 ? index : null;
    }

    private Integer getCurrentDay() {
        try {
            String dayText = dayInputLayout.getEditText().getText().toString().trim();
            return Integer.parseInt(dayText);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns null while any part is missing. Even with all three parts, getDateFromDateComponents
     * can still return null for an impossible day.
     */
    private Date tryToGetDateFromInput() {
        Integer year = getCurrentYear();
        Integer month = getCurrentMonth();
        Integer day = getCurrentDay();
        if (year != null && month != null && day != null) {
            return getDateFromDateComponents(
                    year,
                    month,
                    day
            );
        }
        return null;
    }

    @Override
    protected void updateValidationState() {
        super.updateValidationState();
        Integer year = getCurrentYear();
        Integer month = getCurrentMonth();
        Integer day = getCurrentDay();
        // The bad-value error is added only when something has been entered, so an untouched field
        // does not show it. The stored date is null whenever the parts are incomplete or do not
        // form a valid day.
        if (year != null || month != null || day != null) {
            Date inputDate = getCurrentInput();
            if (inputDate == null) {
                FormViewModel.FormValidationException e = new FormViewModel.FormValidationException(FormViewModel.FormValidationException.Reason.BAD_VALUE, fieldViewModel.getId());
                updateErrorMessage(e.getErrorMessage(getContext()));
            }
        }
        // Empty label text hides the label.
        boolean hideErrorLabel = errorLabel.getText() == null || errorLabel.getText().toString().isEmpty();
        Log.d("FORM", "HIDE ERROR LABEL: " + hideErrorLabel);
        errorLabel.setVisibility(hideErrorLabel ? View.GONE : View.VISIBLE);

        // The hint is appended to the label's current text, and the year check wins over the day
        // check, so at most one hint is added. For example, year 99 adds the year hint. Year 1850
        // passes this check, but getDateFromDateComponents rejects it, so only the bad-value
        // message appears.
        if (year != null && (year < 1000 || year > 9999)) {
        updateErrorMessage(errorLabel.getText().toString() + ", " + getString(R.string.year_format_text));

        } else if (day != null && (day <= 0 || day > 31)) {
            updateErrorMessage(errorLabel.getText().toString() + ", " + getString(R.string.day_format_text));
        }
    }

    /**
     * On every edit, the date is recomputed and passed to updateInput, null included, so the
     * stored value clears as soon as the input stops forming a valid date.
     */
    private final class FieldTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Date date = tryToGetDateFromInput();
            updateInput(date);
        }
    }

    /**
     * Rejects values outside the accepted ranges before touching Calendar. The month is the
     * 0-based index from getCurrentMonth.
     */
    private Date getDateFromDateComponents(int year, int month, int day) {
        if (year < 1900 || year > 2100 || month < 0 || month > 12 || day <= 0 || day > 31) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // Hours, minutes and seconds are set to zero in the device's default time zone.
        // Milliseconds are not touched by this set call, so the next one drops those left over
        // from the current time.
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar rolls values that are out of range over into the next month or year, so reading
        // them back catches impossible days. For example, month index 3 (April) with day 31
        // becomes the 1st of May, so MONTH reads 4 and null is returned. Month 12 rolls to January
        // of the next year, so MONTH reads 0 and null is returned.
        if (calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.DAY_OF_MONTH) != day) {
            return null;
        }
        // The result is midnight in the device's default time zone.
        return calendar.getTime();
    }

    @Override
    public Class<Date> getOutputClass() {
        return Date.class;
    }

    @Override
    public void updateErrorMessage(@Nullable String message) {
        // A null message also hides the label.
        errorLabel.setText(message);
        errorLabel.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setErrorEnabled(boolean isEnabled) {
        // Only visibility changes, and the label keeps its text.
        errorLabel.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }
}
