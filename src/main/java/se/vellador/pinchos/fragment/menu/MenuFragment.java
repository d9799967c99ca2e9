/*
 * Hosts the menu screen together with a bottom sheet whose mode (ORDER, PAY or HIDDEN) is derived
 * from the shared platform state machine each time it is recalculated. setupBottomSheet, run from
 * onViewCreated, wires the sheet's views, its slide animations and its state callback, and adds
 * the tab fragment only once. updateBottomSheetState then applies the mode, and it runs again on
 * resume and whenever a billable or unpaid-orders event arrives over the bus, which this fragment
 * listens to only between onResume and onPause. Sheet state changes are rebroadcast on the bus,
 * and leaving the collapsed state refreshes the BillViewModel, which is created per fragment in
 * onCreate and handed out through getBillViewModel.
 */
package se.vellador.pinchos.fragment.menu;

import android.animation.ValueAnimator;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.controller.StateController;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.OrderPlacedEvent;
import se.rensavia.silentorder.app.platform.lib.event.UnpaidOrdersFetchedEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.BillController;
import se.vellador.pinchos.controller.VenueController;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.EventsRequestEvent;
import se.vellador.pinchos.event.RequestPermissionEvent;
import se.vellador.pinchos.fragment.BottomSheetTabFragment;
import se.vellador.pinchos.fragment.ProductPagerFragment;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.view.ToolbarElevationSetter;
import se.vellador.pinchos.view.ToolbarTitleSetter;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

public class MenuFragment extends Fragment implements ToolbarTitleSetter, ToolbarElevationSetter, BillViewModel.Provider {

    public static final String TAG = "MenuFragment";

    /**
     * Used to post events at any time, but this fragment receives events only while it is
     * registered, between onResume and onPause.
     */
    @Inject
    Bus bus;

    private View bottomSheetView;
    private ImageView bottomSheetCloseIcon;
    private ImageView bottomSheetArrowIcon;
    private View bottomSheetPeekingHeaderContainer;
    private ImageView bottomSheetTabIndicatorIcon;
    private TextView bottomSheetTitleView;
    private TextView badgeView;
    /**
     * Assigned in setupBottomSheet. The methods below that call it assume the view has already
     * been created.
     */
    private BottomSheetBehavior bottomSheetBehavior;


    /**
     * Records whether the sheet was expanded or collapsed when HIDDEN mode last hid it; ORDER and
     * PAY restore that state when the sheet reappears. For example, a sheet hidden while expanded
     * comes back expanded once an item is added.
     */
    private int lastNonHiddenState = BottomSheetBehavior.STATE_COLLAPSED;
    /**
     * Holds the previous state seen by onStateChanged. It is used to detect a move out of
     * STATE_COLLAPSED, which triggers the bill refresh.
     */
    private int lastBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;

    private BillViewModel billViewModel;

