/*
 * Bill screen where the user reviews the current order, chooses between their own bill and the
 * whole table, refreshes, summons a waiter to settle, or goes on to checkout. onCreate takes the
 * bill view model from a providing parent fragment or from the activity, and derives boolean
 * LiveData from the order, the view model's refreshing flag and a local in-flight flag.
 * onViewCreated binds these to the swipe spinner, the button states and the toggle. Both network
 * actions hold that in-flight flag true until their callback finishes, and checkout navigation is
 * posted on the injected bus.
 */
package se.vellador.pinchos.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.SOError;
import se.rensavia.silentorder.clientcommon.SOErrorEnum;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.CheckIn;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.model.WaiterMessage;
import se.vellador.pinchos.event.navigation.NavigationEvent;
import se.vellador.pinchos.fragment.payment.CheckoutFragment;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.networking.NotifyWaiter;
import se.vellador.pinchos.pinchos_data.CheckPendingPaymentsOnOrder;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;
import se.vellador.pinchos.util.FragmentUtils;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.LiveDataUtils;
import se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

public class BeginPaymentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public BeginPaymentFragment() {
        // Injecting in the constructor puts the bus in place before any lifecycle callback can
        // post to it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A parent fragment implementing Provider takes precedence, so a nested use shares the
        // parent's bill. Otherwise the activity-scoped instance is used.
        BillViewModel.Provider provider = FragmentUtils.findParentFragment(this, BillViewModel.Provider.class);
        if (provider != null) {
            billViewModel = provider.getBillViewModel();
        } else {
            billViewModel = new ViewModelProvider(getActivity()).get(BillViewModel.class);
        }

        // A factory is needed because this view model is built with the application and the
        // repository.
        LoyaltyInfoViewModel.Factory factory = new LoyaltyInfoViewModel.Factory(getActivity().getApplication(), LoyaltyInfoRepository.getInstance());
        loyaltyInfoViewModel = new ViewModelProvider(getActivity(), factory).get(LoyaltyInfoViewModel.class);

        // True when the bill view model is refreshing or a local call is in flight.
        isRefreshing = LiveDataUtils.combineLatest(billViewModel.isRefreshing(), notifyingWaiter, (refreshing, notifying) -> refreshing || notifying);
        // Payment needs an order, no refresh running and no call in flight. For example, with an
        // order present, refreshing false and notifying true, the result is false and both buttons
        // are disabled.
        canContinueToPayment = LiveDataUtils.combineLatest(billViewModel.currentOrder(), billViewModel.isRefreshing(), notifyingWaiter, (order, refreshing, notifying) -> {
            if ( order == null) {
                return false;
            }
            if (refreshing) {
                return false;
            }
            if (notifying) {
                return false;
            }
            return true;
        });

