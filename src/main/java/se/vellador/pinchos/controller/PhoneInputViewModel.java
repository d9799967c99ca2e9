/*
 * Holds the state of a phone number form: the chosen country, the raw typed text, the latest
 * validation error, the raw number with its dialling code, and a normalised validated number. Text
 * arrives through the TextWatcher callbacks. The country arrives through didPick after the picker
 * dialog, which is opened by posting a navigation event on the bus. A MediatorLiveData revalidates
 * whenever either input changes, pairing it with the latest value of the other and using
 * libphonenumber for parsing and validity checks.
 */
package se.vellador.pinchos.controller;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.otto.Bus;

import java.util.Locale;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.event.navigation.NavigationEvent;
import se.vellador.pinchos.fragment.form.CountryCodePickerFragment;
import se.vellador.pinchos.util.GetUtils;

public class PhoneInputViewModel extends AndroidViewModel implements CountryCodePickerViewModel.PickerDelegate, TextWatcher{

    @Inject
    Bus bus;

    private PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    public MutableLiveData<CountryCodePickerViewModel.Country> country;
    private MutableLiveData<String> phoneNumberInput = new MutableLiveData<>(null);
    private MutableLiveData<PhoneNumberException> phoneNumberException = new MutableLiveData<>();
    private MutableLiveData<String> nonValidatedPhoneNumber = new MutableLiveData<>();
    public LiveData<String> validatedPhoneNumber;

    public PhoneInputViewModel(Application application) {
        super(application);
        ObjectGraphHelper.inject(this);

        // Registration failures are swallowed so the view model can still be built; onCleared
        // ignores a failed unregister the same way.
        try {
            bus.register(this);
        } catch (Exception e) {

        }

        // A non-empty locale country takes precedence; the language fallback applies only when it
        // is null or empty. For example, a Finnish-language device with no country picks FI, while
        // any unlisted language keeps SE.
        String countryCode = GetUtils.get(Locale.getDefault(), Locale::getCountry);
        String defaultCountry = "SE";
        String language = GetUtils.get(Locale.getDefault(), Locale::getLanguage);

        // Without a locale country, guess the country from the device language
        if (language != null) {
            switch (language) {
                case "da":
                    defaultCountry = "DK";
                    break;
                case "fi":
                    defaultCountry = "FI";
                    break;
                case "nb":
                    defaultCountry = "NO";
                    break;
            }
        }

        country = new MutableLiveData<>(
                CountryCodePickerViewModel.getCountry(
                        (countryCode == null || countryCode.isEmpty()) ? defaultCountry : countryCode));

        // Each source callback ends in one of two states: a validated number with a null error, or
        // a null number with the error. The finally block always posts the dialling code plus
        // input, or the raw input alone when no country is set. postValue delivers later on the
        // main thread, and the sources are only watched while validatedPhoneNumber has an active
        // observer.
        MediatorLiveData<String> ld = new MediatorLiveData<>();
        ld.addSource(country, newCountry -> {
            try {
                ld.postValue(validatePhoneNumber(newCountry, phoneNumberInput().getValue()));
                this.phoneNumberException.postValue(null);
            } catch (PhoneNumberException phoneNumberValidationError) {
                this.phoneNumberException.postValue(phoneNumberValidationError);
                ld.postValue(null);
            } finally {
                // A null input counts as empty text here, so a chosen country with no input still
                // yields just its phone code.
                String number = newCountry == null ? phoneNumberInput.getValue() : (newCountry.getPhoneCode() + (phoneNumberInput.getValue() == null ? "" : phoneNumberInput.getValue()));
                nonValidatedPhoneNumber.postValue(number);
            }
        });
        ld.addSource(phoneNumberInput, newInput -> {
            try {
                ld.postValue(validatePhoneNumber(country.getValue(), newInput));
                this.phoneNumberException.postValue(null);
            } catch (PhoneNumberException phoneNumberValidationError) {
                this.phoneNumberException.postValue(phoneNumberValidationError);
                ld.postValue(null);
            } finally {
                CountryCodePickerViewModel.Country currentCountry = country.getValue();
                nonValidatedPhoneNumber.postValue(currentCountry == null ? newInput : "" + currentCountry.getPhoneCode() + (newInput == null ? "" : newInput));
            }
        });

        validatedPhoneNumber = ld;
    }

