/*
 * Runs a checkout flow as a sequence of child fragments swapped in R.id.fragment_container.
 * onCreate reads the take-away and pay-table flags, builds a BillViewModel scoped to this fragment
 * and a LoyaltyInfoViewModel scoped to the activity, and first shows a loading step that refreshes
 * loyalty info and then the order. That step's callback either shows the bonus step or skips it.
 * Child steps then call the continueFrom overloads to move forward: bonus goes to total or, for
 * take-away, straight to method, and total goes to method. The method step starts the payment
 * through CheckoutController. Back presses walk the child back stack in reverse and leave the
 * checkout from its first step.
 */
package se.vellador.pinchos.fragment.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Bus;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.SOError;
import se.rensavia.silentorder.clientcommon.SOErrorEnum;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.controller.BillController;
import se.vellador.pinchos.controller.CheckoutController;
import se.vellador.pinchos.controller.TakeAwayController;
import se.vellador.pinchos.controller.VenueController;
import se.vellador.pinchos.enduserclient.model.BrowserInfo;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.OrderLine;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.repository.BillRepository;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;
import se.vellador.pinchos.repository.VenueRepository;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.util.FragmentUtils;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.PredicateUtils;
import se.vellador.pinchos.util.Result;
import se.vellador.pinchos.util.ToolbarNavigationIconStateSetter;
import se.vellador.pinchos.view.ToolbarTitleSetter;
import se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

/**
 * Child steps find this fragment as their BillViewModel.Provider and NavigationDelegate, so they
 * share its view model and report progress through continueFrom.
 */
public class CheckoutFragment extends Fragment implements BillViewModel.Provider, BillViewModel.NavigationDelegate, ToolbarTitleSetter, ToolbarNavigationIconStateSetter {

    public static final String TAG = "CheckoutFragment";
    /**
     * These keys are written to both the creation arguments and the saved state, and onCreate
     * reads them back from whichever one applies.
     */
    public static final String IS_TAKE_AWAY = "IS_TAKE_AWAY";
    public static final String PAY_TABLE = "PAY_TABLE";

    /**
     * Take-away mode selects TakeAwayController as the repositories, skips the total step and
     * changes the toolbar title.
     */
    private boolean isTakeAway;
    private boolean payTable;

    @Inject
    Bus bus;

    /**
     * Set in onCreate and null before it, so children can only use getBillViewModel after this
     * fragment's onCreate has run.
     */
    public BillViewModel billViewModel;
    public LoyaltyInfoViewModel loyaltyInfoViewModel;

    @Override
    public BillViewModel getBillViewModel() {
        return billViewModel;
    }