        // The bill switcher is shown only when there is an order.
        showBillSwitcher = Transformations.map(billViewModel.currentOrder(), order -> (order != null));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.begin_payment_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView emptyStateImageView = view.findViewById(R.id.empty_state_icon);
        emptyStateImageView.setImageDrawable(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_card)
                .sizeDp(32)
                .colorRes(R.color.light_gray));

        TextView emptyStateMessageView = view.findViewById(R.id.empty_state_message);

        billViewModel.currentUser().observe(getViewLifecycleOwner(), user -> {
           // The empty-state text depends on whether a user is logged in.
           emptyStateMessageView.setText((user == null) ? R.string.log_in_to_see_your_bill : R.string.you_dont_have_a_bill_yet);
        });

        ViewGroup emptyStateContainer = view.findViewById(R.id.empty_state_text_container);
        billViewModel.currentOrder().observe(getViewLifecycleOwner(), order -> {
            emptyStateContainer.setVisibility((order == null) ? View.VISIBLE : View.GONE);
        });

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        Button paybutton = view.findViewById(R.id.app_payment_button);
        Button summonWaiterButton = view.findViewById(R.id.summon_waiter_button);

        // The same combined flag also disables the toggle further down.
        isRefreshing.observe(getViewLifecycleOwner(), swipeRefreshLayout::setRefreshing);
        swipeRefreshLayout.setColorSchemeResources(R.color.pinchos_gold);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(billViewModel.getAdapter());

        // The animators fade from the current alpha to the target over 500ms, while enabled
        // changes immediately.
        canContinueToPayment.observe(getViewLifecycleOwner(), b -> {
            float alpha = b ? 1.0f : 0.25f;
            ObjectAnimator.ofFloat(paybutton,"alpha",alpha).setDuration(500).start();
            ObjectAnimator.ofFloat(summonWaiterButton,"alpha",alpha).setDuration(500).start();
            paybutton.setEnabled(b);
            summonWaiterButton.setEnabled(b);
        });

        paybutton.setOnClickListener(v -> {
            continueToPayment();
        });

        summonWaiterButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.summon_waiter);
            builder.setMessage(R.string.summon_waiter_message);
            // Confirming is wired to the negative slot. Cancel only writes a debug log.
            builder.setNegativeButton(R.string.confirm_summon_waiter, (dialog, which) -> notifyWaiter());
            builder.setNeutralButton(R.string.cancel, ((dialog, which) -> Log.d("FORM","OK")));
            builder.create().show();
        });

        MaterialButtonToggleGroup toggle = view.findViewById(R.id.toggle_group);
        MaterialButton myBillButton = view.findViewById(R.id.my_bill_button);
        MaterialButton payTableButton = view.findViewById(R.id.pay_table_button);
        // The initial selection is set before the listener below is added, so this check does not
        // write back into the view model.
        toggle.check(billViewModel.payTable().getValue() ? R.id.pay_table_button : R.id.my_bill_button);

        // Events from the my-bill button are ignored; payTable follows only the checked state of
        // the table button.
        toggle.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if ( checkedId == R.id.pay_table_button) {
                billViewModel.setPayTable(isChecked);
            }
        });

        // Exactly one of the two buttons is styled as selected, and the pay button label follows
        // the choice.
        billViewModel.payTable().observe(getViewLifecycleOwner(), b -> {
            updateToggleButton(myBillButton, !b);
            updateToggleButton(payTableButton, b);
            paybutton.setText((b) ? R.string.pay_table_bill: R.string.pay_my_bill);
        });

        isRefreshing.observe(getViewLifecycleOwner(), r -> {
            toggle.setEnabled(!r);
        });

        showBillSwitcher.observe(getViewLifecycleOwner(), billSwitcherVisible -> {
            toggle.setVisibility(billSwitcherVisible ? View.VISIBLE : View.GONE);
            // When the switcher is hidden because there is no order, the selection falls back to
            // my bill.
            if (!billSwitcherVisible) {
                toggle.check(R.id.my_bill_button);
            }
        });

        loyaltyInfoViewModel.loyaltyInfo().observe(getViewLifecycleOwner(), loyaltyInfo -> {
        });
    }

    /**
     * The selected look is a gold fill with white text; the unselected look is transparent with
     * gold text. The stroke is gold in both cases.
     */
    private void updateToggleButton(MaterialButton button, boolean enabled) {
        int invalidStroke = getContext().getResources().getColor(R.color.pinchos_gold);
        int confirmedStroke = getContext().getResources().getColor(R.color.pinchos_gold);
        int invalidBackground = getContext().getResources().getColor(R.color.transparent);
        int confirmedBackground = getContext().getResources().getColor(R.color.pinchos_gold);
        int invalidText = getContext().getResources().getColor(R.color.pinchos_gold);
        int confirmedText = getContext().getResources().getColor(R.color.white);

        button.setStrokeColor(ColorStateList.valueOf((enabled) ? confirmedStroke: invalidStroke));
        button.setBackgroundColor((enabled) ? confirmedBackground : invalidBackground);
        button.setTextColor((enabled) ? confirmedText : invalidText);
    }


    /**
     * Asks the server whether the order has a pending payment before navigating to checkout. The
     * in-flight flag keeps the buttons disabled until the answer arrives.
     */
    private void continueToPayment() {
        notifyingWaiter.setValue(true);

        String venueId = GetUtils.get(billViewModel, BillViewModel::currentVenue, LiveData::getValue, Venue::getId);
        String venueNode = GetUtils.get(billViewModel.currentOrder(), LiveData::getValue, Order::getCheckIn, CheckIn::getVenueNode);
        Order order = billViewModel.currentOrder().getValue();
        CheckPendingPaymentsOnOrder checkPendingPaymentsOnOrder  = new CheckPendingPaymentsOnOrder(order);
        ApiTask task = new ApiTask<>(checkPendingPaymentsOnOrder, result -> {
            try {
                // When the fragment is no longer attached, the callback skips all UI work, while
                // finally still clears the flag.
                if (getContext() == null) {
                    return;
                }
                // Rethrows the task's failure so the catch blocks below handle it.
                result.get();
                // When some loyalty levels are not eligible, navigation waits until the user
                // dismisses the alert.
                if (loyaltyInfoViewModel.showNonEligibleLevelsAlert()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(loyaltyInfoViewModel.getNonEligibleLevelsString());
                    builder.setNeutralButton(android.R.string.ok, ((dialog, which) -> {
                        NavigationEvent nextEvent = NavigationEvent.showFragment(CheckoutFragment.newInstance(false, billViewModel.payTable().getValue()));
                        bus.post(nextEvent);
                    }));
                    builder.create().show();
                    return;
                }

                NavigationEvent nextEvent = NavigationEvent.showFragment(CheckoutFragment.newInstance(false, billViewModel.payTable().getValue()));
                bus.post(nextEvent);

            } catch (ComErrorException comError) {
                SOErrorEnum errorCode = GetUtils.get(comError, ComErrorException::getSoError, SOError::getErrorCode);
                // Another user's pending payment gets its own explanation. Any other server error
                // shows the server's message as the dialog title.
                if (errorCode == SOErrorEnum.OTHER_USER_HAS_PAYMENT_PENDING) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.someone_else_is_paying_your_order);
                    builder.setMessage(R.string.if_you_want_to_pay_this_payment_must_be_cancelled);
                    builder.setNeutralButton(android.R.string.ok, ((dialog, which) -> {
                    }));
                    builder.create().show();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(GetUtils.get(comError, ComErrorException::getSoError, SOError::getMessage));
                builder.setNeutralButton(android.R.string.ok, ((dialog, which) -> {
                }));
                builder.create().show();
            } catch (Throwable error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(error.getLocalizedMessage());
                builder.setNeutralButton(android.R.string.ok, ((dialog, which) -> {
                }));
                builder.create().show();
            } finally {
                // Runs on every path, early returns included, so the buttons and spinner are
                // always released.
                notifyingWaiter.setValue(false);
            }
        });

        // The callback above reports errors itself, so the task's default handler is turned off.
        task.setUseDefaultErrorHandler(false);
        task.execute();
    }

    /**
     * Sends a SETTLE_BILL message built from the current venue id and the order's venue node, and
     * toasts on success.
     */
    private void notifyWaiter() {
        notifyingWaiter.setValue(true);
        String venueId = GetUtils.get(billViewModel, BillViewModel::currentVenue, LiveData::getValue, Venue::getId);
        String venueNode = GetUtils.get(billViewModel.currentOrder(), LiveData::getValue, Order::getCheckIn, CheckIn::getVenueNode);
        WaiterMessage waiterMessage = new WaiterMessage("SETTLE_BILL", venueId, venueNode, null, null);
        NotifyWaiter notifyWaiter = new NotifyWaiter(waiterMessage);
        ApiTask task = new ApiTask<>(notifyWaiter, result -> {
            try {
                if (getContext() == null) {
                    return;
                }
                result.get();

                Log.d("NotifyWaiter","Success!");
                Toast.makeText(getContext(), R.string.we_are_coming_as_soon_as_we_can, Toast.LENGTH_LONG).show();

            } catch (Throwable error) {
                // The message is wrapped in String.valueOf so a null localized message still logs.
                Log.e("NotifyWaiter", String.valueOf(error.getLocalizedMessage()), error);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(error.getLocalizedMessage());
                builder.setNeutralButton(android.R.string.ok, ((dialog, which) -> {}));
                builder.create().show();

            } finally {
                // Clears the in-flight flag on success and on failure.
                notifyingWaiter.setValue(false);
            }
        });

        task.execute();
    }

    @Override
    public void onResume() {
        // Every resume reloads all state, so returning from checkout shows the current bill.
        super.onResume();  onRefresh();
    }

    @Override
    public void onRefresh() {
        // Starts every reload. The spinner follows the view model's refreshing flag through
        // isRefreshing.
        billViewModel.refreshOrder();
        billViewModel.refreshLoyaltyInfo();
        billViewModel.refreshTheCircusState();
        billViewModel.refreshUser();
        billViewModel.refreshVenueAndAssortment();

        loyaltyInfoViewModel.refresh();
    }

    BillViewModel billViewModel;
    /**
     * Starts as false, so the combined values do not wait on this flag before any call is made.
     */
    private MutableLiveData<Boolean> notifyingWaiter = new MutableLiveData<>(false);
    private LiveData<Boolean> isRefreshing;
    private LiveData<Boolean> canContinueToPayment;
    private LiveData<Boolean> showBillSwitcher;

    @Inject
    Bus bus;

    LoyaltyInfoViewModel loyaltyInfoViewModel;

    public static final String TAG = "BeginPaymentFragment";
}
