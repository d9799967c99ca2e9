/*
 * Shows the bill summary for choosing how to pay: the total as title, the item count as subtitle,
 * a gift-card heading and a continue button, all driven by a shared BillViewModel. The view model
 * comes from a parent that provides one, otherwise from the activity scope, so fragments of the
 * same activity see the same bill state. The continue button's state is a combined LiveData built
 * in onCreate. Pull to refresh and every resume trigger the same four refreshes, and the spinner
 * shows while either a refresh or a payment initialization runs.
 */
package se.vellador.pinchos.fragment.payment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import se.vellador.pinchos.R;
import se.vellador.pinchos.util.FragmentUtils;
import se.vellador.pinchos.util.LiveDataUtils;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

public class PaymentMethodFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "PaymentOptionFragment";

    BillViewModel billViewModel;

    LiveData<Boolean> canContinue;
    /**
     * Local guard set true on a continue tap and reset one second later, so the button stays
     * disabled for that window and a quick second tap cannot call continueFrom again.
     */
    private MutableLiveData<Boolean> isNavigating = new MutableLiveData<>(false);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BillViewModel.Provider billViewModelProvider = FragmentUtils.findParentFragment(this, BillViewModel.Provider.class);
        if (billViewModelProvider != null) {
            billViewModel = billViewModelProvider.getBillViewModel();
        } else {
            // ViewModelProvider on the activity returns the same instance to every fragment of
            // this activity that asks for BillViewModel.
            billViewModel = new ViewModelProvider(getActivity()).get(BillViewModel.class);
        }

        // Continue is allowed only when no refresh, navigation or payment initialization is in
        // progress and a payment intent exists. For example, all three flags false with a null
        // intent still yields false.
        canContinue = LiveDataUtils.combineLatest(
                billViewModel.isRefreshing(),
                isNavigating,
                billViewModel.paymentIntent(),
                billViewModel.initializingPayment(),
                (isRefreshing, isNavigating, paymentIntent, initializingPayment) -> {
                    if (isRefreshing) {
                        return false;
                    }

                    if (isNavigating) {
                        return false;
                    }

                    if (initializingPayment) {
                        return false;
                    }

                    return paymentIntent != null;
                }
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_option_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // content view and pull to refresh
        SwipeRefreshLayout contentView = (SwipeRefreshLayout) view;
        contentView.setEnabled(true);
        contentView.setColorSchemeColors(getResources().getColor(R.color.pinchos_red));
        contentView.setOnRefreshListener(this);

        // refresh indicator
        billViewModel.initializingPayment().observe(getViewLifecycleOwner(), value -> contentView.setRefreshing(isBusy()));

        // title and subtitle
        TextView titleView = view.findViewById(R.id.title_view);
        billViewModel.totalAmountFormatted().observe(getViewLifecycleOwner(), titleView::setText);

        TextView subtitleView = view.findViewById(R.id.subtitle_view);
        billViewModel.numberOfTapasAndDrinksFormatted().observe(getViewLifecycleOwner(), subtitleView::setText);

        // pull to refresh
        billViewModel.isRefreshing().observe(getViewLifecycleOwner(), value -> contentView.setRefreshing(isBusy()));

        // continue button
        Button continueButton = view.findViewById(R.id.continue_button);
        // Each emission animates alpha from its current value to 1.0 when enabled or 0.5 when
        // disabled over 300 ms. It sets enabled at once, so taps are blocked before the fade ends.
        canContinue.observe(getViewLifecycleOwner(), canContinue -> {
            float alpha = canContinue ? 1.0f : 0.5f;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(continueButton, "alpha", alpha);
            objectAnimator.setDuration(300);
            objectAnimator.start();

            continueButton.setEnabled(canContinue);
        });

        continueButton.setOnClickListener((View v) -> {
            isNavigating.setValue(true);
            billViewModel.continueFrom(this);
            // Posted on the button's own view, so the reset runs on the main thread, and after
            // 1000 ms canContinue re-evaluates with navigating false.
            v.postDelayed(() -> isNavigating.setValue(false), 1000);
        });

        // gift cards title
        TextView giftCardsTitle = view.findViewById(R.id.giftcards_title);
        // The heading is visible only for a non-null, non-empty account list; null or empty uses
        // GONE, which also frees its space.
        billViewModel.currentPrepaidAccounts().observe(getViewLifecycleOwner(), accounts -> {
            if (accounts != null && !accounts.isEmpty()) {
                giftCardsTitle.setVisibility(View.VISIBLE);
            } else {
                giftCardsTitle.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume keeps the bill current after returning to this screen, not
        // only after a manual pull.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        billViewModel.refreshPrepaidAccounts();
        billViewModel.refreshUser();
        billViewModel.refreshVenueAndAssortment();
        billViewModel.refreshOrder();
    }

    /**
     * Both spinner observers call this, so the spinner reflects either flag: if refreshing ends
     * while initialization is still true, it stays visible. A null value counts as not busy.
     */
    private boolean isBusy() {
        return Boolean.TRUE.equals(billViewModel.initializingPayment().getValue())
                || Boolean.TRUE.equals(billViewModel.isRefreshing().getValue());
    }
}