    /**
     * Same as newInstance(true, false).
     */
    public static CheckoutFragment takeAway() {
        Bundle args = new Bundle();
        args.putBoolean(IS_TAKE_AWAY, true);
        args.putBoolean(PAY_TABLE, false);
        CheckoutFragment fragment = new CheckoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CheckoutFragment newInstance(boolean isTakeAway, boolean payTable) {
        Bundle args = new Bundle();
        args.putBoolean(IS_TAKE_AWAY, isTakeAway);
        args.putBoolean(PAY_TABLE, payTable);
        CheckoutFragment fragment = new CheckoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Injection runs at construction, so bus is set before any lifecycle callback.
     */
    public CheckoutFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_TAKE_AWAY, isTakeAway);
        outState.putBoolean(PAY_TABLE, payTable);
        // Each child writes its own state into the same outState bundle that holds the two flags.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment f : childFragments)
                f.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments. Keys missing from both fall back to
        // false.
        Bundle state = savedInstanceState;
        if (state == null) {
            state = getArguments();
        }

        this.isTakeAway = BundleUtils.getBoolean(IS_TAKE_AWAY, state, false);
        this.payTable = BundleUtils.getBoolean(PAY_TABLE, state, false);

        Application application = getActivity().getApplication();
        // In take-away mode a single TakeAwayController serves as both repositories. Otherwise
        // venue and bill data come from separate singletons.
        VenueRepository venueRepository = this.isTakeAway ? TakeAwayController.getInstance() : VenueController.getInstance();
        BillRepository billRepository = this.isTakeAway ? TakeAwayController.getInstance() : BillController.getInstance();


        BillViewModel.Factory billViewModelFactory = new BillViewModel.Factory(
                application,
                venueRepository,
                billRepository,
                this,
                true,
                payTable
        );

        // Scoped to this fragment, so each checkout gets its own BillViewModel. The loyalty model
        // is scoped to the activity, so SetupCheckoutFragment gets this same instance.
        billViewModel = new ViewModelProvider(this, billViewModelFactory).get(BillViewModel.class);
        LoyaltyInfoViewModel.Factory loyaltyInfoViewModelFactory = new LoyaltyInfoViewModel.Factory(getActivity().getApplication(), LoyaltyInfoRepository.getInstance());
        loyaltyInfoViewModel = new ViewModelProvider(getActivity(), loyaltyInfoViewModelFactory).get(LoyaltyInfoViewModel.class);

        SetupCheckoutFragment checkoutFragment = new SetupCheckoutFragment();
        // The callback ignores the two results it is passed and reads the current values from the
        // view models instead.
        checkoutFragment.setCallback((loyaltyInfoResult, currentOrderResult) -> {
            LoyaltyInfo currentLoyaltyInfo = loyaltyInfoViewModel.loyaltyInfo().getValue();
            if (currentLoyaltyInfo != null && currentLoyaltyInfo.getAvailableLevels() > 0) {
                Order currentOrder = billViewModel.currentOrder().getValue();

                double eligibleUnitsCount = 0;
                // A null order, a null invoice or null order lines all yield an empty list, so the
                // loop below simply adds nothing.
                List<OrderLine> orderLines = GetUtils.getWithDefaultValue(currentOrder, Order::getInvoice, Invoice::getOrderLines, new ArrayList<>());
                for (OrderLine orderLine : orderLines) {
                    OrderLine.Product product = orderLine.getProduct();
                    if (product != null && product.eligibleForLoyalty()) {
                        eligibleUnitsCount += orderLine.getUnits();
                    }
                }

                // Example: with 3 available levels and lines totalling 2.0 eligible units,
                // maxLoyalty is 2. With no current order it is 3. With 1.5 eligible units the cast
                // truncates, so maxLoyalty is 1.
                int maxLoyalty;
                if (currentOrder == null)
                    maxLoyalty = (int) currentLoyaltyInfo.getAvailableLevels();
                else
                    maxLoyalty = Math.min((int) eligibleUnitsCount, (int) currentLoyaltyInfo.getAvailableLevels());

                billViewModel.setUseLoyalty(true, false);
                billViewModel.setVoucherCount(maxLoyalty);
                billViewModel.setMaxVoucherCount(maxLoyalty);

                // The tag lookup matches the tag that showFragment uses, which stops a second
                // callback from pushing the bonus step twice.
                if (getChildFragmentManager().findFragmentByTag(PaymentBonusFragment.class.getSimpleName()) == null) {
                    showFragment(new PaymentBonusFragment());
                }
            } else {
                billViewModel.setUseLoyalty(false);
                // Skips the bonus step. The new instance is only there to pick the continueFrom
                // overload, which then shows the total step or, for take-away, the method step.
                continueFrom(new PaymentBonusFragment());
            }
        });

        // The setup step is not added to the back stack, so the first step shown through
        // showFragment brings the count to 1.
        if (savedInstanceState == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, checkoutFragment)
                    .commit();
        } else {
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.fragment_container);
            if (restored instanceof SetupCheckoutFragment) {
                // The restored step ran onCreate inside super.onCreate, before billViewModel was set.
                ((SetupCheckoutFragment) restored).billViewModel = billViewModel;
                ((SetupCheckoutFragment) restored).setCallback(checkoutFragment.callback);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.checkout_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         * Monitor back presses
         */
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {

                FragmentManager fm = getChildFragmentManager();
                List<Fragment> childFragments = fm.getFragments();

                boolean hasBonusFragment = PredicateUtils.satisfiesAtLeastOne(childFragments, (it) -> it instanceof PaymentBonusFragment);
                boolean hasTotalFragment = PredicateUtils.satisfiesAtLeastOne(childFragments, (it) -> it instanceof PaymentTotalFragment);
                boolean hasMethodFragment = PredicateUtils.satisfiesAtLeastOne(childFragments, (it) -> it instanceof PaymentMethodFragment);

                // Example, table payment with loyalty: bonus is 1, total is 2 and method is 3. A
                // count of 0 or 1 means the next pop would leave the checkout, so the ongoing
                // payment is cancelled first.
                int backStackCount = CheckoutFragment.this.getChildFragmentManager().getBackStackEntryCount();
                if (backStackCount <= 1) {
                    Log.d(TAG, "handleOnBackPressed: cancel ongoing payment");
                    CheckoutController.getInstance().cancelOngoingPayment();
                }

                // Leaving the total step as the second pushed step discards the amount the user
                // entered there.
                if (backStackCount == 2 && hasTotalFragment) {
                    Log.d(TAG, "handleOnBackPressed: clearing user total");
                    billViewModel.updateUserTotalAmount(null, null);
                }

                FragmentManager toManager;
                if (backStackCount <= 1) {
                    // At the first step the parent's back stack is popped, which moves away from
                    // the checkout itself rather than from a step inside it.
                    toManager = getParentFragmentManager();

                } else {
                    toManager = getChildFragmentManager();
                }

                Log.d(TAG, "handleOnBackPressed: backStackCount: " + backStackCount);
                toManager.popBackStack();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    @Override
    public void continueFrom(PaymentBonusFragment fragment) {
        if (isTakeAway) {
            showFragment(new PaymentMethodFragment());
        } else {
            showFragment(new PaymentTotalFragment());
        }
    }

    /**
     * The simple class name is both the fragment tag and the back-stack name. replace with
     * addToBackStack lets a back press restore the previous step.
     */
    private void showFragment(Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void continueFrom(PaymentTotalFragment fragment) {
        showFragment(new PaymentMethodFragment());
    }

    /**
     * A payment method has been chosen; starts the payment from the current PaymentIntent and order.
     */
    @Override
    public void continueFrom(PaymentMethodFragment fragment) {
        try {
            BrowserInfo browserInfo = getBrowserInfo(fragment.getActivity());
            billViewModel.setInitializingPayment(true);

            /**
             * Now let the CheckoutController start a new payment from the PaymentIntent
             */
            CheckoutController.getInstance().startPayment(billViewModel.paymentIntent().getValue(), billViewModel.currentOrder().getValue(), browserInfo, result -> {
                try {
                    // A failed result surfaces here as an exception, which the catch blocks below
                    // handle.
                    final Order order = result.get();

                    // An order that already validates is completed immediately. Otherwise the
                    // first transaction that matches hasAppPayment is shown in
                    // OngoingPaymentFragment, where the user finishes paying.
                    if (CheckoutController.getInstance().validatePayment(order)) {
                        CheckoutController.getInstance().onPaymentSuccessful(order);
                    } else {
                        final PaymentTransaction appPaymentMethodTransaction = PredicateUtils.findFirst(GetUtils.getWithDefaultValue(order, Order::getPaymentTransactions, Collections.emptyList()), CheckoutController.hasAppPayment);
                        showPaymentGUI(appPaymentMethodTransaction);
                    }

                } catch (ComErrorException e) {
                    Log.e(TAG, e.toString());
                    // Only PAYMENT_PENDING opens a dialog. The dialog cannot be dismissed, its
                    // neutral button does nothing, and its negative button cancels the pending
                    // payment. All other errors are only logged.
                    if (GetUtils.get(e, ComErrorException::getSoError, SOError::getErrorCode) == SOErrorEnum.PAYMENT_PENDING) {
                        AlertDialog dialog = new AlertDialog.Builder(getContext())
                                .setTitle(R.string.you_already_have_an_ongoing_payment)
                                .setMessage(R.string.are_you_sure_you_want_to_cancel_your_payment)
                                .setCancelable(false)
                                .setNeutralButton(R.string.cancel, (dlg, which) -> {

                                })
                                .setNegativeButton(R.string.yes_cancel_payment, (dlg, which) -> {
                                    CheckoutController.getInstance().cancelOngoingPayment();
                                })
                                .create();

                        dialog.show();

                    }
                } catch (Throwable t) {
                    Log.e(TAG, t.toString());
                } finally {
                    billViewModel.setInitializingPayment(false);

                }

            });
        } catch (Exception e1) {
            Sentry.captureException(e1);
            Log.e(TAG, e1.toString());
            billViewModel.setInitializingPayment(false);

            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle("Oops!")
                    .setMessage(e1.getLocalizedMessage())
                    .setCancelable(true)
                    .setNeutralButton("OK", (dlg, which) -> {
                    })
                    .create();

            dialog.show();

        }
    }

    private void showPaymentGUI(PaymentTransaction transaction) {
        // Pushed through showFragment, so a back press from the ongoing payment screen goes back
        // to the method step.
        showFragment(OngoingPaymentFragment.newInstance(transaction));
    }


    /**
     * With a null activity the DisplayMetrics keep their default values, so width and height are
     * 0. The timezone is the raw offset converted from ms to minutes without DST: 3600000 ms gives
     * 60. The user agent is null if the http.agent property is unset.
     */
    protected BrowserInfo getBrowserInfo(Activity activity)  {

        DisplayMetrics dm = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        String userAgent = System.getProperty("http.agent");
        int timezone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
        String language = Locale.getDefault().getLanguage();

        return new BrowserInfo( userAgent, screenWidth, screenHeight, language, timezone);
    }


    /**
     * Loading step that shows a spinner while it refreshes loyalty info and then the order, and
     * then reports both results through its callback.
     */
    public static class SetupCheckoutFragment extends Fragment {

        interface Callback {
            void onSetupCompleted(Result<LoyaltyInfo> loyaltyInfoResult, Result<Order> currentOrderResult);
        }

        BillViewModel billViewModel;
        LoyaltyInfoViewModel loyaltyInfoViewModel;
        /**
         * The callback is read when the refresh chain completes; if it is still unset then, the
         * result is dropped.
         */
        Callback callback;

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The nearest parent that implements the Provider supplies the BillViewModel. Without
            // one, an activity-scoped instance is used.
            BillViewModel.Provider provider = FragmentUtils.findParentFragment(this, BillViewModel.Provider.class);


            if (provider != null)
                billViewModel = provider.getBillViewModel();
            else
                billViewModel = new ViewModelProvider(getActivity()).get(BillViewModel.class);

            LoyaltyInfoViewModel.Factory loyaltyInfoViewModelFactory = new LoyaltyInfoViewModel.Factory(getActivity().getApplication(), LoyaltyInfoRepository.getInstance());
            loyaltyInfoViewModel = new ViewModelProvider(getActivity(), loyaltyInfoViewModelFactory).get(LoyaltyInfoViewModel.class);

            // The order refresh starts only after the loyalty refresh has completed, so the
            // callback receives both results together.
            loyaltyInfoViewModel.refresh((loyaltyInfoResult) -> {
                billViewModel.refreshOrder((result -> {
                    if (callback != null) {
                        callback.onSetupCompleted(loyaltyInfoResult, result);
                    }
                }));
            });
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.loading_fragment_layout, container, false);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ProgressBar pb = view.findViewById(R.id.progressBar);
            // The spinner is indeterminate because the refresh chain reports no progress.
            pb.setIndeterminate(true);
            pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MainActivity.ToolbarNavigationIconState getToolbarNavigationIcon() {
        return MainActivity.ToolbarNavigationIconState.BACK;
    }

    @Override
    public String getToolbarTitle() {
        if (isTakeAway)
            return getResources().getString(R.string.payment);
        else
            return getResources().getString(payTable ? R.string.pay_table_bill : R.string.pay_my_bill);
    }
}
