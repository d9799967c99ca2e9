/*
 * Shows the current billable's orderables in a dialog, with a take-away order-and-pay button.
 * While resumed it listens on the Otto bus. Billable updates switch between the empty layout and
 * the filled layout. Order start and failure events drive the refresh spinner, and delivery-time
 * results decide whether ordering is allowed. The delivery time is fetched on resume and whenever
 * the bottom sheet expands. tryToOrder stores a payment order in the platform state machine and
 * posts PayMobileEvent; orderAllowed decides whether the button comes back afterwards.
 */
package se.vellador.pinchos.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Date;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.AbstractOrderTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchDeliveryTimeTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.OrderableListAdapter;
import se.vellador.pinchos.controller.OrderingController;
import se.vellador.pinchos.controller.TakeAwayController;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.AppLinkNavigationEvent;
import se.vellador.pinchos.event.DeliveryTimeFetchedEvent;
import se.vellador.pinchos.event.payments.PayMobileEvent;
import se.vellador.pinchos.fragment.menu.MenuFragment;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.util.GetUtils;

public class OrderAndPayOrderFragment extends DialogFragment implements CloseableFragment {
    /**
     * Set by ObjectGraphHelper.inject in the constructor, so it is ready before onResume registers
     * with it or the click listeners post on it.
     */
    @Inject
    protected Bus bus;

    private OrderableListAdapter adapter;
    public SwipeRefreshLayout swipeLayout;

    private RecyclerView listView;
    private LinearLayout emptyStateTextContainer;
    private Button goToMenuButton;
    private RelativeLayout bottomContainer;
    private Button orderButton;
    private ImageView tableCodeShadow;
    private TextView deliveryTimeText;
    /**
     * Starts true, so until a delivery-time result arrives the order button is re-enabled after an
     * order attempt. onDeliveryTimeFetched sets it false when take-away is paused or the venue is
     * closed.
     */
    private boolean orderAllowed = true;

    /**
     * The two layouts updateView can show, picked by getState from the billable's orderable count.
     */
    public enum State {
        HAS_BILLABLES,
        EMPTY_STATE
    }