    public LiveData<CountryCodePickerViewModel.Country> country() {
        return this.country;
    }

    public LiveData<String> phoneNumberInput() {
        return this.phoneNumberInput;
    }

    public LiveData<PhoneNumberException> phoneNumberException() {
        return this.phoneNumberException;
    }

    public LiveData<String> nonValidatedPhoneNumber() {
        return this.nonValidatedPhoneNumber;
    }

    /**
     * Checks run in order: missing country, then empty input, then parsing against the country's
     * ISO code, then libphonenumber validity. A parse failure keeps the library's message.
     */
    private String validatePhoneNumber(CountryCodePickerViewModel.Country country, String phoneNumber) throws PhoneNumberException {

        if (country == null) {
            throw new PhoneNumberException(R.string.phone_country_code_missing);
        }

        if (phoneNumber == null || phoneNumber.isEmpty()) {
            throw new PhoneNumberException(R.string.enter_phone_number);
        }

        try {
            Phonenumber.PhoneNumber pn = phoneUtil.parse(phoneNumber, country.getIsoCountryCode());

            if (!phoneUtil.isValidNumber(pn)) {
                throw new PhoneNumberException(R.string.invalid_phone_format);
            }

            // The result is digits only, country code then national number, with no plus sign or
            // trunk zero; for example, country code 46 and national number 701234567 give
            // "46701234567".
            return "" + pn.getCountryCode() + "" + pn.getNationalNumber();

        } catch (NumberParseException e) {
            throw new PhoneNumberException(e.getLocalizedMessage());
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        try {
            bus.unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Passes this view model to the picker fragment so that the chosen country comes back through
     * didPick.
     */
    public View.OnClickListener onCountryCodeClick() {
        return (v) -> {
            bus.post(
                    NavigationEvent.showDialog(CountryCodePickerFragment.newInstance(this))
            );
        };
    }

    @Override
    public void didPick(CountryCodePickerViewModel.Country newCountry) {
        Log.d("CC", newCountry.getCountryName());
        this.country.postValue(newCountry);
    }

    /**
     * The icons are Font Awesome glyphs tinted from app colour resources, built fresh on each
     * call.
     */
    public Drawable getCountryCodeButtonIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), FontAwesome.Icon.faw_caret_down)
                .color(getApplication().getApplicationContext().getResources().getColor(R.color.md_black_1000))
                .sizeDp(18);
    }

    public Drawable getSuccessIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), FontAwesome.Icon.faw_check_circle1)
                .color(getApplication().getApplicationContext().getResources().getColor(R.color.pinchos_green))
                .sizeDp(18);
    }


    public Drawable getErrorIcon() {
        return new IconicsDrawable(getApplication().getApplicationContext(), FontAwesome.Icon.faw_exclamation_triangle)
                .color(getApplication().getApplicationContext().getResources().getColor(R.color.fab_material_deep_orange_900))
                .sizeDp(16);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Each edit posts the whole field content, which triggers revalidation through the mediator.
     */
    @Override
    public void afterTextChanged(Editable s) {
        phoneNumberInput.postValue(s.toString());
    }

    /**
     * As an inner class, the resource-id constructor looks up its message through the enclosing
     * view model's application.
     */
    public class PhoneNumberException extends Exception {
        public PhoneNumberException(int errorMessageResource) {
            super(getApplication().getApplicationContext().getResources().getString(errorMessageResource));
        }

        public PhoneNumberException(String string) {
            super(string);
        }

        @Override
        public String getLocalizedMessage() {
            return super.getLocalizedMessage();
        }
    }

}
