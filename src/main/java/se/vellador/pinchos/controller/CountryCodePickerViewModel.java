/*
 * Builds the country list for a country-code picker and serves it to a RecyclerView through its
 * own adapter, while also acting as the search field's TextWatcher. The constructor turns each ISO
 * region code into a Country with its calling code, display name and flag emoji, and keeps a
 * separate favourites list. Typing fills searchResults and sets showSearchResults, and the adapter
 * reads that flag on every call to switch between a sectioned list and a flat result list. Tapping
 * a row notifies the PickerDelegate and posts the country to selectedCountry.
 */
package se.vellador.pinchos.controller;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import se.vellador.pinchos.R;
import se.vellador.pinchos.util.GetUtils;

public class CountryCodePickerViewModel extends AndroidViewModel implements TextWatcher {

    /**
     * Adding this to an uppercase ASCII letter gives the matching Unicode regional indicator
     * symbol, and a pair of those renders as a flag. For example, 'S' is 83, and 83 + 127397 =
     * 127480, a code point above the BMP that Character.toChars returns as two chars.
     */
    private static final int REGIONAL_INDICATOR_OFFSET = 127397;
    private static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private static List<String> isoCountryCodes = Arrays.asList(Locale.getISOCountries());
    private PickerDelegate pickerDelegate;
    /**
     * These must be uppercase, because they are compared with equals against the uppercase codes
     * from Locale.getISOCountries.
     */
    private List<String> favouriteCountryCodes = Arrays.asList("SE", "NO", "DK", "FI");

    private MutableLiveData<Boolean> showSearchResults = new MutableLiveData<>(false);
    private List<Country> searchResults = new ArrayList<>();
    private MutableLiveData<Country> selectedCountry = new MutableLiveData<>(null);

    private List<Country> countries = new ArrayList<>();
    private List<Country> favouriteCountries = new ArrayList<>();

    private RecyclerView.Adapter<CountryCodeViewHolder> recyclerViewAdapter;

