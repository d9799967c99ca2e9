/*
 * Payment step where the guest chooses how many loyalty bonus vouchers to apply before continuing.
 * A BillViewModel, shared with a parent provider or with the activity, supplies every value shown.
 * Its LiveData streams are bound to labels, and the plus and minus buttons change the voucher
 * count in the model. Continue and skip both call continueFrom; skip first sets the voucher count
 * to zero. A local isNavigating flag is combined with the model's refreshing state to disable both
 * buttons while data reloads and for one second after a tap. Pull-to-refresh and every onResume
 * run the same five refresh calls.
 */
package se.vellador.pinchos.fragment.payment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.fragment.LoyaltyVoucherStackFragment;
import se.vellador.pinchos.util.FragmentUtils;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.LiveDataUtils;
import se.vellador.pinchos.view.ToolbarTitleSetter;
import se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

public class PaymentBonusFragment extends Fragment implements ToolbarTitleSetter, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "PaymentBonusFragment";
    BillViewModel billViewModel;
    LoyaltyInfoViewModel loyaltyInfoViewModel;

    /**
     * Starts false, so at first the buttons depend only on the refreshing state. A tap sets it to
     * true and a delayed post sets it back.
     */
    private MutableLiveData<Boolean> isNavigating = new MutableLiveData<>(false);
    /**
     * True only when the bill is not refreshing and no navigation is in progress. For example,
     * refreshing=false and navigating=true gives false.
     */
    LiveData<Boolean> canContinue;
    /**
     * Uses exactly the same rule as canContinue, but the skip button observes it separately.
     */
    LiveData<Boolean> canContinueWithoutBonus;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prefers a BillViewModel owned by an ancestor fragment implementing the provider
        // interface, so the whole payment flow shares one model. Without such an ancestor, it
        // falls back to the activity-scoped instance.
        BillViewModel.Provider billViewModelProvider = FragmentUtils.findParentFragment(this, BillViewModel.Provider.class);
        if (billViewModelProvider != null) {
            billViewModel = billViewModelProvider.getBillViewModel();
        } else {
            billViewModel = new ViewModelProvider(getActivity()).get(BillViewModel.class);
        }

        canContinue = LiveDataUtils.combineLatest(
                billViewModel.isRefreshing(),
                isNavigating,
                (isRefreshing, isNavigating) -> !isRefreshing && !isNavigating
        );

        canContinueWithoutBonus = LiveDataUtils.combineLatest(
                billViewModel.isRefreshing(),
                isNavigating,
                (isRefreshing, isNavigating) -> {
                    return !isRefreshing && !isNavigating;
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_bonus, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout's root view must be a SwipeRefreshLayout; any other root type makes this cast
        // throw.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view;
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.pinchos_red));

        billViewModel.isRefreshing().observe(getViewLifecycleOwner(), isRefreshing -> {
            Log.d(TAG, "isRefreshing: "+isRefreshing);
            // The spinner follows the model's state, so refreshes started from onResume show it as
            // well as swipe refreshes.
            swipeRefreshLayout.setRefreshing(isRefreshing);
        });

        TextView billNameLabel = view.findViewById(R.id.bill_name_label);
        billViewModel.billStrategyFormatted().observe(getViewLifecycleOwner(), billName -> {
            billNameLabel.setText(billName);
        });

        TextView billDescriptionLabel = view.findViewById(R.id.bill_description_label);
        billViewModel.numberOfTapasAndDrinksFormatted().observe(getViewLifecycleOwner(), billDescription -> {
            billDescriptionLabel.setText(billDescription);
        });

        TextView nonDiscountedTotalLabel = view.findViewById(R.id.non_discounted_total_label);
        billViewModel.nonDiscountedOrderTotalAmountFormatted().observe(getViewLifecycleOwner(), totalNonDiscounted -> {
            nonDiscountedTotalLabel.setText(totalNonDiscounted);
        });

        TextView loyaltyDiscountDescriptionLabel = view.findViewById(R.id.loyalty_discount_description_label);
        billViewModel.getLoyaltyUsageFormatted().observe(getViewLifecycleOwner(), loyaltyUsage -> {
            loyaltyDiscountDescriptionLabel.setText(loyaltyUsage);
            // A null usage text hides the label instead of showing it empty.
            loyaltyDiscountDescriptionLabel.setVisibility(loyaltyUsage == null ? View.GONE : View.VISIBLE);
        });

        TextView loyaltyDiscountSumLabel = view.findViewById(R.id.loyalty_discount_sum_label);
        billViewModel.loyaltyDiscountFormatted().observe(getViewLifecycleOwner(), loyaltyDiscount -> {
            loyaltyDiscountSumLabel.setText("-"+loyaltyDiscount);
            // The "-" prefix is always added. A null discount hides the label, so the prefixed
            // null text is never visible.
            loyaltyDiscountSumLabel.setVisibility(loyaltyDiscount == null ? View.GONE : View.VISIBLE);
        });

        TextView otherDiscountDescriptionLabel = view.findViewById(R.id.other_discount_description_label);
        TextView otherDiscountSumLabel = view.findViewById(R.id.other_discount_sum_label);
        billViewModel.otherDiscountFormatted().observe(getViewLifecycleOwner(), otherDiscount -> {
            otherDiscountSumLabel.setText("-"+otherDiscount);
            // The description and sum rows appear and disappear together. The description's text
            // comes from the layout, not from this value.
            otherDiscountDescriptionLabel.setVisibility(otherDiscount == null ? View.GONE : View.VISIBLE);
            otherDiscountSumLabel.setVisibility(otherDiscount == null ? View.GONE : View.VISIBLE);
        });

        TextView toPayAmountLabel = view.findViewById(R.id.to_pay_amount_label);
        billViewModel.orderTotalAmountFormatted().observe(getViewLifecycleOwner(), orderTotalAmount -> {
            toPayAmountLabel.setText(orderTotalAmount);
        });

        TextView bonusPointsLabel = view.findViewById(R.id.bonus_points_label);
        TextView pendingLevelsLabel = view.findViewById(R.id.pending_levels_label);
        billViewModel.currentLoyaltyInfo().observe(getViewLifecycleOwner(), loyaltyInfo -> {
            // The total levels default to 0 when no value is available, and a total of 0 or less
            // hides the bonus line.
            long totalLevels = GetUtils.getWithDefaultValue(loyaltyInfo, LoyaltyInfo::getTotalLevels, 0L);
            bonusPointsLabel.setText(String.format(getContext().getApplicationContext().getString(R.string.you_have_x_bonus_tapas), totalLevels));
            bonusPointsLabel.setVisibility(totalLevels > 0 ? View.VISIBLE : View.GONE);

            Map<Date, Long> pendingLevelsMap = GetUtils.get(loyaltyInfo, LoyaltyInfo::getPendingLevelsMap);
            // Builds one line per pending entry, each ending in a newline. Two entries give two
            // lines plus a trailing newline. Lines follow the map's own iteration order.
            if (pendingLevelsMap != null && pendingLevelsMap.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();

                for (Map.Entry<Date, Long> entry : pendingLevelsMap.entrySet()) {
                    Date date = entry.getKey();
                    Long value = entry.getValue();
                    // The date is formatted as year-month-day in the default time zone.
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                    String formatted = format1.format(date);
                    stringBuilder.append(String.format(getString(R.string.you_have_x_bonus_tapas_that_are_not_eligible_before_y), value, formatted));
                    stringBuilder.append("\n");
                }

                pendingLevelsLabel.setText(stringBuilder.toString());
                pendingLevelsLabel.setVisibility(View.VISIBLE);
            } else {
                pendingLevelsLabel.setVisibility(View.GONE);
            }
        });

        MaterialButton continueButton = view.findViewById(R.id.continue_button);
        MaterialButton skipButton = view.findViewById(R.id.skip_button);

        canContinue.observe(getViewLifecycleOwner(), canContinue -> {
            // The alpha fades over 300 ms to fully opaque or half transparent, while the enabled
            // flag changes at once.
            ObjectAnimator.ofFloat(continueButton, "alpha", canContinue ? 1f : 0.5f).setDuration(300).start();
            continueButton.setEnabled(canContinue);
        });

        canContinueWithoutBonus.observe(getViewLifecycleOwner(), canContinue -> {
            ObjectAnimator.ofFloat(skipButton, "alpha", canContinue ? 1f : 0.5f).setDuration(300).start();
            skipButton.setEnabled(canContinue);
        });

        continueButton.setOnClickListener(v -> {
            // The flag is raised before continueFrom, so both buttons disable immediately and a
            // second tap cannot start another navigation.
            isNavigating.setValue(true);
            billViewModel.continueFrom(PaymentBonusFragment.this);

            // Re-enable the buttons shortly after navigating
            v.postDelayed(() -> {
                isNavigating.setValue(false);
            }, 1000);
        });

        skipButton.setOnClickListener(v -> {
            // The count is zeroed before continuing, so the next step sees no vouchers applied.
            billViewModel.setVoucherCount(0);
            isNavigating.setValue(true);
            billViewModel.continueFrom(PaymentBonusFragment.this);

            v.postDelayed(() -> {
                isNavigating.setValue(false);
            }, 1000);
        });

        ImageButton plusButton = view.findViewById(R.id.plus_button);
        plusButton.setOnClickListener(v -> {
            billViewModel.incrementVoucherCount();
        });
        // The model decides the limits. Disabled buttons are dimmed to a quarter of their opacity.
        billViewModel.canIncrementVoucherCount().observe(getViewLifecycleOwner(), canIncrementVoucher -> {
            plusButton.setEnabled(canIncrementVoucher);
            plusButton.setAlpha(canIncrementVoucher ? 1f : 0.25f);
        });

        ImageButton minusButton = view.findViewById(R.id.minus_button);
        minusButton.setOnClickListener(v -> {
            billViewModel.decrementVoucherCount();
        });
        billViewModel.canDecrementVoucherCount().observe(getViewLifecycleOwner(), canDecrementVoucher -> {
            minusButton.setEnabled(canDecrementVoucher);
            minusButton.setAlpha(canDecrementVoucher ? 1f : 0.25f);
        });

        // The voucher stack is a child fragment declared in this layout, looked up by id so its
        // count can follow the model.
        LoyaltyVoucherStackFragment voucherStackFragment = (LoyaltyVoucherStackFragment) getChildFragmentManager().findFragmentById(R.id.voucher_stack_fragment);

        TextView voucherCountLabel = view.findViewById(R.id.voucher_count_label);
        billViewModel.useVoucherCount().observe(getViewLifecycleOwner(), voucherCount -> {
            // A missing count is treated as zero for both the label and the stack.
            if (voucherCount == null)
                voucherCount = 0;

            voucherCountLabel.setText(String.format(getContext().getApplicationContext().getString(R.string.use_x_bonus_tapas), voucherCount));

            String string = String.format(getContext().getApplicationContext().getString(R.string.use_x_bonus_tapas), voucherCount);

            string = getContext().getString(R.string.continue_button);
            // The continue button always shows the plain continue text, whatever the count.
            continueButton.setText(string);

            voucherStackFragment.setCount(voucherCount);
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume reloads the bill data each time the screen becomes visible
        // again.
        onRefresh();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.pay_your_bill);
    }

    @Override
    public void onRefresh() {
        billViewModel.refreshUser();
        billViewModel.refreshLoyaltyInfo();
        billViewModel.refreshTheCircusState();
        billViewModel.refreshOrder();
        billViewModel.refreshVenueAndAssortment();
    }
}
