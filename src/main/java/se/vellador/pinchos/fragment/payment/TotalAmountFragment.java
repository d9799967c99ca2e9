/*
 * Shows an editable total amount for a bill, tip included, and checks each edit against the order
 * total and the venue's tip limit. The BillViewModel is the shared state. It comes from a parent
 * fragment that provides one, or else is scoped to the activity. It feeds the currency suffix, the
 * tip buttons, the key listener rules and the initial text, and it receives every accepted or
 * rejected entry. afterTextChanged runs convertTextToMoney, then stores the result and the raw
 * text in the view model and pushes any error text to the input layout.
 */
package se.vellador.pinchos.fragment.payment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.PaymentInfo;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.util.FragmentUtils;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.Result;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

public class TotalAmountFragment extends Fragment implements TextWatcher {
    public static final String TAG = "TotalAmountFragment";
    BillViewModel billViewModel;
    /**
     * Holds the error shown under the field, where null clears it; afterTextChanged sets it and
     * onViewCreated observes it.
     */
    private MutableLiveData<String> errorMessage = new MutableLiveData<>(null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A parent's view model lets this fragment share bill state with the enclosing screen; the
        // activity-scoped fallback is shared with any other fragment of the same activity.
        BillViewModel.Provider provider =
            FragmentUtils.findParentFragment(this, BillViewModel.Provider.class);
        if (provider != null) {
            billViewModel = provider.getBillViewModel();
        } else {
            billViewModel = new ViewModelProvider(getActivity()).get(BillViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.total_text_field, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextInputLayout layout = view.findViewById(R.id.text_input_container);
        EditText editText = view.findViewById(R.id.total_text_field);
        MaterialButton noTip = view.findViewById(R.id.no_tip_button);
        MaterialButton quickTip = view.findViewById(R.id.quick_tip_button);

        billViewModel.showTipButtons().observe(getViewLifecycleOwner(), show -> {
            noTip.setVisibility((show) ? View.VISIBLE : View.GONE);
            quickTip.setVisibility((show) ? View.VISIBLE : View.GONE);
        });

        billViewModel.currencySymbol().observe(getViewLifecycleOwner(), layout::setSuffixText);
        errorMessage.observe(getViewLifecycleOwner(), layout::setError);

        // setText fires afterTextChanged, which validates and stores the no-tip text first; the
        // single-argument update that follows runs after that, passing the order total itself.
        noTip.setOnClickListener(v -> {
            editText.setText(billViewModel.getNoTipText());
            billViewModel.updateUserTotalAmount(billViewModel.orderTotalAmount().getValue());
        });
        billViewModel.quickTipButtonTitle().observe(getViewLifecycleOwner(), quickTip::setText);
        quickTip.setOnClickListener(v -> {
            editText.setText(billViewModel.getQuickTipText());
            Money money = billViewModel.getQuickTipAmount();
            billViewModel.updateUserTotalAmount(money);
        });

        billViewModel.currentVenue().observe(getViewLifecycleOwner(), venue -> {
            // Precision defaults to 2 when none is available. Any positive precision allows both
            // '.' and ',' as separators, while 0 limits input to digits.
            Integer currencyPrecision =
                GetUtils.getWithDefaultValue(venue, Venue::getCurrencyPrecision, 2);
            if (currencyPrecision > 0) {
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
            } else {
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }
        });

        // The text is restored before the listener is attached, so restoring it neither runs
        // validation nor writes back to the view model.
        editText.setText(billViewModel.totalAmountTextInput().getValue());
        editText.addTextChangedListener(this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * This fragment listens itself for changes in the user total amount field.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        Money finalAmount;
        Result<Money> result = convertTextToMoney(text, billViewModel.currentVenue().getValue(), billViewModel.orderTotalAmount().getValue());
        try {
            finalAmount = result.get();
        } catch (Throwable e) {
            // The finally block makes sure the view model still gets the rejected text with a null
            // amount, and the error is updated, even if logging or the message lookup throws.
            String errorMessage = null;
            try {
                android.util.Log.e(TAG, e.toString());
                errorMessage = getErrorMessage(text, e);
            } finally {
                billViewModel.updateUserTotalAmount(null, text);
                this.errorMessage.setValue(errorMessage);
            }
            return;
        }
        billViewModel.updateUserTotalAmount(finalAmount, text);
        this.errorMessage.setValue(null);
    }

    private Result<Money> convertTextToMoney(String text, Venue venue, Money orderTotalAmount) {
        int precision = GetUtils.get(venue, Venue::getCurrencyPrecision);
        String countryCode = GetUtils.get(venue, Venue::getCountryCode);
        String languageCode = GetUtils.get(venue, Venue::getLanguageCode);
        try {
            // A comma is accepted as decimal separator by rewriting it to a dot, so "12,50" parses
            // as 12.5; text that Double.valueOf rejects, such as "abc" or an empty field, lands in
            // the NumberFormatException branch.
            Money userTotalAmount = Money
                    .createFromDecimalValue(Double.
                            valueOf(text.replace(",", ".")).
                            doubleValue(), precision, languageCode, countryCode);

            // An amount equal to the order total passes here and reaches the tip check with a zero
            // tip.
            if (userTotalAmount.compare(orderTotalAmount) >= 0) {
                int absoluteTipLimit = GetUtils.get(venue, Venue::getPayment, PaymentInfo::getTipLimit);
                double tipMultiplier = GetUtils.get(venue, Venue::getPayment, PaymentInfo::getTipLimitFactor);
                // The tip ceiling combines, through Money.max, the venue's absolute tip limit and
                // the order total multiplied by the tip limit factor.
                Money maxTip = Money.max(Money.createFromDecimalValue(absoluteTipLimit, precision, languageCode, countryCode),
                        Money.multiply(orderTotalAmount, tipMultiplier));
                Money tip = Money.subtract(userTotalAmount, orderTotalAmount);
                // A tip exactly at the ceiling is still accepted.
                if (tip.compare(maxTip) <= 0) {
                    return Result.success(userTotalAmount);
                } else {
                    android.util.Log.e(TAG, "total amount " + userTotalAmount.formattedValue() +
                            "has tip: " + tip.formattedValue() +
                            ", which is higher than maximum tip: " + maxTip.formattedValue());
                    String message = String.format(getString(R.string.is_too_high_an_amount), text);
                    return Result.failure(new TotalAmountError(message));
                }
            } else {
                android.util.Log.e(TAG, "total amount " + userTotalAmount.formattedValue() +
                        "is lower than order total: " + orderTotalAmount.formattedValue());
                String message = String.format(getString(R.string.is_too_low_an_amount), text);
                return Result.failure(new TotalAmountError(message));
            }

        } catch (NumberFormatException nfe) {
            String message = String.format(getString(R.string.is_not_a_valid_amount), text);
            return Result.failure(new TotalAmountError(message));
        } catch (Exception e) {
            android.util.Log.e(TAG, e.toString());
            return Result.failure(e);
        }
    }

    private String getErrorMessage(String text, Throwable e) {
        String errorMessage = null;
        // Input of one character or less never shows an error. Typing a first digit below the
        // order total, such as "5", leaves the field without an error while the view model still
        // gets a null amount.
        if (text != null && text.length() > 1) {
            if (e instanceof TotalAmountError) {
                errorMessage = ((TotalAmountError) e).getLocalizedMessage();
            }
        }
        return errorMessage;
    }

    /**
     * Marks failures whose localized message is meant for the user, which is how getErrorMessage
     * tells them apart from unexpected exceptions.
     */
    static class TotalAmountError extends IllegalArgumentException {

        private TotalAmountError(String s) {
            super(s);
        }
    }
}
