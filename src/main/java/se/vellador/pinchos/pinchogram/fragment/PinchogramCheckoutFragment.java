/*
 * Checkout screen that collects a receiver name, a phone number from a child phone input fragment,
 * a delivery date and time, and acceptance of the terms, then posts the completed form on the Otto
 * bus. Titles, icons, dates, purchasables and the terms URL come from a view model scoped to the
 * activity. Each input change calls updateViews, which reruns the whole validateForm chain and
 * enables the continue button only when all four checks pass. calDate holds the chosen date; the
 * date and time dialogs, the suggested-date chips and setCurrentDate change it. The bus is
 * registered only while the fragment is resumed, so picked contacts arrive only then.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.InputErrorEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.CountryCodePickerViewModel;
import se.vellador.pinchos.controller.PhoneInputViewModel;
import se.vellador.pinchos.enduserclient.model.NamedDate;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.event.PhoneNumberPicked;
import se.vellador.pinchos.event.PickContactRequestEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.fragment.form.PhoneInputFragment;
import se.vellador.pinchos.pinchogram.controller.PinchogramController;
import se.vellador.pinchos.pinchogram.model.PinchogramCheckoutForm;
import se.vellador.pinchos.pinchogram.model.Purchasable;
import se.vellador.pinchos.pinchogram.view.PurchasableListItem;
import se.vellador.pinchos.pinchogram.viewmodel.PinchogramCheckoutViewModel;
import se.vellador.pinchos.pinchogram.viewmodel.interfaces.PinchogramCheckoutViewModelInterface;
import se.vellador.pinchos.util.PhoneCodeUtil;

public class PinchogramCheckoutFragment extends Fragment implements DatePickerDialog
        .OnDateSetListener {
    /**
     * Set in onCreate and null before it; it is the same instance other fragments of this activity
     * get.
     */
    PinchogramCheckoutViewModelInterface checkoutViewModel;
    @Inject
    Bus bus;
    private TextView dateView;
    private ViewGroup suggestedDates;
    private ImageButton backButton;
    private TextInputEditText receiverView;
    private Button continueToPaymentButton;
    /**
     * Chosen delivery date and time. It lives on the fragment instance, so it outlasts view
     * recreation and onViewCreated initialises it only while it is still null.
     */
    private Calendar calDate;
    private LinearLayout purchasablesListView;
    private TextView titleView;
    private SwitchCompat termsSwitch;

    public PinchogramCheckoutFragment() {
        // Injection runs at construction, so bus is already set when onViewCreated and onResume
        // use it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider with the activity returns the same view model for every fragment of
        // that activity, so checkout data set elsewhere is visible here.
        checkoutViewModel = new ViewModelProvider(getActivity()).get(PinchogramCheckoutViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // All view fields are bound here; onViewCreated and updateViews rely on them being set.
        View v = inflater.inflate(R.layout.pinchogram_checkout, container, false);

        titleView = v.findViewById(R.id.pinchogram_checkout_title_view);
        backButton = v.findViewById(R.id.back_button);
        receiverView = v.findViewById(R.id.receiver);

        dateView = v.findViewById(R.id.date);
        suggestedDates = v.findViewById(R.id.suggested_dates_layout);

        continueToPaymentButton = v.findViewById(R.id.pinchogram_checkout_continue_to_payment_button);
        purchasablesListView = v.findViewById(R.id.checkout_billables_view);
        termsSwitch = v.findViewById(R.id.checkout_terms_switch);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(checkoutViewModel.getCheckoutTitle());
        backButton.setImageDrawable(checkoutViewModel.getBackButtonIcon());
        backButton.setOnClickListener(view1 -> NavHostFragment.findNavController(PinchogramCheckoutFragment.this).popBackStack());

        // Each edit to the receiver name rechecks the whole form to enable or disable the continue
        // button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateViews();
            }
        };
        receiverView.addTextChangedListener(textWatcher);
        // The phone input is a child fragment of this layout; the cast and the later calls assume
        // it is present.
        PhoneInputFragment phoneInputFragment = (PhoneInputFragment) getChildFragmentManager().findFragmentById(R.id.phone_input_fragment);
        // A newly validated or cleared number rechecks the form; the view lifecycle owner stops
        // these updates once the view is destroyed.
        phoneInputFragment.phoneInputViewModel.validatedPhoneNumber.observe(getViewLifecycleOwner(), s -> {
            updateViews();
        });

        termsSwitch.setText(checkoutViewModel.getTermsText());
        termsSwitch.setOnCheckedChangeListener((compoundButton, b) -> updateViews());
        view.findViewById(R.id.choose_contact).setOnClickListener(view12 -> bus.post(new PickContactRequestEvent()));
        view.findViewById(R.id.change_date).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Context context = getContext();
                        int year = calDate.get(Calendar.YEAR);
                        int month = calDate.get(Calendar.MONTH);
                        int day = calDate.get(Calendar.DAY_OF_MONTH);

                        // This fragment is the date listener, so onDateSet goes on to the time
                        // picker; the dialog opens at the current calDate.
                        DatePickerDialog dialog = new DatePickerDialog(
                                context, PinchogramCheckoutFragment.this,
                                year, month, day);

                        // The earliest selectable day is the minimum delivery date, or now when
                        // there is none; the latest is one year from now.
                        Date minDate = checkoutViewModel.getMinDeliveryDate();
                        minDate = minDate == null ? new Date() : minDate;
                        dialog.getDatePicker().setMinDate(minDate.getTime());
                        Calendar instance = Calendar.getInstance(TimeZone.getDefault());
                        instance.add(Calendar.YEAR, 1);
                        dialog.getDatePicker().setMaxDate(instance.getTime().getTime());
                        dialog.show();
                    }
                });

        Date minDate = checkoutViewModel.getMinDeliveryDate();
        // The Now chip is offered only when delivery right now is allowed, that is with no minimum
        // date or one already past.
        addSuggestedDateChips(minDate == null || minDate.before(new Date()));


        MaterialButton termsView = view.findViewById(R.id.terms);
        termsView.setIcon(checkoutViewModel.getOpenTermsIcon());
        termsView.setOnClickListener(view1 -> bus.post(new WebViewRequestEvent(checkoutViewModel.getTermsUrl(), checkoutViewModel.getTermsUrl(), true, false)));

        // On the first view creation calDate starts at the default date, or at the current time
        // when there is none; a later recreation keeps the date already chosen.
        if (calDate == null) {
            calDate = Calendar.getInstance(TimeZone.getDefault());
            if (checkoutViewModel.getDefaultDate() != null)
                calDate.setTime(checkoutViewModel.getDefaultDate());
        }
        // Shows the initial date label and refreshes the button state.
        setCurrentDate(calDate.getTime());

        List<Purchasable> purchasables = checkoutViewModel.getPurchasables();
        // A null list is treated as empty and gives no rows.
        purchasables = purchasables == null ? new ArrayList<>() : purchasables;

        for(Purchasable p : purchasables) {
            PurchasableListItem rowView = new PurchasableListItem(getContext());
            rowView.setup(p);
            purchasablesListView.addView(rowView);
        }

        // Validates again at click time; when any check throws, the exception is caught and
        // nothing is posted.
        continueToPaymentButton.setOnClickListener(v -> {
            try {
                PinchogramCheckoutForm form = validateForm();
                bus.post(new PinchogramController.ContinueFromCheckoutEvent(form));
            } catch (Exception e) {}
        });

        // Sets the button state before the user changes anything.
        updateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPhoneNumberPicked can only be called between this registration and the unregister in
        // onPause.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    /**
     * Runs the whole validation only to learn whether it succeeds. Example: a receiver of only
     * spaces trims to empty, validateName throws, form stays null, and the button is disabled,
     * gray and at 0.2 alpha; when all checks pass it is enabled, gold and fully opaque.
     */
    public void updateViews() {
        PinchogramCheckoutForm form = null;
        try {
            form = validateForm();
        } catch (InvalidNameException | InvalidPhoneNumberException | TermsNotAcceptedException | InvalidDateException e) {
        }

        boolean isValid = form != null;
        int color = getColor(isValid ? R.color.pinchos_gold : R.color.pinchos_gray);
        continueToPaymentButton.setEnabled(isValid);
        continueToPaymentButton.setBackgroundColor(color);
        continueToPaymentButton.setAlpha(isValid ? 1f : 0.2f);
    }

    private int getColor(int colorId) {
        // Needs an attached fragment, because getContext() returns null once it is detached.
        return getContext().getResources().getColor(colorId);
    }

    /**
     * Checks run in this order and the first failure is thrown, so the later checks are skipped.
     */
    public PinchogramCheckoutForm validateForm() throws InvalidNameException, InvalidPhoneNumberException, InvalidDateException, TermsNotAcceptedException {
        String name = validateName();
        String phoneNumber = validatePhoneNumber();
        Date date = validateDeliveryDate();
        String terms = validateTerms();
        return new PinchogramCheckoutForm(name, phoneNumber, date, terms);
    }

    public String validateName() throws InvalidNameException {
        // Surrounding whitespace is dropped, so a name of only spaces is rejected.
        String name = receiverView.getText().toString().trim();
        if (name == null || name.isEmpty()) {
            throw new InvalidNameException(null);
        }
        return name;
    }

    public String validatePhoneNumber() throws InvalidPhoneNumberException {
        PhoneInputFragment phoneInputFragment = (PhoneInputFragment) getChildFragmentManager().findFragmentById(R.id.phone_input_fragment);
        // Null here means the phone input has no accepted number yet.
        String phoneNumber = phoneInputFragment.phoneInputViewModel.validatedPhoneNumber.getValue();
        if (phoneNumber == null) {
            PhoneInputViewModel.PhoneNumberException value = phoneInputFragment.phoneInputViewModel.phoneNumberException().getValue();
            // Carries the phone input's error message, or an empty string when it has none.
            throw new InvalidPhoneNumberException(value == null ? "" : value.getLocalizedMessage());
        }
        return phoneNumber;
    }

    public Date validateDeliveryDate() throws InvalidDateException {
        // A time that has already passed counts as now. A date before the minimum delivery date is
        // rejected.
        Date date = calDate.getTime();
        // Example: a calDate of 12:00 with now at 12:05 gives 12:05, and with a minimum delivery
        // date of 13:00 that date fails. The adjusted date is only returned; calDate keeps its
        // value.
        Date now = new Date();
        if (date.before(now)) {
            date = now;
        }
        Date minDate = checkoutViewModel.getMinDeliveryDate();
        if (minDate != null && date.before(minDate)) {
            throw new InvalidDateException(null);
        }
        return date;
    }

    public String validateTerms() throws TermsNotAcceptedException {
        String termsUrl = checkoutViewModel.getTermsUrl();
        // A missing terms URL fails the check even with the switch on; on success the URL itself
        // becomes the form's terms value.
        if (termsUrl == null || !termsSwitch.isChecked()) {
            throw new TermsNotAcceptedException("You need accept the terms");
        }
        return termsUrl;
    }

    @Subscribe
    public void onPhoneNumberPicked(PhoneNumberPicked phoneNumberPicked) {
        try {
            // The user's own number sets the region used to read picked numbers that lack a
            // country code.
            User user = Platform.getStateMachine().getUser();
            String userRegion = PhoneNumberController.getUserRegion(user);
            // Parsing runs before any input is changed, so a number that cannot be parsed leaves
            // the name and phone fields as they were.
            Phonenumber.PhoneNumber pickedNumber = PhoneNumberController.parse(phoneNumberPicked.getPhoneNumber(), userRegion);
            receiverView.setText(phoneNumberPicked.getName());
            PhoneInputFragment phoneInputFragment = (PhoneInputFragment) getChildFragmentManager().findFragmentById(R.id.phone_input_fragment);
            CountryCodePickerViewModel.Country country = CountryCodePickerViewModel.getCountry(pickedNumber.getCountryCode());
            // postValue applies the country on a later main-thread pass rather than at once.
            phoneInputFragment.phoneInputViewModel.country.postValue(country);
            // The national significant number keeps any leading zero of the national part.
            phoneInputFragment.setPhoneNumberInput(PhoneNumberUtil.getInstance().getNationalSignificantNumber(pickedNumber));

        } catch (NumberParseException e) {
            // The error text ends with the raw picked number after the localized message.
            String string = getContext().getString(R.string.phone_number_invalid);
            bus.post(new InputErrorEvent(string + ": " + phoneNumberPicked.getPhoneNumber()));
        } finally {
            // Runs after success and failure alike, so the button state always follows the inputs.
            updateViews();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

        // When the picker is not on screen, no time picker opens and calDate stays unchanged.
        if (!datePicker.isShown()) {
            return;
        }

        // calDate changes only once a time is set, so cancelling this dialog keeps the previous
        // date and time; the dialog opens at calDate's hour and minute in 24-hour format.
        TimePickerDialog d = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                calDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calDate.set(Calendar.MINUTE, minute);
                calDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calDate.set(Calendar.MONTH, month);
                calDate.set(Calendar.YEAR, year);
                setCurrentDate(calDate.getTime());
            }
        }, calDate.get(Calendar.HOUR_OF_DAY), calDate.get(Calendar.MINUTE), true);
        d.show();
    }

    private void setCurrentDate(Date date) {
        calDate.setTime(date);
        // Past dates and dates up to 10000 ms ahead show as Now. Example: now plus 5 seconds shows
        // Now; now plus one minute shows the short date and time.
        boolean isAfterNow = date.getTime() - (new Date()).getTime() > 10000;
        if (isAfterNow) {
            String s = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT).format(date);
            dateView.setText(s);
        } else {
            dateView.setText("Now");
        }
        updateViews();
    }

    /**
     * now decides whether a Now chip comes first; each suggested date then gets a chip that sets
     * that date when clicked.
     */
    private void addSuggestedDateChips(boolean now) {
        if (now) {
            addNowChip();
        }
        if (checkoutViewModel.getSuggestedDates() != null) {
            for (NamedDate date : checkoutViewModel.getSuggestedDates()) {
                // The theme wrapper gives the chip the choice-chip style.
                Chip chip = new Chip(new ContextThemeWrapper(getContext(), R.style.Widget_MaterialComponents_Chip_Choice));
                chip.setText(date.getName());
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCurrentDate(date.getDate());
                    }
                });
                suggestedDates.addView(chip);
            }
        }
    }

    private void addNowChip() {
        Chip chip = new Chip(new ContextThemeWrapper(getContext(), R.style.Widget_MaterialComponents_Chip_Choice));
        chip.setText("Now");
        chip.setOnClickListener(view -> {
            // Uses the time of the click, not of chip creation.
            setCurrentDate(new Date());
        });
        suggestedDates.addView(chip);
    }

    /**
     * These checked exceptions tell which validation failed; updateViews catches all four, while
     * the continue button catches any exception.
     */
    private static class InvalidPhoneNumberException extends Exception {
        public InvalidPhoneNumberException(String message) {
            super(message);
        }
    }

    private static class InvalidNameException extends Exception {
        public InvalidNameException(String message) {
            super(message);
        }
    }

    private static class InvalidDateException extends Exception {
        public InvalidDateException(String message) {
            super(message);
        }
    }

    private static class TermsNotAcceptedException extends Exception {
        public TermsNotAcceptedException(String message) {
            super(message);
        }
    }

    /**
     * Phone number helpers built on libphonenumber, used to find the user's region and to parse
     * picked contact numbers.
     */
    public static class PhoneNumberController {
        /**
         * Returns null when there is no user or no stored phone number.
         */
        public static String getUserRegion(User user) {
            if (user == null || user.getPhone() == null)
                return null;

            return getUserRegion(user.getPhone());
        }

        public static String getUserRegion(String userPhoneNumber) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // Region "ZZ" makes libphonenumber rely on the number's own country code, which
                // the added plus supplies; the calling code is then mapped through PhoneCodeUtil,
                // and a parse error yields null.
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(numberWithPlus(userPhoneNumber), "ZZ");
                return PhoneCodeUtil.getCountryCode(phoneNumber.getCountryCode());
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static Phonenumber.PhoneNumber parse(String phoneNumber, String defaultRegion) throws NumberParseException {
            return parse(phoneNumber, defaultRegion, true);
        }

        // Tries with a leading "+" first, but prefers the number as given when it is valid in
        // defaultRegion, then falls back to the number as given
        private static Phonenumber.PhoneNumber parse(String phoneNumber, String defaultRegion, boolean prefixPlus) throws NumberParseException {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // When the plus form throws, the recursive call with prefixPlus false parses the
                // number as given in defaultRegion, and a second failure goes to the caller; the
                // recursion goes at most one level deep.
                Phonenumber.PhoneNumber number = phoneUtil.parse(prefixPlus ? numberWithPlus(phoneNumber) : phoneNumber, defaultRegion);
                // Without a default region the plus form is returned as soon as it parses.
                if (prefixPlus && defaultRegion != null) {
                    try {
                        Phonenumber.PhoneNumber asGiven = phoneUtil.parse(phoneNumber, defaultRegion);
                        if (phoneUtil.isValidNumber(asGiven)) {
                            return asGiven;
                        }
                    } catch (NumberParseException ignored) {
                    }
                }
                return number;
            } catch (NumberParseException e) {
                if (prefixPlus) {
                    return parse(phoneNumber, defaultRegion, false);
                }
                throw e;
            }
        }

        /**
         * Null passes through; "123" becomes "+123" and "+123" stays as it is.
         */
        public static String numberWithPlus(String phoneNumber) {
            if (phoneNumber == null) {
                return null;
            }
            return !phoneNumber.startsWith("+") ? "+" + phoneNumber : phoneNumber;
        }
    }
}