    public CountryCodePickerViewModel(Application application) {
        super(application);
        // Favourites are collected in the order isoCountryCodes lists them, not in the order of
        // favouriteCountryCodes.
        for (String isoCountryCode : isoCountryCodes) {
            Country country = getCountry(isoCountryCode);
            if (country != null) {
                countries.add(country);
            }
            if (favouriteCountryCodes.contains(isoCountryCode)) {
                favouriteCountries.add(country);
            }
        }
        // When not searching, with F favourites, position 0 is a header, 1..F are favourites, F+1
        // is a second header and F+2 onward are all countries. With F = 4, position 5 is the
        // header and position 6 maps to countries.get(0). When searching, only position 0 is a
        // header and position p shows searchResults.get(p - 1).
        recyclerViewAdapter = new RecyclerView.Adapter<CountryCodeViewHolder>() {

            @Override
            public CountryCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // viewType is the layout resource id returned by getItemViewType, so it can be
                // inflated directly.
                return new CountryCodeViewHolder(viewType);
            }

            @Override
            public void onBindViewHolder(CountryCodeViewHolder holder, int position) {
                // Header rows keep their inflated content; only item rows are bound to a country.
                if (!isHeaderPosition(position)) {
                    holder.bind(getCountry(position));
                }
            }

            private boolean isHeaderPosition(int position) {
                // getValue is unboxed here, so showSearchResults must never hold null; it starts
                // at false.
                if (showSearchResults.getValue()) {
                    return position == 0;
                } else {
                    return position == 0 || position == favouriteCountries.size() + 1;
                }
            }

            public Country getCountry(int position) {
                if (showSearchResults.getValue()) {
                    return searchResults.get(position - 1);
                }
                if (isHeaderPosition(position)) {
                    return null;
                }

                if (position <= favouriteCountries.size()) {
                    return favouriteCountries.get(position - 1);
                }

                // Subtracts both headers and the favourites, so position F+2 gives index 0.
                int pos = position - 2 - favouriteCountries.size();
                return countries.get(pos);
            }

            @Override
            public int getItemViewType(int position) {
                // Using layout ids as view types lets onCreateViewHolder inflate without a
                // separate lookup.
                return isHeaderPosition(position) ? R.layout.country_code_picker_header : R.layout.country_code_picker_item;
            }

            @Override
            public int getItemCount() {
                // Search mode has one header above the results, so a search with no matches still
                // shows one row.
                if (showSearchResults.getValue()) {
                    return searchResults.size() + 1;
                }
                // favourites + header, countries + header
                return countries.size() + favouriteCountries.size() + 2;
            }
        };
    }

    public LiveData<Boolean> showSearchResults() {
        return showSearchResults;
    }

    public LiveData<Country> selectedCountry() {
        return selectedCountry;
    }

    public void setPickerDelegate(PickerDelegate pickerDelegate) {
        this.pickerDelegate = pickerDelegate;
    }

    /**
     * Maps a calling code to libphonenumber's main region for it and then to a Country, so a
     * calling code shared by several regions yields only that main region.
     */
    public static Country getCountry(int countryPhoneCode) {
        String countryCode = phoneUtil.getRegionCodeForCountryCode(countryPhoneCode);
        return getCountry(countryCode);
    }

    public static Country getCountry(String isoCountryCode) {
        if (isoCountryCode == null || isoCountryCode.isEmpty()) {
            return null;
        }

        // A linear, case-sensitive scan: a lowercase "se" matches nothing and returns null, and
        // only codes present in Locale.getISOCountries produce a Country.
        for (String code : isoCountryCodes) {
            if (isoCountryCode.equals(code)) {
                try {
                    int phoneCode = phoneUtil.getCountryCodeForRegion(code);
                    String countryName = getCountryName(code);
                    String emojiFlag = getEmojiFlag(code);
                    return new Country(code, phoneCode, countryName, emojiFlag);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String getCountryName(String isoCountryCode) {
        // The name comes from the default locale, so the names and the search that matches on them
        // follow the device language.
        final Locale locale = new Locale("", isoCountryCode);
        return locale.getDisplayCountry();
    }


    private static String getEmojiFlag(String isoCountryCode) {
        // Only the first two characters are used, and shorter input has no flag.
        if (isoCountryCode == null || isoCountryCode.length() < 2) {
            return null;
        }

        // Regional indicators exist only for the letters A to Z, so the code is uppercased before
        // the offset is added.
        isoCountryCode = isoCountryCode.toUpperCase();
        char[] firstIndicatorChars = Character.toChars(isoCountryCode.charAt(0) + REGIONAL_INDICATOR_OFFSET);
        char[] secondIndicatorChars = Character.toChars(isoCountryCode.charAt(1) + REGIONAL_INDICATOR_OFFSET);

        return String.valueOf(firstIndicatorChars) + String.valueOf(secondIndicatorChars);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerViewAdapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchQuery = s.toString();
        // Results are rebuilt from scratch on every edit.
        searchResults.clear();
        if (searchQuery != null && !searchQuery.isEmpty()) {
            for (Country country : countries) {
                // A case-insensitive substring match on the displayed name: in English, "den"
                // matches both "Sweden" and "Denmark".
                if (country.countryName != null && country.countryName.toLowerCase().contains(searchQuery.toLowerCase())) {
                    searchResults.add(country);
                }
            }
            // The flag is set before notifyDataSetChanged, so the item count and header positions
            // already follow the new mode when the list redraws.
            showSearchResults.setValue(true);
        } else {
            showSearchResults.setValue(false);
        }
        // A full refresh is needed because the row count and the meaning of every position change
        // between the two modes.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    public Drawable getSearchIcon() {
        // Builds a new 18dp search icon tinted with the dark_gray colour resource on each call.
        return new IconicsDrawable(this.getApplication().getApplicationContext(), FontAwesome.Icon.faw_search).
                color(getApplication().getApplicationContext().getResources().getColor(R.color.dark_gray)).
                sizeDp(18);
    }

    public TextWatcher getSearchTextWatcher() {
        return this;
    }

    public interface PickerDelegate {
        void didPick(Country country);
    }

    private class CountryCodeViewHolder extends RecyclerView.ViewHolder {

        public CountryCodeViewHolder(int layoutId) {
            // The view is inflated without a parent, so the layout's own size is not applied; the
            // params below make each row fill the list width.
            super(View.inflate(getApplication().getApplicationContext(), layoutId, null));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.itemView.setLayoutParams(lp);
        }

        void bind(Country country) {
            // A null country shows "??" in each of the three text views.
            itemView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.selectable_list_item_background));
            ((TextView) this.itemView.findViewById(R.id.emoji_view)).setText(GetUtils.getWithDefaultValue(country, Country::getEmojiFlag, "??"));
            ((TextView) this.itemView.findViewById(R.id.title_view)).setText(GetUtils.getWithDefaultValue(country, Country::getCountryName, "??"));
            ((TextView) this.itemView.findViewById(R.id.phone_code_view)).setText("+" + (country != null ? country.getPhoneCode() : "??"));

            // The delegate is called synchronously first; selectedCountry uses postValue, so its
            // observers see the change only after the main thread runs the posted update.
            this.itemView.setOnClickListener(view -> {
                if (pickerDelegate != null) {
                    pickerDelegate.didPick(country);
                }
                selectedCountry.postValue(country);
            });
        }
    }

    /**
     * A plain data holder whose fields are public and mutable and are also exposed through
     * getters.
     */
    public static class Country {
        public String isoCountryCode;
        public int phoneCode;
        public String countryName;
        public String emojiFlag;

        public Country(String isoCountryCode, int phoneCode, String countryName, String emojiFlag) {
            this.isoCountryCode = isoCountryCode;
            this.phoneCode = phoneCode;
            this.countryName = countryName;
            this.emojiFlag = emojiFlag;
        }

        public String getIsoCountryCode() {
            return isoCountryCode;
        }

        public int getPhoneCode() {
            return phoneCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getEmojiFlag() {
            return emojiFlag;
        }
    }
}