    public OrderAndPayOrderFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_and_pay_order_fragment, container, false);

        this.tableCodeShadow = (ImageView) view.findViewById(R.id.table_code_shadow);
        this.goToMenuButton = (Button) view.findViewById(R.id.go_to_menu_button);
        this.emptyStateTextContainer = (LinearLayout) view.findViewById(R.id.empty_state_text_container);
        this.bottomContainer = view.findViewById(R.id.bottom_container);
        this.deliveryTimeText = view.findViewById(R.id.delivery_time_text);
        this.listView = (RecyclerView) view.findViewById(R.id.orderableList);
        this.swipeLayout = view.findViewById(R.id.swipe_container);
        this.swipeLayout.setColorSchemeResources(R.color.pinchos_gold);
        // Pull-to-refresh is turned off; the spinner only serves as a busy indicator, set by the
        // order start and failure events and read by the order button.
        this.swipeLayout.setEnabled(false);
        this.orderButton = (Button) view.findViewById(R.id.order_button);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.adapter = new OrderableListAdapter(true);

        RecyclerView.LayoutManager llm = new LinearLayoutManager(getContext());
        listView.setLayoutManager(llm);
        listView.setAdapter(adapter);
        // Turns off the list's own nested scrolling, so an enclosing scrolling parent takes the
        // scroll gestures.
        ViewCompat.setNestedScrollingEnabled(listView, false);

        // When user presses "Go to Menu" button
        goToMenuButton.setOnClickListener((v) -> {
            // Collapse the bottom sheet
            bus.post(new MenuFragment.RequestBottomSheetStateEvent(BottomSheetBehavior.STATE_COLLAPSED));
            // Post an AppLinkNavigationEvent to go to the menu
            bus.post(new AppLinkNavigationEvent("/go-to-menu"));
        });

        // When user presses the main Order button
        orderButton.setOnClickListener((v) -> {
            // Taps are ignored while the spinner shows, which is from OrderStartedEvent until
            // OrderFailedEvent, so an order in progress is not sent twice.
            if (!swipeLayout.isRefreshing()) {
                tryToOrder();
            }
        });

        // Ensure that there is haptic feedback on button click
        this.orderButton.setHapticFeedbackEnabled(true);

        // First render uses the state machine's billable, because bus events reach this fragment
        // only after onResume registers it.
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means the subscriber methods run only
        // while the fragment is resumed.
        bus.register(this);
        fetchDeliveryTime();
    }

    /**
     * Does nothing when there is no venue or the venue has no id; otherwise runs the fetch for
     * that venue in "take-away" mode.
     */
    private void fetchDeliveryTime() {
        if (Platform.getStateMachine().getVenue() != null && Platform.getStateMachine().getVenue().getId() != null) {
            Runner.run(new FetchDeliveryTimeTask(Platform.getStateMachine().getVenue().getId(), "take-away"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onBillableUpdated(BillableUpdatedEvent event) {
        updateView(event.getBillable());
    }

    @Subscribe
    public void onBottomSheetBehaviourStateChanged(final MenuFragment.BottomSheetBehaviourStateChangedEvent event) {
        // When the bottom sheet is expanded, fetch the delivery time
        if (event.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            fetchDeliveryTime();
        }
    }

    @Subscribe
    public void onOrderStarted(final OrderingController.OrderStartedEvent event) {
        // Besides showing the spinner, this makes the order button's click listener ignore taps.
        swipeLayout.setRefreshing(true);
    }

    @Subscribe
    public void onOrderFailed(final OrderingController.OrderFailedEvent event) {
        swipeLayout.setRefreshing(false);
    }

    @Subscribe
    public void onDeliveryTimeFetched(final DeliveryTimeFetchedEvent event) {
        // The branches are checked in order: paused, then closed, then open. A paused result with
        // a null pause text does not count as paused; if the venue is open it takes the last
        // branch and enables ordering.
        String pauseText = event.getPauseText();
        Venue venue = Platform.getStateMachine().getVenue();
        boolean isOpen = (boolean) GetUtils.get(venue, Venue::isOpen);
        if (event.isTakeAwayIsPaused() && pauseText != null) {
            this.orderAllowed = false;
            this.deliveryTimeText.setText(pauseText);
            this.deliveryTimeText.setVisibility(View.VISIBLE);
            this.orderButton.setEnabled(false);
            // Half alpha dims the disabled button; the open branch restores full alpha.
            this.orderButton.setAlpha(0.5f);
        } else if (!isOpen) {
            Date openingOn = GetUtils.get(venue, Venue::getOpeningOn);
            this.orderAllowed = false;
            this.deliveryTimeText.setText(getContext().getResources().getString(R.string.restaurant_closed));
            this.deliveryTimeText.setVisibility(View.VISIBLE);
            this.orderButton.setEnabled(false);
            this.orderButton.setAlpha(0.5f);
        } else {
            this.orderAllowed = true;
            this.orderButton.setEnabled(true);
            this.orderButton.setAlpha(1.0f);
            if (event.getDeliveryTime() != null) {
                this.deliveryTimeText.setText(getString(R.string.expected_takeaway_delivery_time, event.getDeliveryTime()));
                this.deliveryTimeText.setVisibility(View.VISIBLE);
            } else {
                // With no delivery time the text line is hidden, even if it showed pause or closed
                // text before.
                this.deliveryTimeText.setVisibility(View.GONE);
            }

        }
    }

    @Subscribe
    public void onAssortmentUpdated(AssortmentUpdatedEvent event) {
        onDataSetChanged();
    }

    /**
     * Posts the refresh to the list's queue and skips it while the RecyclerView is computing a
     * layout, because RecyclerView rejects data-change notifications during layout. The null check
     * covers calls made before onViewCreated has created the adapter.
     */
    private void onDataSetChanged() {
        listView.post(() -> {
            if (adapter != null && !listView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A null billable and a billable with zero orderables both give EMPTY_STATE; for example, a
     * count of 3 gives HAS_BILLABLES.
     */
    private State getState(Billable billable) {

        if (billable == null) {
            return State.EMPTY_STATE;
        }

        return billable.getOrderableCount() > 0 ? State.HAS_BILLABLES : State.EMPTY_STATE;
    }

    public void updateView() {
        updateView(Platform.getStateMachine().getBillable());
    }

    /**
     * Refreshes the list rows first, then sets the visibility of the surrounding views for the
     * chosen state.
     */
    public void updateView(final Billable billable) {

        onDataSetChanged();

        State state = getState(billable);

        if (state == null) {
            return;
        }

        switch (state) {

            case HAS_BILLABLES:

                emptyStateTextContainer.setVisibility(View.GONE);
                goToMenuButton.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.VISIBLE);
                tableCodeShadow.setVisibility(View.VISIBLE);
                orderButton.setVisibility(View.VISIBLE);
                break;

            // The empty layout hides the order button and bottom bar and shows the go-to-menu
            // prompt instead.
            case EMPTY_STATE:

                emptyStateTextContainer.setVisibility(View.VISIBLE);
                goToMenuButton.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.GONE);
                tableCodeShadow.setVisibility(View.GONE);
                orderButton.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Builds an order from the state machine's billable and the take-away table code, then stores
     * it as the payment order. This happens before PayMobileEvent is posted, and Otto delivers
     * synchronously on the posting thread, so the order is in place for any subscriber that
     * handles the event.
     */
    public void tryToOrder() {
        Billable billable = Platform.getStateMachine().getBillable();
        String tableCode = TakeAwayController.getInstance().getTableCode();
        Platform.getStateMachine().setPaymentOrder(AbstractOrderTask.createOrder(billable, tableCode, null, null, null));

        // Disabled right away to block repeated taps. After 1000 ms it is enabled again only if
        // orderAllowed is true, so a paused or closed result that arrives in that second keeps it
        // off.
        orderButton.setEnabled(false);
        bus.post(new PayMobileEvent());
        // Re-enable the order button after a second
        (new Handler()).postDelayed(() -> {
            orderButton.setEnabled(orderAllowed);
        }, 1000);
    }
}
