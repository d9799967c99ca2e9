/*
 * Lets the user pay the current unpaid order, either by typing a total that must cover the invoice
 * sum or through a quick-pay button that adds a venue-defined tip factor. The payment order and
 * venue are read from the platform state machine each time they are needed. When there is no
 * order, a FetchUnpaidOrdersRequestEvent is posted on the Otto bus, and the screen is redrawn from
 * the UnpaidOrdersFetchedEvent received while the fragment is registered between onResume and
 * onPause. Both pay paths end in payBill, which stores the chosen amount and opens the payment
 * selection sheet.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.fragment.ResumeAwareFragment;
import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.event.UnpaidOrdersFetchedEvent;
import se.rensavia.silentorder.app.platform.lib.view.RefreshHandler;
import se.rensavia.silentorder.app.platform.lib.view.RefreshListener;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.FetchUnpaidOrdersRequestEvent;
import se.vellador.pinchos.fragment.payment.PaymentSelectionBottomSheet;
import se.vellador.pinchos.view.DecimalDigitsInputFilter;
import se.vellador.pinchos.view.HasProgress;

public class SettleBillFragment extends Fragment implements ResumeAwareFragment, HasProgress {
    @Inject
    protected Bus bus;

    @Inject
    protected AppStorage appStorage;
    private TextView payView;
    private TextView amountView;
    private MaterialEditText totalEdit;
    private TextView payButton;
    private TextView quickPayButton;
    private SwipeRefreshLayout swipeLayout;
    private TextView currencyView;
    private View hairline;

    /**
     * Injection happens in the constructor, so bus and appStorage are set before any lifecycle
     * method runs.
     */
    public SettleBillFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
            R.layout.settle_bill,
            container,
            false
        );
        swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(R.color.pinchos_red);
        // Disabled so the user cannot pull to refresh; the layout only shows progress through
        // showProgress.
        swipeLayout.setEnabled(false);
        amountView = view.findViewById(R.id.amount);
        currencyView = view.findViewById(R.id.currency);
        currencyView.setText("");
        payView = view.findViewById(R.id.titleView);
        totalEdit = view.findViewById(R.id.totalEdit);
        // Text is valid only when the entered total is at least the invoice sum: with a sum of 250
        // and input "249,5", getEnteredMoney gives 249.5, the difference is negative and the
        // total_too_low error shows. Empty text fails while an order exists; without an order a
        // refresh is requested and the input is let through.
        totalEdit.addValidator(new METValidator(getString(R.string.total_too_low_error)) {
            @Override
            public boolean isValid(CharSequence text, boolean isEmpty) {
                Order order = Platform.getStateMachine().getPaymentOrder();
                if (order != null) {
                    if (text.length() == 0) {
                        return false;
                    } else {
                        Money money = order.getInvoice().getSum();
                        Money entered = getEnteredMoney(text, money);
                        return Money.subtract(entered, money).getValue() >= 0;
                    }
                }
                else {
                    bus.post(new FetchUnpaidOrdersRequestEvent(true));
                    return true;
                }
            }
        });

        totalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Order order = Platform.getStateMachine().getPaymentOrder();
                // The label is reset to plain pay first and overridden below; a total below the
                // sum keeps this label with the button enabled.
                payButton.setText(getString(R.string.pay));
                if (s.length() == 0) {
                    payButton.setEnabled(false);
                } else if (order != null){
                    payButton.setEnabled(true);
                    Money orderMoney = order.getInvoice().getSum();
                    Money entered = getEnteredMoney(s, orderMoney);
                    Money tipMoney = Money.subtract(entered, orderMoney);
                    if (tipMoney.getValue() == 0) {
                        payButton.setText(getString(R.string.pay_no_extra));

                    }
                    else if (tipMoney.getValue() > 0) {
                        if (orderMoney.getValue() > 0) {
                            // Tip as a percentage of the order: an order of 200 and an entry of
                            // 230 give a tip of 30, so 100 × 30 / 200 = 15 and the label reads
                            // pay, 15 followed by the tip suffix. The positive-sum check avoids
                            // dividing by zero.
                            double tip = 100 * (tipMoney.doubleValue() / orderMoney.doubleValue());
                            payButton.setText(getString(R.string.pay) + ", " + (Math.round(tip)) + getString(R.string.tip_parenthesis));
                        }
                        else {
                            payButton.setText(getString(R.string.pay));
                        }
                    }
                }
                else {
                    // With no order the button's enabled state is left unchanged and a refresh is
                    // requested.
                    bus.post(new FetchUnpaidOrdersRequestEvent(true));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        totalEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // The send action is consumed even when validation fails, so the keyboard stays
                // open with the error visible.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (totalEdit.validate()) {
                        ViewUtils.hideSoftInput(totalEdit);
                        payBill();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        payButton = view.findViewById(R.id.payButton);
        payButton.setText(R.string.pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (totalEdit.validate()) {
                    ViewUtils.hideSoftInput(totalEdit);
                    payBill();
                }
            }
        });

        quickPayButton = view.findViewById(R.id.quickPayButton);
        quickPayButton.setText(R.string.pay);
        quickPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick pay skips totalEdit validation, since its amount comes from the invoice
                // sum and the venue factor rather than from the field.
                ViewUtils.hideSoftInput(totalEdit);
                Order order = Platform.getStateMachine().getPaymentOrder();
                if (order != null) {
                    Venue venue = Platform.getStateMachine().getVenue();
                    payBill(getQuickPaySum(order, venue.getPayment().getQuickPayFactor()));
                }
                else {
                    bus.post(new FetchUnpaidOrdersRequestEvent(true));
                }
            }
        });

        hairline = view.findViewById(R.id.hairline);

        updateViewFromOrder();

        return view;
    }

    /**
     * Only precision, language and country come from money; the value comes from the text. A comma
     * is taken as the decimal mark, so "12,50" parses as 12.5; null text counts as 0 and
     * unparsable text also falls back to 0.
     */
    private Money getEnteredMoney(CharSequence text, Money money) {
        double number;
        try {
            number = Double.parseDouble(text != null ? text.toString().replace(',', '.') : "0");
        } catch(NumberFormatException nfe) {
            number = 0;
        }
        return Money.createFromDecimalValue(number, money.getPrecision(), money.getLanguageCode(), money.getCountryCode());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered before the refresh so an answer to a fetch request posted during it can reach
        // onUnpaidOrdersFetched; after unregistering in onPause, events are no longer received.
        bus.register(this);
        onFragmentResumed();
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    private void updateViewFromOrder() {
        Order order = Platform.getStateMachine().getPaymentOrder();
        if (order == null) {
            // The overload is still called with null and then returns without touching the views.
            bus.post(new FetchUnpaidOrdersRequestEvent(true));
        }
        updateViewFromOrder(order);
    }

    private void updateViewFromOrder(Order order) {
        // payView is null until onCreateView has run, and then no view is touched.
        if (payView == null) return;
        if (order != null && order.getInvoice() != null) {
            Money money = order.getInvoice().getSum();
            amountView.setText(money.formattedValue());
            // Precision 0 allows digits only with no decimal filter; otherwise dot and comma are
            // allowed and DecimalDigitsInputFilter(2) is applied.
            if (money.getPrecision() == 0) {
                totalEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                totalEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                totalEdit.setFilters(new InputFilter[]{});
            }
            else {
                totalEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
                totalEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                totalEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
            }

            Venue venue = Platform.getStateMachine().getVenue();
            quickPayButton.setText(String.format("%s %s, %s%s", getString(R.string.quick_pay), getQuickPaySum(order, venue.getPayment().getQuickPayFactor()).formattedValue(), getQuickPayPercentage(venue.getPayment().getQuickPayFactor()), getString(R.string.tip_parenthesis)));
            // Quick pay and the hairline show only when the venue factor is positive and the sum
            // is above 0.000001, a tolerance that treats a double near zero as zero.
            quickPayButton.setVisibility((venue.getPayment().getQuickPayFactor() > 0 && money.doubleValue() > 0.000001) ? View.VISIBLE : View.GONE);
            hairline.setVisibility((venue.getPayment().getQuickPayFactor() > 0 && money.doubleValue() > 0.000001) ? View.VISIBLE : View.GONE);
        }
    }

    private String getQuickPayPercentage(double quickPayFactor) {
        // Rounds the factor to a whole percent: 0.1 gives "10".
        return "" + Math.round(quickPayFactor * 100);
    }

    private Money getQuickPaySum(Order order, double quickPayFactor) {
        Money sum = new Money(order.getInvoice().getSum());
        // Scales the invoice value by one plus the factor and rounds: a value of 20000 with factor
        // 0.1 gives 22000.
        sum.setValue(Math.round(sum.getValue() * (1 + quickPayFactor)));
        return sum;
    }

    private void payBill() {
        Order order = Platform.getStateMachine().getPaymentOrder();
        // The validator lets the input through while the order is still being fetched
        if (order == null) {
            return;
        }
        Money money = order.getInvoice().getSum();
        payBill(getEnteredMoney(totalEdit.getText(), money));
    }

    private void payBill(Money paymentAmount) {
        // Stored before the zero check, so a zero amount is still saved while no payment sheet
        // opens.
        appStorage.saveSerializable("paymentAmount", paymentAmount);
        if (paymentAmount.getValue() == 0) {
            return;
        }
        PaymentSelectionBottomSheet paymentSelectionBottomSheet = new PaymentSelectionBottomSheet();
        paymentSelectionBottomSheet.show(getActivity().getSupportFragmentManager(), "PaymentSelectionBottomSheet");
    }

    @Override
    public void showProgress(ApiWorker task, boolean show) {
        RefreshHandler.refresh(new RefreshListener(swipeLayout, task), show);
    }

    @Override
    public void onFragmentResumed() {
        updateViewFromOrder();
    }

    @Subscribe
    public void onUnpaidOrdersFetched(UnpaidOrdersFetchedEvent event) {
        // Only the first order is shown and an empty result is ignored; the view is drawn from the
        // event's order, not from the state machine.
        if (event.getResult().size() > 0) {
            updateViewFromOrder(event.getResult().get(0));
       }
    }

}
