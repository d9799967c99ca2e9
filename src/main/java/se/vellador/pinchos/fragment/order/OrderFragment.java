/*
 * Shows the current billable's orderables with a table-code field and an order button for ordering
 * at a table. Billable changes arrive both through OrderViewModel's LiveData and through bus
 * events, and each calls updateView. TableCodeTextfieldWatcher calls back into onTextChanged and
 * onActionSend. tryToOrder checks the code, saves it in the platform state machine, posts
 * OrderBillableToBillRequestEvent and locks the button for three seconds. Order start, placed and
 * failed events switch the refresh spinner on and off.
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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.OrderPlacedEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.OrderableListAdapter;
import se.vellador.pinchos.controller.OrderingController;
import se.vellador.pinchos.event.AppLinkNavigationEvent;
import se.vellador.pinchos.event.OrderBillableToBillRequestEvent;
import se.vellador.pinchos.fragment.BottomSheetTabFragment;
import se.vellador.pinchos.fragment.menu.MenuFragment;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.view.ToolbarTitleSetter;
import se.vellador.pinchos.viewmodel.OrderViewModel;

public class OrderFragment extends Fragment implements ToolbarTitleSetter, TableCodeActionListener, CloseableFragment {

    /**
     * Injected in the constructor through ObjectGraphHelper, so it is set before any listener or
     * lifecycle method uses it.
     */
    @Inject
    protected Bus bus;

    private OrderableListAdapter adapter;
    public SwipeRefreshLayout swipeLayout;

    private RecyclerView listView;
    private LinearLayout emptyStateTextContainer;
    private Button goToMenuButton;
    private RelativeLayout tableCodeContainer;
    private TextInputLayout textInputLayout;
    private Button orderButton;
    private ImageView tableCodeShadow;
    private AppCompatEditText tableCodeEditText;
    private TableCodeTextfieldWatcher textfieldWatcher;
    /**
     * Created in onCreate, which runs before onViewCreated starts observing its billable.
     */
    private OrderViewModel orderViewModel;

    enum State {
        HAS_BILLABLES,
        EMPTY_STATE
    }

    public OrderFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // for as long as the fragment lives.
        orderViewModel = new ViewModelProvider(this).get(OrderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_fragment, container, false);

        this.tableCodeShadow = (ImageView) view.findViewById(R.id.table_code_shadow);
        this.goToMenuButton = (Button) view.findViewById(R.id.go_to_menu_button);
        this.emptyStateTextContainer = (LinearLayout) view.findViewById(R.id.empty_state_text_container);
        this.tableCodeContainer = (RelativeLayout) view.findViewById(R.id.order_table_code_container);
        this.listView = (RecyclerView) view.findViewById(R.id.orderableList);
        this.tableCodeEditText = (AppCompatEditText) view.findViewById(R.id.table_code_edit);
        this.swipeLayout = view.findViewById(R.id.swipe_container);
        this.swipeLayout.setColorSchemeResources(R.color.pinchos_gold);
        // Pull-to-refresh is off; the spinner only marks an order in progress, and both order
        // entry points check it.
        this.swipeLayout.setEnabled(false);
        this.textInputLayout = (TextInputLayout) view.findViewById(R.id.text_input_layout);
        this.orderButton = (Button) view.findViewById(R.id.order_button);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Empty state icon
        ((ImageView) view.findViewById(R.id.empty_state_icon))
                .setImageDrawable(new IconicsDrawable(getContext(),
                        MaterialDesignIconic.Icon.gmi_shopping_basket)
                        .sizeDp(32)
                        .colorRes(R.color.light_gray));

        this.adapter = new OrderableListAdapter(true);

        RecyclerView.LayoutManager llm = new LinearLayoutManager(getContext());
        listView.setLayoutManager(llm);
        listView.setAdapter(adapter);

        // When user presses "Go to Menu" button
        goToMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapse the bottom sheet
                bus.post(new MenuFragment.RequestBottomSheetStateEvent(BottomSheetBehavior.STATE_COLLAPSED));
                // Post an AppLinkNavigationEvent to go to the menu
                bus.post(new AppLinkNavigationEvent("/go-to-menu"));
            }
        });

        // When user presses the main Order button
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before ordering. tryToOrder hides it again only when the code
                // is valid.
                if (!swipeLayout.isRefreshing()) {
                    ViewUtils.hideSoftInput(tableCodeEditText);
                    tryToOrder();
                }
            }
        });

        // Ensure that there is haptic feedback on button click
        this.orderButton.setHapticFeedbackEnabled(true);

        // Prefills the field from the state machine. The text is set before the watcher is
        // attached, so the prefill does not trigger onTextChanged.
        String tableCode = Platform.getStateMachine().getTableCode();

        if (tableCode == null || tableCode.isEmpty()) {
            // No table code yet, let the user enter one
            tableCodeEditText.requestFocus();
        } else {
            tableCodeEditText.setText(tableCode);
        }

        // The hint is upper-cased with the default locale.
        textInputLayout.setHint(getResources().getString(R.string.your_table_code).toUpperCase());

        // The watcher attaches itself to the field in its constructor; the reference is kept in a
        // field.
        textfieldWatcher = new TableCodeTextfieldWatcher(tableCodeEditText, this);

        // Observing with the view's lifecycle owner removes the observer when the view is
        // destroyed. LiveData also delivers its current value, if it has one, as soon as the
        // observer becomes active.
        orderViewModel.billable().observe(getViewLifecycleOwner(), this::updateView);

    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        // Hides the keyboard before pausing, while the field is still attached.
        ViewUtils.hideSoftInput(tableCodeEditText);
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onBillableUpdated(BillableUpdatedEvent event) {
        updateView(event.getBillable());
    }

    @Subscribe
    public void onOrderPlaced(final OrderPlacedEvent event) {
        // Stops the spinner and re-renders from the state machine's billable, not from anything
        // the event carries.
        swipeLayout.setRefreshing(false);
        updateView();
    }

    @Subscribe
    public void onOrderStarted(final OrderingController.OrderStartedEvent event) {
        swipeLayout.setRefreshing(true);
    }

    @Subscribe
    public void onOrderFailed(final OrderingController.OrderFailedEvent event) {
        swipeLayout.setRefreshing(false);
    }

    @Subscribe
    public void onAssortmentUpdated(AssortmentUpdatedEvent event) {
        onDataSetChanged();
    }

    /**
     * Posted to the list's queue and skipped while a layout is being computed, because
     * RecyclerView rejects data-change notifications at that point.
     */
    private void onDataSetChanged() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && !listView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A null billable or zero orderables gives EMPTY_STATE; a count of 2 gives HAS_BILLABLES.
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
     * Refreshes the list rows, then shows either the table-code area with the order button or the
     * empty prompt with the go-to-menu button.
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
                tableCodeContainer.setVisibility(View.VISIBLE);
                tableCodeShadow.setVisibility(View.VISIBLE);
                orderButton.setVisibility(View.VISIBLE);
                break;

            case EMPTY_STATE:

                emptyStateTextContainer.setVisibility(View.VISIBLE);
                goToMenuButton.setVisibility(View.VISIBLE);
                tableCodeContainer.setVisibility(View.GONE);
                tableCodeShadow.setVisibility(View.GONE);
                orderButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only checks length, so "" fails while a single space passes.
     */
    boolean isTextValidTableCode(String text) {
        return (text.length() > 0);
    }

    public String getEnteredTableCode() {
        return tableCodeEditText.getText().toString();
    }

    /**
     * An empty code only shows a toast and changes no state. A non-empty code is stored in the
     * state machine and then posted with the state machine's billable.
     */
    public void tryToOrder() {

        String enteredTableCode = getEnteredTableCode();

        if (isTextValidTableCode(enteredTableCode)) {
            ViewUtils.hideSoftInput(tableCodeEditText);
            Platform.getStateMachine().setTableCode(enteredTableCode);
            Billable billable = Platform.getStateMachine().getBillable();
            bus.post(new OrderBillableToBillRequestEvent(billable, enteredTableCode));
            // The button comes back after 3000 ms whatever the outcome, unlike the spinner, which
            // waits for order events.
            orderButton.setEnabled(false);
            // Re-enable the order button after three seconds
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderButton.setEnabled(true);
                }
            }, 3000);
        } else {
            Toast.makeText(getContext(), getString(R.string.table_code_must_be_entered), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.order);
    }

    /**
     * Runs on every keystroke, but re-renders from the state machine's billable; the typed text is
     * not read here.
     */
    @Override
    public void onTextChanged() {
        updateView();
    }

    @Override
    public void onActionSend() {
        // Also requires the button to be enabled, so the three-second lockout after tryToOrder
        // blocks keyboard sends as well as taps.
        if (!swipeLayout.isRefreshing() && orderButton.isEnabled()) {
            tryToOrder();
        }
    }

    @Subscribe
    public void onBottomSheetTabChanged(BottomSheetTabFragment.BottomSheetTabChangedEvent event) {
        // If the first tab has become active, update the state
        if (event.position == 0) {
            updateView();
        }
    }
}