    public MenuFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        Application application = getActivity().getApplication();
        VenueController venueController = VenueController.getInstance();
        BillController billController = BillController.getInstance();
        boolean fakeDependencies = false;
        boolean forPayment = false;
        BillViewModel.Factory billViewModelFactory = new BillViewModel.Factory(application, venueController, billController, null, fakeDependencies, forPayment);
        // Scoping the view model to this fragment through ViewModelProvider returns the same
        // BillViewModel again after a configuration change, instead of building a new one from the
        // factory.
        billViewModel = new ViewModelProvider(this, billViewModelFactory).get(BillViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.app, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.messages:
                // Posts the permission request and then the events request, in that order, and
                // reports the item as handled.
                bus.post(new RequestPermissionEvent(103));
                bus.post(new EventsRequestEvent(getContext()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.menu_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupBottomSheet(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering comes before the update, so events posted from now on are delivered. The
        // update then catches up on any billable or unpaid-order changes that happened while
        // paused.
        bus.register(this);

        updateBottomSheetState();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors the registration in onResume, so no bus events reach this fragment while it is
        // paused.
        bus.unregister(this);
    }

    /**
     * Handle a back-press.
     * If the bottom sheet is expanded the sheet is collapsed. Otherwise, let the product
     * selection pager deal with it.
     *
     * @return true if we handled the press, false if it should be propagated further
     */
    public boolean goBack() {

        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            return true;
        } else {

            //check if product pager has history. If so, let it handle backpresses
            Fragment productFragment = getChildFragmentManager().findFragmentById(R.id.product_pager_fragment);

            // instanceof is false for null, so a missing pager falls through to return false.
            if (productFragment instanceof ProductPagerFragment) {

                ProductPagerFragment productPagerFragment = (ProductPagerFragment) productFragment;

                if (productPagerFragment.canGoBack()) {

                    productPagerFragment.goBack();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public BillViewModel getBillViewModel() {
        return billViewModel;
    }

    private void setupBottomSheet(View view) {
        // Also assigns bottomSheetView inline. BottomSheetBehavior.from throws when the view's
        // layout params do not carry a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView = view.findViewById(R.id.bottom_sheet_view));

        bottomSheetPeekingHeaderContainer = bottomSheetView.findViewById(R.id.bottom_sheet_peeking_container);
        bottomSheetArrowIcon = bottomSheetView.findViewById(R.id.bottom_sheet_right_icon);
        bottomSheetCloseIcon = bottomSheetView.findViewById(R.id.bottom_sheet_close_icon);
        bottomSheetCloseIcon.setClickable(false);

        Drawable close = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_close)
                .sizeDp(16)
                .colorRes(R.color.md_white_1000);
        bottomSheetCloseIcon.setImageDrawable(close);

        bottomSheetTabIndicatorIcon = bottomSheetView.findViewById(R.id.bottom_sheet_left_icon);
        bottomSheetTitleView = bottomSheetView.findViewById(R.id.bottom_sheet_title);
        badgeView = bottomSheetView.findViewById(R.id.order_badge);

        bottomSheetPeekingHeaderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the sheet: an expanded sheet collapses, and any other state, including
                // collapsed or hidden, expands.
                int newState = bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED;
                bottomSheetBehavior.setState(newState);

                if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                    // When expanding, asks for tab 0 if the sheet is in ORDER mode and for tab 1
                    // otherwise, so the sheet opens on the tab that matches its header.
                    bus.post(calculateBottomSheetState() == BottomSheetState.ORDER ? new BottomSheetTabFragment.RequestBottomSheetTabChangeEvent(0, false) : new BottomSheetTabFragment.RequestBottomSheetTabChangeEvent(1, false));
                }
            }
        });


        final IconicsDrawable chevron = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_chevron_up)
                .sizeDp(16)
                .colorRes(R.color.md_white_1000);
        bottomSheetArrowIcon.setImageDrawable(chevron);

        final FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

        // Shrinks the peeking header as the sheet slides open
        final ValueAnimator anim = ValueAnimator.ofInt(ViewUtils.fromDpToPixels(60), ViewUtils.fromDpToPixels(34));
        // The animator is never started; onSlide sets its fraction, and each update writes the
        // current value as the header's height. For example, a fraction of 0.5 gives a height
        // halfway between the 60 dp and 34 dp pixel values, about 47 dp.
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = bottomSheetPeekingHeaderContainer.getLayoutParams();

                layoutParams.height = val;

                bottomSheetPeekingHeaderContainer.setLayoutParams(layoutParams);
            }
        });

        // The sheet must be hideable so that updateBottomSheetState can move it to STATE_HIDDEN
        // when there is nothing to show.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {


                // A hide that happens while there is still an order or a payment to show, such as
                // one from a swipe down, is reverted to collapsed. Only HIDDEN mode keeps the
                // sheet hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {

                    if (calculateBottomSheetState() != BottomSheetState.HIDDEN) {

                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                // The bill data is refreshed once per move away from collapsed. For example, going
                // from collapsed to dragging triggers it, but the following move from dragging to
                // expanded does not, because lastBottomSheetState is no longer collapsed.
                if (lastBottomSheetState == BottomSheetBehavior.STATE_COLLAPSED && newState != BottomSheetBehavior.STATE_COLLAPSED) {

                    billViewModel.refreshOrder();
                    billViewModel.refreshLoyaltyInfo();
                    billViewModel.refreshTheCircusState();
                    billViewModel.refreshUser();
                }

                lastBottomSheetState = newState;
                // Posted for every state, so a hidden state is still reported even when it is
                // about to be reverted to collapsed.
                bus.post(new BottomSheetBehaviourStateChangedEvent(newState));
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Worked example for an interpolated value of 0.5: both icons rotate 90 degrees,
                // the close icon's alpha is 0.25 and the arrow's is 0.75, both move down by half
                // of 8 dp, and the tab icon, title and badge fade to 0.5. Squaring the value makes
                // the close icon appear late in the slide and the arrow fade out late.
                float interpolation = interpolator.getInterpolation(slideOffset);
                float angle = 180.0f * interpolation;
                bottomSheetArrowIcon.setRotation(angle);
                bottomSheetCloseIcon.setRotation(angle);
                bottomSheetCloseIcon.setAlpha(interpolation * interpolation);
                bottomSheetArrowIcon.setAlpha(1.0f - interpolation * interpolation);
                int pixels = ViewUtils.fromDpToPixels(8);
                bottomSheetArrowIcon.setTranslationY(interpolator.getInterpolation(slideOffset) * pixels);
                bottomSheetCloseIcon.setTranslationY(pixels * interpolator.getInterpolation(slideOffset));

                float alpha = 1.0f - interpolator.getInterpolation(slideOffset);
                bottomSheetTabIndicatorIcon.setAlpha(alpha);
                bottomSheetTitleView.setAlpha(alpha);
                badgeView.setAlpha(alpha);

                // ValueAnimator.setCurrentFraction exists only from API 22, so on older devices
                // the header keeps its height while the sheet slides.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    anim.setCurrentFraction(interpolator.getInterpolation(slideOffset));
                }
            }
        });

        FragmentManager fragmentManager = getChildFragmentManager();

        // The child fragment manager keeps its fragments across recreation. Adding the tab
        // fragment only when no fragment has this tag avoids placing a second copy.
        if (fragmentManager.findFragmentByTag("BottomSheetTabFragment") == null) {

            Log.d(TAG, "Adding BottomSheetTabFragment");
            fragmentManager.beginTransaction()
                    .replace(R.id.bottom_sheet_fragment_container, new BottomSheetTabFragment(), "BottomSheetTabFragment")
                    .commit();
        } else {
            Log.d(TAG, "Already added BottomSheetTabFragment");
        }

        // Applies the current mode right away, so the sheet starts shown or hidden to match the
        // state machine.
        updateBottomSheetState();
    }

    /**
     * Checks the modes in priority order. Any orderable in the billable gives ORDER, even while a
     * payment is ongoing. Otherwise, an ongoing payment, or a payment order together with unpaid
     * bills, gives PAY, and anything else gives HIDDEN. For example, an empty billable with no
     * ongoing payment and a payment order but no unpaid bills gives HIDDEN.
     */
    private BottomSheetState calculateBottomSheetState() {

        Billable billable = Platform.getStateMachine().getBillable();
        Order order = Platform.getStateMachine().getPaymentOrder();

        if (billable != null && billable.getOrderableCount() > 0) {

            return BottomSheetState.ORDER;
        } else if (Platform.getStateMachine().getOngoingPayment() != null) {

            return BottomSheetState.PAY;
        } else if (order != null && StateController.hasUnpaidBills()) {

            return BottomSheetState.PAY;
        } else {
            return BottomSheetState.HIDDEN;
        }
    }

    private void updateBottomSheetState() {

        BottomSheetState bottomSheetState = calculateBottomSheetState();
        updateBottomSheetState(bottomSheetState);
    }

    private void updateBottomSheetState(BottomSheetState bottomSheetState) {

        // Only ORDER and PAY bring back a hidden sheet, restoring the state saved in
        // lastNonHiddenState. A sheet that is already visible keeps its current state.
        switch (bottomSheetState) {
            case ORDER:
                Drawable orderDrawable = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_shopping_basket)
                        .sizeDp(16)
                        .colorRes(R.color.md_white_1000);

                bottomSheetTitleView.setText(getResources().getString(R.string.order).toUpperCase());
                bottomSheetTabIndicatorIcon.setImageDrawable(orderDrawable);

                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(lastNonHiddenState);
                }

                Billable billable = Platform.getStateMachine().getBillable();

                if (billable != null) {
                    // The badge shows the total amount across all orderables, not the number of
                    // lines: amounts of 2 and 3 give 5.
                    int count = 0;

                    for (int i = 0; i < billable.getOrderableCount(); ++i) {

                        Orderable orderable = billable.getOrderable(i);
                        count += orderable.amount();
                    }

                    badgeView.setText("" + count);
                    badgeView.setVisibility(View.VISIBLE);
                }
                break;
            case PAY:
                Drawable payListDrawable = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_shopping_basket)
                        .sizeDp(16)
                        .colorRes(R.color.md_white_1000);

                Drawable payDrawable = new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_card)
                        .sizeDp(16)
                        .colorRes(R.color.md_white_1000);

                bottomSheetTitleView.setText(getResources().getString(R.string.pay).toUpperCase());
                bottomSheetTabIndicatorIcon.setImageDrawable(payDrawable);

                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(lastNonHiddenState);
                }

                // The item badge is not shown in PAY mode.
                badgeView.setVisibility(View.GONE);
                break;
            case HIDDEN:

                bottomSheetTitleView.setText(null);
                bottomSheetTabIndicatorIcon.setImageDrawable(null);

                // Records expanded or collapsed before hiding; states such as dragging or settling
                // count as collapsed. A sheet that is already hidden keeps its earlier record, so
                // hiding twice does not lose it.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    lastNonHiddenState = BottomSheetBehavior.STATE_EXPANDED;
                } else if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    lastNonHiddenState = BottomSheetBehavior.STATE_COLLAPSED;
                }

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }

        // Makes the close icon invisible whenever the sheet ends up collapsed, matching what
        // onSlide gives at offset 0, in case no slide callback has run.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetCloseIcon.setAlpha(0.0f);
        }
    }

    @Subscribe
    public void onRequestBottomSheetState(RequestBottomSheetStateEvent event) {
        // Applies the requested state as given, so the event must carry one of the
        // BottomSheetBehavior state constants.
        bottomSheetBehavior.setState(event.state);
    }

    @Subscribe
    public void onBillableUpdated(BillableUpdatedEvent event) {
        updateBottomSheetState();
    }

    @Subscribe
    public void onUnpaidOrdersFetched(UnpaidOrdersFetchedEvent event) {
        updateBottomSheetState();
    }

    @Subscribe
    public void onOrderPlaced(OrderPlacedEvent event) {
        // Placing an order collapses the sheet whatever state it was in.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Subscribe
    public void onBottomSheetTabChanged(BottomSheetTabFragment.BottomSheetTabChangedEvent event) {
    }

    @Override
    public String getToolbarTitle() {
        // The toolbar title is the title of the venue currently held by the state machine.
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getTitle);
    }

    @Override
    public int getElevation() {
        return 0;
    }

    /**
     * Posted from onStateChanged with the raw BottomSheetBehavior state value.
     */
    public static class BottomSheetBehaviourStateChangedEvent {
        int state;

        public BottomSheetBehaviourStateChangedEvent(int newState) {
            this.state = newState;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Handled by onRequestBottomSheetState, which reads the package-visible state field directly.
     */
    public static class RequestBottomSheetStateEvent {
        int state;

        public RequestBottomSheetStateEvent(int state) {
            this.state = state;
        }
    }

    public enum BottomSheetState {
        ORDER, PAY, HIDDEN
    }
}
