/*
 * Shows the payment total screen, binding labels from a shared BillViewModel: the bill name, the
 * item summary, the undiscounted total, loyalty and other discounts, and the amount to pay. It
 * also drives a continue button. onCreate must resolve the view model and build canContinue before
 * onViewCreated observes them. The button is enabled only while the bill is not refreshing, no
 * navigation is in progress and a user total exists. A click marks navigation as in progress,
 * hands control to the view model, and clears that flag one second later.
 */
package se.vellador.pinchos.fragment.payment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.util.FragmentUtils;
import se.vellador.pinchos.util.LiveDataUtils;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

public class PaymentTotalFragment extends Fragment {

    public static final String TAG = "PaymentBonusFragment";

    /**
     * Taken from an enclosing fragment when one provides it, otherwise from the activity scope, so
     * it is shared with that owner rather than owned here.
     */
    BillViewModel billViewModel;
    /**
     * Built in onCreate from refreshing, navigating and user total; true only when refreshing and
     * navigating are both false and the total is non-null.
     */
    LiveData<Boolean> canContinue;
    /**
     * Local flag that keeps the continue button disabled between a click and the delayed reset; it
     * starts false so the button can be enabled when the screen first shows.
     */
    private MutableLiveData<Boolean> isNavigating = new MutableLiveData<>(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A view model supplied by an enclosing fragment lets the screens of the same flow see one
        // bill; the activity-scoped instance is the fallback.
        BillViewModel.Provider parentFragment = FragmentUtils.findParentFragment(this, BillViewModel.Provider.class);
        if (parentFragment != null) {
            billViewModel = parentFragment.getBillViewModel();
        }else {
            billViewModel = new ViewModelProvider(getActivity()).get(BillViewModel.class);
        }
        canContinue = LiveDataUtils.combineLatest(
                billViewModel.isRefreshing(),
                isNavigating,
                billViewModel.userTotalAmount(),
                (refreshing, navigating, userTotalAmount) -> !refreshing && !navigating && userTotalAmount != null
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_total, container, false);
    }

    /**
     * Writes the nested total-amount fragment's state into this fragment's own bundle, so both use
     * one set of keys; nothing is added if that child is absent.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.total_amount_fragment);
        if (fragment != null) {
            fragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView billNameLabel = view.findViewById(R.id.bill_name_label);
        billViewModel.billStrategyFormatted().observe(getViewLifecycleOwner(), name -> billNameLabel.setText(name));

        TextView billDescriptionLabel = view.findViewById(R.id.bill_description_label);
        billViewModel.numberOfTapasAndDrinksFormatted().observe(getViewLifecycleOwner(), name -> billDescriptionLabel.setText(name));

        TextView nonDiscountedTotalLabel = view.findViewById(R.id.non_discounted_total_label);
        billViewModel.nonDiscountedOrderTotalAmountFormatted().observe(getViewLifecycleOwner(), name -> nonDiscountedTotalLabel.setText(name));

        TextView loyaltyDiscountDescriptionLabel = view.findViewById(R.id.loyalty_discount_description_label);
        // A null state hides the description entirely instead of leaving an empty row.
        billViewModel.getLoyaltyUsageFormatted().observe(getViewLifecycleOwner(), state -> {
            loyaltyDiscountDescriptionLabel.setText(state);
            loyaltyDiscountDescriptionLabel.setVisibility(state == null ? View.GONE : View.VISIBLE);
        });

        TextView loyaltyDiscountSumLabel = view.findViewById(R.id.loyalty_discount_sum_label);
        // Visibility follows null, so the row only appears when a loyalty discount exists; the
        // minus sign marks a deduction, e.g. "12.50" shows as "-12.50".
        billViewModel.loyaltyDiscountFormatted().observe(getViewLifecycleOwner(), loyaltyDiscountedAmount -> {
            loyaltyDiscountSumLabel.setText("-" + loyaltyDiscountedAmount);
            loyaltyDiscountSumLabel.setVisibility(loyaltyDiscountedAmount == null ? View.GONE : View.VISIBLE);
        });

        TextView otherDiscountDescriptionLabel = view.findViewById(R.id.other_discount_description_label);
        TextView otherDiscountSumLabel = view.findViewById(R.id.other_discount_sum_label);
        // One value drives both the description and the sum label, so they appear and disappear
        // together.
        billViewModel.otherDiscountFormatted().observe(getViewLifecycleOwner(), otherDiscountAmount -> {
            otherDiscountSumLabel.setText("-" + otherDiscountAmount);
            otherDiscountDescriptionLabel.setVisibility(otherDiscountAmount == null ? View.GONE : View.VISIBLE);
            otherDiscountSumLabel.setVisibility(otherDiscountAmount == null ? View.GONE : View.VISIBLE);
        });

        TextView toPayAmountLabel = view.findViewById(R.id.to_pay_amount_label);
        billViewModel.orderTotalAmountFormatted().observe(getViewLifecycleOwner(), toPayText -> toPayAmountLabel.setText(toPayText));

        final MaterialButton continueButton = view.findViewById(R.id.continue_button);
        // Appends the formatted user total after an em dash, e.g. "<continue text> — 120.00"; with
        // no total only the plain resource text shows.
        billViewModel.userTotalAmountFormatted().observe(getViewLifecycleOwner(), totalSumAmount -> {
            String continueText = getResources().getString(R.string.continue_button);
            if (totalSumAmount == null) {
                continueButton.setText(continueText);
            }else {
                continueButton.setText(continueText + " \u2014 " + totalSumAmount);
            }
        });

        // Fades the button to half opacity over 300 ms when disabled and back to full when
        // enabled; setEnabled is what actually blocks clicks.
        canContinue.observe(getViewLifecycleOwner(), canContinue -> {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(continueButton, "alpha", canContinue ? 1.0f : 0.5f);
            animator.setDuration(300);
            animator.start();
            continueButton.setEnabled(canContinue);
        });

        continueButton.setOnClickListener(v -> {
            // Setting this first turns canContinue false, so the button disables before
            // continueFrom runs and a second tap cannot start navigation twice.
            isNavigating.setValue(true);

            // Continue to payment
            ViewUtils.hideSoftInput(v);
            billViewModel.continueFrom(PaymentTotalFragment.this);

            // Assume that navigation completed after 1s so re-enable continue button.
            v.postDelayed(() -> isNavigating.setValue(false), 1000);
        });

        // Debug observer that logs each formatted user total; it does not touch the UI.
        billViewModel.userTotalAmountFormatted().observe(getViewLifecycleOwner(), s -> {
            Log.d("BillViewModel", "userTotalAmountFormatted: " + s);
        });
    }
}
