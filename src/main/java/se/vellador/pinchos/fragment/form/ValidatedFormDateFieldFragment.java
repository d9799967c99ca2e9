/*
 * A date form field that opens a Material date picker instead of taking typed text. Only today and
 * earlier can be chosen. The picker works in UTC-midnight milliseconds. toUtcMidnight turns the
 * stored Date into the picker's initial selection, and fromUtcMidnight turns a chosen day back
 * into local midnight. The result goes through updateInput, which stores and validates it, and is
 * shown as yyyy-MM-dd. A stored value fills the text when the view is created.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Form;

public class ValidatedFormDateFieldFragment extends ValidatedFormFieldFragment<Date> {

    public static ValidatedFormDateFieldFragment newInstance(Form.Field field) {
        Bundle args = new Bundle();
        args.putSerializable("FIELD_KEY", field);
        ValidatedFormDateFieldFragment fragment = new ValidatedFormDateFieldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView titleView;
    TextInputLayout textInputLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.form_text_field, container, false);

        titleView = view.findViewById(R.id.title_view);
        textInputLayout = (TextInputLayout) view.findViewById(R.id.text_field_layout);


        return view;
    }

    @Override
    public Class<Date> getOutputClass() {
        return Date.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        titleView.setText(fieldViewModel.getTitle());

        titleView.setText(fieldViewModel.getTitle());

        titleView.setVisibility(fieldViewModel.getTitle() == null ? View.GONE : View.VISIBLE);

        // The same hint is used again below as the picker title.
        textInputLayout.setHint(fieldViewModel.getHint());

        TextInputEditText editText = (TextInputEditText) textInputLayout.getEditText();

        // Text is filled only when a value is stored; otherwise the field stays empty.
        Date currentValue = formViewModel.getCurrentInput(fieldViewModel.getField(), Date.class);
        if (currentValue != null) {
            setDateText(currentValue);
        }


        // The keyboard and text cursor are blocked, so a tap only reaches the click listener that
        // opens the picker.
        editText.setFocusableInTouchMode(false);
        editText.setClickable(true);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read again on every tap, so the picker opens on the latest stored day and not
                // the one present at view creation.
                Date currentValue = formViewModel.getCurrentInput(fieldViewModel.getField(), Date.class);

                // Days after the current moment are disabled in the picker.
                CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder().setValidator(DateValidatorPointBackward.now());

                MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker()
                        .setSelection(currentValue == null ? null : toUtcMidnight(currentValue))
                        .setInputMode(MaterialDatePicker.INPUT_MODE_TEXT)
                        .setTitleText(fieldViewModel.getHint())
                        .setCalendarConstraints(constraintsBuilder.build());

                MaterialDatePicker datePicker =
                        builder.build();

                datePicker.addOnCancelListener((v) -> Log.d("FORM", "DATE PICKER CANCELLED"));
                datePicker.addOnDismissListener((v) -> Log.d("FORM", "DATE PICKER DISMISSED"));
                datePicker.addOnNegativeButtonClickListener((v) -> Log.d("FORM", "DATE PICKER NEGATIVE BUTTON CLICK"));
                datePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                                                                @Override
                                                                public void onPositiveButtonClick(Long result) {
                                                                    Log.d("FORM", "DATE PICKER POSITIVE BUTTON CLICK");
                                                                    // A null result clears the stored input and the
                                                                    // text.
                                                                    if (result != null) {
                                                                        Date date = fromUtcMidnight(result);
                                                                        // Calls this class's updateInput, which stores and
                                                                        // validates through the superclass and then
                                                                        // refreshes the text.
                                                                        ValidatedFormDateFieldFragment.this.updateInput(date);
                                                                    } else {
                                                                        ValidatedFormDateFieldFragment.this.updateInput(null);
                                                                    }
                                                                    updateValidationState();
                                                                }
                                                            }
                );

                datePicker.show(getFragmentManager(), "DATE PICKER");
            }
        });
    }

    SimpleDateFormat getDateFormatter() {
        // A new formatter each call, using the default locale and time zone, so it formats the
        // local calendar day.
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * The same local calendar day as UTC midnight, as the picker expects.
     */
    private static Long toUtcMidnight(Date date) {
        // Reads year, month and day in the device time zone. The calendar below is cleared, so
        // hours, minutes, seconds and milliseconds are zero. For example, in UTC+2 the local
        // midnight of day D is 22:00 UTC on day D-1, and passing it unchanged would highlight D-1.
        // Rebuilding the fields gives 00:00 UTC on day D.
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * The picker's UTC midnight as the same calendar day at local midnight.
     */
    public static Date fromUtcMidnight(long utcMidnight) {
        // Reads the day in UTC and rebuilds it at local midnight. For example, in UTC-5 the
        // picker's 00:00 UTC of day D is 19:00 local on day D-1. Reading the fields in UTC keeps
        // D, and the cleared local calendar yields local midnight of D.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(utcMidnight);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return local.getTime();
    }

    private void setDateText(Date date) {
        EditText editText = this.textInputLayout.getEditText();

        // A null date clears the text instead of formatting.
        if (date == null) {
            editText.setText(null);
        } else {
            String dateString = getDateFormatter().format(date);
            editText.setText(dateString);
        }
    }

    @Override
    protected void updateInput(Date date) {
        // The superclass stores the value and runs validation; the text is refreshed afterwards.
        super.updateInput(date);

        setDateText(date);

    }

    @Override
    public void updateErrorMessage(String errorMessage) {
        // A null message clears the layout's error text.
        this.textInputLayout.setError(errorMessage);
    }


    @Override
    public void setErrorEnabled(boolean errorEnabled) {
        this.textInputLayout.setErrorEnabled(errorEnabled);
    }
}
