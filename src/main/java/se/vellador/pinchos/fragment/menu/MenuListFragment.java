/*
 * Shows one child of the venue's product assortment, or of the take-away assortment, as a
 * sectioned RecyclerView with sticky headers, per-product add and remove controls and a category
 * picker. onCreate reads the child index and take-away flag from saved state or arguments, then
 * picks the repository and the activity-scoped view models, so it must run before onViewCreated
 * and onResume. Repository and campaign LiveData, and Otto bus events received between onResume
 * and onPause, all rebuild the inner adapter's rows from getAssortment. Add and remove taps post
 * bus events, and the matching Did events refresh only the order counters through change payloads.
 */
package se.vellador.pinchos.fragment.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.AddProductToBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.DidAddProductToBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.DidSubtractProductFromBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.SubtractProductFromBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.rensavia.silentorder.app.platform.lib.view.PreCachingLayoutManager;
import se.rensavia.silentorder.app.platform.lib.view.RefreshListener;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.StickyDecoration;
import se.vellador.pinchos.adapter.StickyHeaderInterface;
import se.vellador.pinchos.adapter.generic.ViewHolderFactory;
import se.vellador.pinchos.adapter.menu.MenuItemViewHolder;
import se.vellador.pinchos.adapter.menu.MenuItemViewModelBinder;
import se.vellador.pinchos.adapter.menu.ProductCategoryMenuListItemViewModelFactory;
import se.vellador.pinchos.adapter.menu.factories.MenuItemTypeFactory;
import se.vellador.pinchos.adapter.menu.factories.MenuItemTypeFactoryImpl;
import se.vellador.pinchos.adapter.menu.factories.MenuItemViewHolderFactory;
import se.vellador.pinchos.adapter.menu.viewmodel.AllergicItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.HorizontalCategoryViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.InfoItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.MenuListItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.ProductCategoryHeaderViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.ProductListItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.TakeAwayFAQItemViewModel;
import se.vellador.pinchos.com.RefreshTask;
import se.vellador.pinchos.controller.AllergenController;
import se.vellador.pinchos.controller.OrderableStateController;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.controller.TakeAwayController;
import se.vellador.pinchos.controller.VenueController;
import se.vellador.pinchos.enduserclient.model.Action;
import se.vellador.pinchos.enduserclient.model.InfoItem;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.ScrollToProductEvent;
import se.vellador.pinchos.event.ShowAllergenSettingsEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.repository.VenueRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.InfoItemUtil;
import se.vellador.pinchos.view.DividerItemDecoration;
import se.vellador.pinchos.view.ProductView;
import se.vellador.pinchos.view.ToolbarElevationSetter;
import se.vellador.pinchos.view.ToolbarTitleSetter;
import se.vellador.pinchos.viewmodel.AlcoholViewModel;
import se.vellador.pinchos.viewmodel.takeaway.TakeAwayViewModel;

public class MenuListFragment extends Fragment implements
        CategoryPickerFragment.CategoryPickerDelegate,
        ToolbarTitleSetter,
        ToolbarElevationSetter {

    /**
     * Created in onCreate. Observers, bus handlers and the category picker all call into it, so it
     * must exist before the view is built or the bus is registered.
     */
    private MenuAdapter adapter;
    /**
     * This key is used both in the factory arguments and in onSaveInstanceState, so a restored
     * fragment reads back the same value.
     */
    public static String CHILD_ASSORTMENT = "childAssortment";

    public static String IS_TAKE_AWAY = "isTakeAway";

    /**
     * Indexes of the assortment sub-menus.
     */
    public static class ChildAssortment {
        /**
         * These values index into the venue assortment's children. getAssortment returns null when
         * the index is past the last child.
         */
        public static int DRINKS = 0;
        public static int FOOD = 1;
        public static int TAKE_AWAY;
    }

    /**
     * Set once in onCreate. It picks the repository and decides whether the take-away view model,
     * the pickup slot, the FAQ row and the back handler are used.
     */
    private boolean isTakeAway = false;

    private int childAssortment = ChildAssortment.DRINKS;

    @Inject
    Bus bus;

    ProfileViewModel profileViewModel;

    TakeAwayViewModel takeAwayViewModel;

    AlcoholViewModel alcoholViewModel;

    /**
     * Holds TakeAwayController or VenueController depending on isTakeAway. Its current assortment
     * is what the list is built from.
     */
    private VenueRepository venueRepository;

    public MenuListFragment() {
        // Injection runs at construction, so bus is set before any lifecycle callback or tap
        // handler reads it.
        ObjectGraphHelper.inject(this);
    }

    /**
     * The take-away menu always shows child index 0 of the take-away assortment.
     */
    public static MenuListFragment takeAway() {
        return MenuListFragment.newInstance(true, 0);
    }

    public static MenuListFragment newInstance(int childAssortment) {
        return newInstance(false, childAssortment);
    }

    /**
     * Both values are stored as arguments so they survive recreation. onCreate prefers saved state
     * over these arguments when both exist.
     */
    public static MenuListFragment newInstance(boolean takeAway, int childAssortment) {
        Bundle args = new Bundle();
        args.putInt(CHILD_ASSORTMENT, childAssortment);
        args.putBoolean(IS_TAKE_AWAY, takeAway);
        MenuListFragment fragment = new MenuListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only while resumed, so bus events posted while it is paused
        // do not reach these handlers.
        bus.register(this);
        // The callback result is only logged. The refreshed venue and assortment reach the list
        // through the LiveData observers set up in onViewCreated.
        venueRepository.refreshVenueAndAssortment(venueResult -> Log.d("VENUE", venueResult.toString()));
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args;

        // Saved state wins because onSaveInstanceState writes the same keys. With neither present,
        // the defaults are the drinks index and not take-away.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }

        childAssortment = args == null ? ChildAssortment.DRINKS : args.getInt(CHILD_ASSORTMENT, ChildAssortment.DRINKS);
        isTakeAway = args != null ? args.getBoolean(IS_TAKE_AWAY, false) : false;

        adapter = new MenuAdapter();

        // Activity-scoped providers share these view models with other fragments of the same
        // activity.
        profileViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);

        // takeAwayViewModel stays null outside take-away, so every use of it is guarded by
        // isTakeAway.
        if (isTakeAway) {
            takeAwayViewModel = new ViewModelProvider(getActivity()).get(TakeAwayViewModel.class);
        }

        alcoholViewModel = new ViewModelProvider(getActivity()).get(AlcoholViewModel.class);


        // The callback is enabled only for take-away, where back clears the venue variant as
        // cancelled. Otherwise it is disabled and back behaves as usual. Tying it to this fragment
        // removes it when the fragment is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(this.isTakeAway) {
            @Override
            public void handleOnBackPressed() {
                Platform.getStateMachine().clearVenueVariant(StateMachine.VenueVariantOutcome.CANCELLED);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        // Must be assigned here, because onResume and onViewCreated both dereference it.
        venueRepository = isTakeAway ? TakeAwayController.getInstance() : VenueController.getInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(CHILD_ASSORTMENT, childAssortment);
        outState.putBoolean(IS_TAKE_AWAY, isTakeAway);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is not attached to the container here; the fragment manager adds it itself.
        View v = inflater.inflate(R.layout.menu_list_fragement, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSwipeRefreshLayout((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout));

        RecyclerView recyclerView = view.findViewById(R.id.list_view);
        // Builds the first row list from the current assortment before any observer fires.
        setupRecyclerView(recyclerView);

        ViewGroup timeSlotContainer = view.findViewById(R.id.next_free_time_slot_container);
        TextView earliestPickupView = view.findViewById(R.id.earliest_pickup_description);

        if (isTakeAway) {
            takeAwayViewModel.refreshNextFreeTimeSlot();

            // A null pickup hides the slot banner. A pickup flagged for an alert opens a dialog at
            // most once per fragment instance, because hasShownPickupAlert is neither saved nor
            // reset.
            takeAwayViewModel.earliestPickup().observe(
                    getViewLifecycleOwner(),
                    earliestPickup -> {
                        timeSlotContainer.setVisibility(null == earliestPickup ? View.GONE : View.VISIBLE);
                        earliestPickupView.setText(null == earliestPickup ? null : earliestPickup.getMessage());
                        if (null != earliestPickup && earliestPickup.showAlert() && !hasShownPickupAlert) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                            alertDialogBuilder.setTitle(earliestPickup.getMessage());
                            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                            alertDialogBuilder.create().show();
                            hasShownPickupAlert = true;
                        }
                    }
            );
        } else {
            timeSlotContainer.setVisibility(View.GONE);
        }

        // Observing on the view lifecycle owner removes these observers when the view is
        // destroyed, so a recreated view gets no duplicates. Each change rebuilds every row,
        // because campaigns change which products pass includeProduct.
        profileViewModel.getActiveCampaignsLiveData().observe(
                getViewLifecycleOwner(),
                set -> adapter.updateViewModels()
        );

        venueRepository.currentAssortment().observe(
                getViewLifecycleOwner(),
                assortment -> adapter.updateViewModels()
        );
        venueRepository.currentVenue().observe(
                getViewLifecycleOwner(),
                venue -> {
                    adapter.updateViewModels();
                    Log.d("MENU", "venue updated");
                }
        );
    }

    void setupSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // Pull-to-refresh runs a RefreshTask through a RefreshListener, which is also given the
        // layout.
        RefreshTask refreshTask = new RefreshTask(true);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(swipeRefreshLayout, refreshTask));
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        adapter.updateViewModels();
        recyclerView.setAdapter(adapter);

        PreCachingLayoutManager precacher = new PreCachingLayoutManager(getActivity());
        precacher.setExtraLayoutSpace(0);
        recyclerView.setLayoutManager(precacher);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        recyclerView.addItemDecoration(new StickyDecoration(adapter));

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Change animations are turned off so notifyItemChanged updates, including the order-count
        // payloads, redraw in place instead of cross-fading the row.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * FULL_UPDATE comes from a full row bind and ORDERABLE_CHANGE from a payload bind. Only
     * ORDERABLE_CHANGE plays the slide-out when a product leaves the bill.
     */
    public enum ProductItemUpdateType {
        FULL_UPDATE,
        ORDERABLE_CHANGE
    }

    public static interface ProductBouncer {
        boolean isIncluded(Product product);
    }

    /**
     * Makes the earliest-pickup alert appear only once for this instance.
     */
    boolean hasShownPickupAlert = false;

    /**
     * Taken from the state machine's current venue, not from venueRepository. Without a venue the
     * list is empty and no info rows are shown.
     */
    public List<InfoItem> getInfoItems() {
        Venue venue = Platform.getStateMachine().getVenue();

        if (venue == null) {
            return new ArrayList<InfoItem>();
        }

        return venue.getNonProducts();
    }

    /**
     * Can be null before the campaign LiveData has a value. unlockedByActiveCampaign then shows
     * every product.
     */
    public Set<String> activeCampaigns() {
        return profileViewModel.getActiveCampaignsLiveData().getValue();
    }

    @Subscribe
    public void onUserUpdated(UserUpdatedEvent event) {
        adapter.updateViewModels();
    }

    @Subscribe
    public void onAssortmentUpdated(AssortmentUpdatedEvent event) {
        adapter.updateViewModels();
    }

    /**
     * In take-away, each bill change requests the next free pickup slot again; the null check
     * covers a missing view model.
     */
    @Subscribe
    public void onBillableUpdated(BillableUpdatedEvent event) {
        if (isTakeAway && null != takeAwayViewModel) {
            takeAwayViewModel.refreshNextFreeTimeSlot();
        }
    }

    /**
     * Additions and subtractions both go to onBillableChanged with the orderable, and each row
     * model decides how to react.
     */
    @Subscribe
    public void onDidAddProductToBillable(DidAddProductToBillableEvent event) {
        adapter.onBillableChanged(event.getOrderable());
    }

    @Subscribe
    public void onDidSubtractProductFromBillable(DidSubtractProductFromBillableEvent event) {
        adapter.onBillableChanged(event.getOrderable());
    }

    /**
     * Returns the configured child of the current assortment. For example, with 2 children, index
     * 1 gives the second child and index 2 gives null. A null result empties the list and makes
     * category taps do nothing.
     */
    public ProductAssortment getAssortment() {
        ProductAssortment assortment = venueRepository.currentAssortment().getValue();

        if (null == assortment) {
            return null;
        }

        if (assortment.getChildAssortmentCount() <= childAssortment) {
            return null;
        }

        return assortment.getChildAssortment(childAssortment);
    }

    /**
     * Posts an add request for one unit of productId. The row counter changes only when
     * DidAddProductToBillableEvent reaches onDidAddProductToBillable.
     */
    public void add(String productId, Double amount) {
        bus.post(new AddProductToBillableEvent(productId, 1d));
    }

    public void remove(String productId, Double amount) {
        bus.post(new SubtractProductFromBillableEvent(productId, 1d));
    }

    @Override
    public String getToolbarTitle() {
        // Returns the title of the state machine's current venue, read along the getVenue then
        // getTitle chain.
        return GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getTitle);
    }

    /**
     * Owns the row list and serves as its own binder, sticky-header source and category converter.
     * Every row is built from getAssortment and bound through the bind overloads below.
     */
    private class MenuAdapter extends RecyclerView.Adapter<MenuItemViewHolder> implements MenuItemViewModelBinder,
            StickyHeaderInterface, ProductCategoryMenuListItemViewModelFactory {
        /**
         * updateViewModels replaces this list as a whole. Its indexes are the adapter positions
         * used by payloads, sticky headers and scrolling.
         */
        private List<MenuListItemViewModel> viewModelList = new ArrayList<>();
        private MenuItemTypeFactory menuItemTypeFactory = new MenuItemTypeFactoryImpl();
        private ViewHolderFactory<MenuItemViewHolder> viewHolderFactory = new MenuItemViewHolderFactory();
        private MenuItemViewModelBinder menuItemViewModelBinder = this;
        private ProductCategoryMenuListItemViewModelFactory productCategoryMenuListItemViewModelFactory = this;

        /**
         * Both fields hold the same state machine, seen through two interfaces.
         */
        private OrderableStateController orderableStateController = Platform.getStateMachine();
        private AllergenController allergenController = Platform.getStateMachine();


        private boolean darkMode = false;

        public void setDarkMode(boolean darkMode) {
            this.darkMode = darkMode;
        }

        public boolean isDarkMode() {
            return darkMode;
        }

        public void updateViewModels() {
            updateViewModels(GetUtils.get(MenuListFragment.this, MenuListFragment::getAssortment));
        }

        public void updateViewModels(ProductAssortment assortment) {
            this.viewModelList = getViewModelList(assortment);
            // Redraws everything after each rebuild; rows are not compared one by one.
            notifyDataSetChanged();
        }

        /**
         * Row order is the allergen row, then the take-away FAQ row when in take-away, then the
         * top info items, then each category's rows. A null assortment gives no rows at all, not
         * even the allergen row.
         */
        private List<MenuListItemViewModel> getViewModelList(ProductAssortment assortment) {
            if (assortment == null) {
                return new ArrayList<>();
            }

            List<MenuListItemViewModel> viewModelList = new ArrayList<>();

            viewModelList.add(new AllergicItemViewModel());

            if (showTakeAwayFaqItem()) {
                viewModelList.add(new TakeAwayFAQItemViewModel());
            }

            List<InfoItem> infoItems = InfoItemUtil.findTopItems(getInfoItems());
            if (infoItems != null && !infoItems.isEmpty()) {
                for (InfoItem infoItem : infoItems) {
                    viewModelList.add(new InfoItemViewModel(infoItem));
                }
            }

            // A category whose rows are all filtered out adds nothing, because convert returns an
            // empty list for it.
            for (int i = 0; i < assortment.getChildAssortmentCount(); i++) {
                ProductAssortment categoryAssortment = assortment.getChildAssortment(i);
                viewModelList.addAll(productCategoryMenuListItemViewModelFactory.convert(categoryAssortment));
            }

            return viewModelList;
        }

        /**
         * Each row model gets its own index and this adapter, so it can notify its own position.
         * EmptyHeader ignores the change.
         */
        public void onBillableChanged(Orderable orderable) {
            for (int i = 0; i < viewModelList.size(); i++) {
                MenuListItemViewModel viewModel = viewModelList.get(i);
                viewModel.handleBillableChange(orderable, orderable.productId(), i, this);
            }
        }

        // An Orderable payload only refreshes the order data of the item.
        @Override
        public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position,
                                     @NonNull List<Object> payloads) {
            Log.d("MENU", "Payload size: " + payloads.size());
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // When several changes are batched for one row, only the most recent payload
                // counts.
                Object payload = payloads.get(payloads.size() - 1);

                // An Orderable payload redraws just the counter and animates it against the
                // previous value. Any other payload, or null, falls back to a full bind.
                if (payload != null && payload instanceof Orderable) {
                    Orderable orderable = (Orderable) payload;
                    Log.d("MENU", orderable.productId() + " : " + orderable.amount());
                    bindOrderData(orderable.productId(), holder, ProductItemUpdateType.ORDERABLE_CHANGE);
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }
        }

        /**
         * A product shows only when it passes both the campaign lock and the alcohol filter. A
         * null product never shows.
         */
        public boolean includeProduct(Product product) {
            if (product == null) {
                return false;
            }

            boolean showCampaignLocked = unlockedByActiveCampaign(product);
            boolean showAlcoholic = alcoholFilter(product);

            return showCampaignLocked && showAlcoholic;
        }

        private boolean alcoholFilter(Product product) {
            // When the viewer is alcohol-eligible every product passes; otherwise only
            // non-alcoholic products do.
            return alcoholViewModel.alcoholEligible().getValue() ? true : !product.isAlcoholic();
        }

        /**
         * A product with no unlockedBy is always shown, and so is any product while no campaign
         * set exists yet. Otherwise the active campaigns must contain its unlockedBy id.
         */
        private boolean unlockedByActiveCampaign(Product product) {
            String unlockedBy = product.unlockedBy();

            if (unlockedBy == null) {
                return true;
            }

            Set<String> activeCampaigns = GetUtils.get(MenuListFragment.this, MenuListFragment::activeCampaigns);

            if (activeCampaigns == null) {
                return true;
            }

            boolean unlocked = activeCampaigns.contains(unlockedBy);

            Log.d("UnlockedBy", product.getId() + " unlocked: " + unlocked);

            return unlocked;
        }

        @Override
        public Collection<MenuListItemViewModel> convert(ProductAssortment input) {
            List<MenuListItemViewModel> viewModelList = new ArrayList<>();

            if (isHorizontal(input)) {
                viewModelList.add(new EmptyHeader());
                HorizontalCategoryViewModel horizontalCategoryViewModel = new HorizontalCategoryViewModel(
                        input,
                        candidate -> includeProduct(candidate),
                        menuItemTypeFactory,
                        this
                );
                viewModelList.add(horizontalCategoryViewModel);
            } else {
                ProductCategoryHeaderViewModel categoryHeaderViewModel =
                        new ProductCategoryHeaderViewModel(input);
                viewModelList.add(categoryHeaderViewModel);

                for (int i = 0; i < input.getProductCount(); i++) {
                    Product product = input.getProduct(i);

                    if (includeProduct(product)) {
                        ProductListItemViewModel productListItemViewModel =
                                new ProductListItemViewModel(product);
                        viewModelList.add(productListItemViewModel);
                    }
                }
            }

            // A size of 1 happens only in the vertical branch when no product passed. For example,
            // a category of 3 alcoholic products seen by a non-eligible viewer leaves just the
            // header, which is then dropped. Horizontal categories always have 2 rows and are
            // kept.
            if (viewModelList.size() == 1) {
                return new ArrayList<>();
            }

            return viewModelList;
        }

        private boolean isHorizontal(ProductAssortment input) {
            return input.isHorizontal();
        }

        /**
         * Searches the rows by id in order. It returns null for a null id or when no row matches,
         * so callers must check before unboxing.
         */
        public Integer getPosition(String productId) {
            if (productId == null) {
                return null;
            }

            for (int i = 0; i < viewModelList.size(); i++) {
                String upForTest = viewModelList.get(i).getId();

                if (productId.equals(upForTest)) {
                    return i;
                }
            }

            return null;
        }

        @NonNull
        @Override
        public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewHolderFactory.createViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position) {
            Log.d("MENU", "onBindVieWHolder");
            // Each row model calls the bind overload for its own type on menuItemViewModelBinder,
            // which is this adapter.
            viewModelList.get(position).bind(menuItemViewModelBinder, holder);
        }

        @Override
        public int getItemCount() {
            return viewModelList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row model supplies the view type through the type factory, and
            // onCreateViewHolder passes that same value to viewHolderFactory.
            return viewModelList.get(position).type(this.menuItemTypeFactory);
        }

        @Override
        public void bind(AllergicItemViewModel viewModel, MenuItemViewHolder holder) {
            bindAllergicViewHolder(viewModel, holder.itemView);
        }

        /**
         * Used by both the list row and the sticky header, so both show the same text and chevron
         * and do the same thing on tap.
         */
        private void bindAllergicViewHolder(
                AllergicItemViewModel viewModel,
                View view
        ) {
            Context context = view.getContext();
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(context.getResources().getString(R.string.allergic));

            IconicsDrawable drawable = new IconicsDrawable(context, MaterialDesignIconic.Icon.gmi_chevron_right)
                    .sizeDp(18).colorRes(R.color.pinchos_gold);

            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(drawable);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAllergicItemTap();
                }
            });

            // Both branches use white text; dark mode changes only the background.
            if (darkMode) {
                title.setTextColor(context.getResources().getColor(R.color.md_white_1000));
                view.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
            } else {
                title.setTextColor(context.getResources().getColor(R.color.md_white_1000));
                view.setBackgroundColor(context.getResources().getColor(R.color.pinchos_burgundy));
            }

        }

        /**
         * The FAQ row appears exactly when the fragment is in take-away mode.
         */
        public boolean showTakeAwayFaqItem() {
            return isTakeAway;
        }

        @Override
        public void bind(TakeAwayFAQItemViewModel viewModel, MenuItemViewHolder holder) {
            bindTakeAwayFAQViewHolder(viewModel, holder.itemView);
        }

        private void bindTakeAwayFAQViewHolder(
                TakeAwayFAQItemViewModel viewModel,
                View view
        ) {
            Context context = view.getContext();
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(context.getResources().getString(R.string.take_away_faq));

            if (darkMode) {
                title.setTextColor(context.getResources().getColor(R.color.md_white_1000));
                view.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
            } else {
                title.setTextColor(context.getResources().getColor(R.color.md_white_1000));
                view.setBackgroundColor(context.getResources().getColor(R.color.pinchos_burgundy));
            }

            IconicsDrawable drawable = new IconicsDrawable(context, MaterialDesignIconic.Icon.gmi_chevron_right)
                    .sizeDp(18).colorRes(R.color.pinchos_gold);

            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(drawable);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTakeAwayFAQItemTap();
                }
            });
        }

        @Override
        public void bind(ProductCategoryHeaderViewModel viewModel, MenuItemViewHolder holder) {
            bindCategoryHeaderViewHolder(viewModel, holder.itemView);
        }

        @Override
        public void bind(HorizontalCategoryViewModel viewModel, MenuItemViewHolder holder) {
            RecyclerView recyclerView = (RecyclerView) holder.itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(viewModel.layoutManager);
            recyclerView.setAdapter(viewModel);
            // SnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
            // listener, and a recycled holder may still carry one from another carousel, so it is
            // cleared first.
            recyclerView.setOnFlingListener(null);
            // Keeps the inner carousel out of nested scrolling with the outer vertical list.
            recyclerView.setNestedScrollingEnabled(false);
            // Detaching first releases the helper's previous RecyclerView before it attaches to
            // this holder's.
            viewModel.snapHelper.attachToRecyclerView(null);
            viewModel.snapHelper.attachToRecyclerView(recyclerView);
            recyclerView.requestLayout();
        }

        @Override
        public void bind(InfoItemViewModel viewModel, MenuItemViewHolder holder) {
            InfoItem infoItem = viewModel.getInfoItem();
            ((TextView) holder.itemView.findViewById(R.id.title_label)).setText(infoItem.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.description_label)).setText(infoItem.getDescription());
            SimpleDraweeView backgroundImageView = holder.itemView.findViewById(R.id.background_image);
            int width = ViewUtils.getScreenWidth();
            // Height follows the item's aspect ratio at full screen width. For example, a width of
            // 1080 and a ratio of 0.5 give 540.
            int height = (int) (width * infoItem.getAspectRatio());
            String imageId = infoItem.getBackgroundImage();
            // Without an image id, the image view is hidden and only the default background shows.
            if (imageId != null) {
                backgroundImageView.setVisibility(View.VISIBLE);
                loadImage(imageId, backgroundImageView, width, height);
            } else {
                backgroundImageView.setVisibility(View.GONE);
            }

            ImageView defaultImageView = (ImageView) holder.itemView.findViewById(R.id.default_image_background_view);
            // Every info row gets a default background, with a different drawable in dark mode.
            Drawable defaultDrawable = darkMode ? holder.itemView.getContext().getResources().getDrawable(R.drawable.crepes_and_galettes_background) :
                    holder.itemView.getContext().getResources().getDrawable(R.drawable.horizontal_bg);
            defaultImageView.setImageDrawable(defaultDrawable);
        }

        private void bindCategoryHeaderViewHolder(
                ProductCategoryHeaderViewModel viewModel,
                View view
        ) {
            // Also used for the sticky header. Tapping it opens the category picker for this
            // header's category id.
            Context context = view.getContext();

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(viewModel.getTitle());

            IconicsDrawable drawable;

            if (darkMode) {
                title.setTextColor(context.getResources().getColor(R.color.md_white_1000));
                view.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
                drawable = new IconicsDrawable(context, MaterialDesignIconic.Icon.gmi_menu)
                        .sizeDp(18).colorRes(R.color.md_white_1000);
            } else {
                title.setTextColor(context.getResources().getColor(R.color.md_black_1000));
                view.setBackgroundColor(context.getResources().getColor(R.color.md_white_1000));
                drawable = new IconicsDrawable(context, MaterialDesignIconic.Icon.gmi_menu)
                        .sizeDp(18).colorRes(R.color.md_black_1000);
            }

            icon.setImageDrawable(drawable);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCategoryTap(viewModel.getCategoryId());
                }
            });
        }

        public void onBillableChanged(String productId) {
        }

        /**
         * Redraws only the counter and the subtract button for id, using the current bill. With no
         * bill, nothing changes beyond hiding the disabled label.
         */
        @Override
        public void bindOrderData(String id, MenuItemViewHolder holder, ProductItemUpdateType type) {
            ImageButton subBtn = holder.itemView.findViewById(R.id.subbutton);
            TextView sum = holder.itemView.findViewById(R.id.sum);

            TextView disabledLabel = (TextView) holder.itemView.findViewById(R.id.disabled_label);
            disabledLabel.setVisibility(View.INVISIBLE);


            Billable billable = Platform.getStateMachine().getBillable();

            if (billable == null) {
                return;
            }

            Orderable orderable = billable.getOrderable(id);

            if (orderable != null) {
                // Amounts are rounded half-up to whole units. For example, 1.4 shows 1 and 2.5
                // shows 3.
                int amount = (int) (orderable.amount() + 0.5);
                if (amount > 0) {
                    final String currentSum = sum.getText() == null ? null : sum.getText().toString();

                    // The slide-in plays when the count first reaches 1, not when it drops from 2
                    // to 1. The counter's previous text tells the two cases apart.
                    if (amount == 1 && !("2".equals(currentSum)) ) {
                        sum.setText(String.valueOf(amount));
                        subBtn.setAnimation(AnimationUtils.loadAnimation(subBtn.getContext(), R.anim.slide_in_left));
                        sum.setAnimation(AnimationUtils.loadAnimation(sum.getContext(), R.anim.abc_slide_in_bottom));
                    } else {
                        sum.setText(String.valueOf(amount));
                    }

                    sum.setVisibility(View.VISIBLE);
                    subBtn.setVisibility(View.VISIBLE);
                }
            } else {
                // The slide-out plays only for payload updates. A full bind of a product that is
                // not in the bill just hides the controls.
                if (ProductItemUpdateType.ORDERABLE_CHANGE == type) {
                    subBtn.setAnimation(AnimationUtils.loadAnimation(subBtn.getContext(), R.anim.slide_out_left));
                    sum.setAnimation(AnimationUtils.loadAnimation(sum.getContext(), R.anim.abc_slide_out_bottom));
                }

                sum.setVisibility(View.GONE);
                subBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(ProductListItemViewModel viewModel, MenuItemViewHolder holder) {
            final String id = viewModel.getProductId();
            Context context = holder.itemView.getContext();

            ProductView productView = (ProductView) holder.itemView.findViewById(R.id.product_view);
            productView.update(viewModel);

            ImageButton addBtn = holder.itemView.findViewById(R.id.addbutton);
            // Both buttons post a one-unit change. The counter is updated later by the Did events,
            // not here.
            addBtn.setOnClickListener(view -> add(viewModel.getProductId(), 1d));

            ImageButton subBtn = holder.itemView.findViewById(R.id.subbutton);
            subBtn.setOnClickListener(view -> remove(viewModel.getProductId(), 1d));

            TextView sum = holder.itemView.findViewById(R.id.sum);

            // FULL_UPDATE means no slide-out animation plays when the product is not in the bill.
            bindOrderData(viewModel.getProductId(), holder, ProductItemUpdateType.FULL_UPDATE);

            boolean enabled = orderableStateController.isOrderable(id);

            Button actionButton = (Button) holder.itemView.findViewById(R.id.action_button);
            Action action = viewModel.getAction();


            // Every property of the action button is reset when there is no action, so a recycled
            // holder does not keep another product's action.
            if (action == null) {
                actionButton.setVisibility(View.GONE);
                actionButton.setOnClickListener(null);
                actionButton.setText(null);
                actionButton.setCompoundDrawables(null, null, null, null);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String uri = action.getUri();
                        // Asks, through the bus, for the action's URI to open in a web view under
                        // the action title.
                        bus.post(new WebViewRequestEvent(uri, action.getTitle(), false, false));
                    }
                });
                actionButton.setText(action.getTitle());
                final String actionTitle = action.getTitle();
                if (actionTitle != null && (actionTitle.equals("\u2764\ufe0f") || actionTitle.equals("\u2665\ufe0f"))) { // There is a red heart in here and a black heart. Notice the difference.
                    actionButton.setBackground(null);
                    actionButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    actionButton.setBackgroundResource(R.drawable.action_button_background);
                }
                // setCompoundDrawables draws nothing for a drawable without bounds, so the icon
                // first gets its intrinsic size.
                if (action.getIcon() != null && action.getIcon().equals("pot-plant")) {
                    Drawable potPlant = holder.itemView.getContext().getResources().getDrawable(R.drawable.pot_plant);
                    int potPlantHeight = potPlant.getIntrinsicHeight();
                    potPlant.setBounds(0, 0, potPlant.getIntrinsicWidth(), potPlantHeight);
                    actionButton.setCompoundDrawables(potPlant, null, null, null);
                } else {
                    actionButton.setCompoundDrawables(null, null, null, null);
                }
            }

        }


        /**
         * Builds an image address that carries the pixel width, the height and the image id, and
         * loads it progressively through Fresco.
         */
        private void loadImage(String imageId, SimpleDraweeView backgroundImageView, int width, int height) {
            String format = String.format("https://i.restaurant.example/unsafe/%sx%s/filters:format(jpeg)/%s", width, height, imageId);
            Uri uri = Uri.parse(format);

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .build();

            DraweeController currentDraweeController = backgroundImageView.getController();
            DraweeController newDraweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setAutoPlayAnimations(false)
                    .build();

            // Keeping the current controller when the request matches stops the same image from
            // reloading when a row is rebound.
            if (newDraweeController.isSameImageRequest(currentDraweeController)) {
                Log.d("MENU", "Same image request");
            } else {
                backgroundImageView.setController(newDraweeController);
            }


        }

        ///// Sticky decoration interface

        @Override
        public int getHeaderPositionForItem(int itemPosition) {
            // Scans from the top and keeps the last header at or before itemPosition. For example,
            // headers at 0, 3 and 7 give 3 for item 5. With no header at or before itemPosition
            // the result is 0, and each call takes time linear in itemPosition.
            int headerPosition = 0;
            for (int i = 0; i <= itemPosition; i++) {
                if (isHeader(i)) {
                    headerPosition = i;
                }
            }
            return headerPosition;
        }

        @Override
        public int getHeaderLayout(int headerPosition) {
            // The sticky header uses the same layout as the row it mirrors.
            return viewModelList.get(headerPosition).type(menuItemTypeFactory);
        }

        @Override
        public void bindHeaderData(View header, int headerPosition) {
            // The sticky header is bound like its row, and the overlay's stickyClickView gets the
            // same tap action. For other header rows, such as EmptyHeader, only the header's own
            // listener is cleared and the overlay keeps its previous listener.
            MenuListItemViewModel viewModel = viewModelList.get(headerPosition);

            if (viewModel instanceof AllergicItemViewModel) {
                bindAllergicViewHolder((AllergicItemViewModel) viewModel, header);
                bindStickyAllergicItem();
            } else if (viewModel instanceof TakeAwayFAQItemViewModel) {
                bindTakeAwayFAQViewHolder((TakeAwayFAQItemViewModel) viewModel, header);
                bindStickyTakeAwayFAQItem();
            } else if (viewModel instanceof ProductCategoryHeaderViewModel) {
                ProductCategoryHeaderViewModel categoryHeaderViewModel =
                        (ProductCategoryHeaderViewModel) viewModelList.get(headerPosition);
                bindCategoryHeaderViewHolder(categoryHeaderViewModel, header);
                bindStickyCategoryView(categoryHeaderViewModel.getCategoryId());
            } else {
                header.setOnClickListener(null);
            }
        }

        @Override
        public boolean isHeader(int itemPosition) {
            // The row model decides whether it is a header. EmptyHeader counts as one, so each
            // carousel starts a new sticky section.
            return viewModelList.get(itemPosition)
                    .isHeader();
        }

        ///// Scrolling

        public boolean scrollTo(String productId, LinearLayoutManager layoutManager) {
            // The search stops at the first row model that handles the scroll. False means no row
            // matched productId.
            for (int i = 0; i < viewModelList.size(); i++) {
                boolean didHandleScroll = viewModelList.get(i).scrollTo(productId, i, layoutManager);

                if (didHandleScroll) {
                    return true;
                }
            }

            return false;
        }

        private void scrollToTop(int position, LinearLayoutManager layoutManager) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }

        /**
         * A spacer header placed before each horizontal carousel. It binds nothing, has no id,
         * never handles a scroll and ignores bill changes.
         */
        private class EmptyHeader implements MenuListItemViewModel {
            @Override
            public void bind(MenuItemViewModelBinder binder, MenuItemViewHolder holder) {
                // This is just here for spacing
            }

            @Override
            public boolean isHeader() {
                return true;
            }

            @Override
            public boolean scrollTo(String id, int position, LinearLayoutManager manager) {
                return false;
            }

            @Override
            public int type(MenuItemTypeFactory typeFactory) {
                return R.layout.empty_header;
            }

            @Override
            public String getId() {
                return null;
            }

            @Override
            public void handleBillableChange(Orderable orderable,
                                             String productId,
                                             int position,
                                             RecyclerView.Adapter<MenuItemViewHolder> adapter) {
            }
        }

    }

    /**
     * Builds the picker list in assortment order. The tapped category is always listed, and any
     * other category is listed only if at least one of its products passes includeProduct, with
     * the check stopping at the first match. Nothing opens when there is no assortment.
     */
    public void onCategoryTap(String categoryId) {
        ProductAssortment assortment = getAssortment();

        if (assortment == null) {
            return;
        }

        List<CategoryPickerFragment.CategoryViewModel> categories = new ArrayList<>();
        for (int childCategoryIndex = 0; childCategoryIndex < assortment.getChildAssortmentCount(); childCategoryIndex++) {
            ProductAssortment childAssortment = assortment.getChildAssortment(childCategoryIndex);
            // categoryId must not be null here, since equals is called on it.
            if (categoryId.equals(childAssortment.getId())) {
                categories.add(new CategoryPickerFragment.CategoryViewModel(
                        childAssortment.getName(),
                        childAssortment.getId())
                );
            } else {
                for (int productIndex = 0; productIndex < childAssortment.getProductCount(); productIndex++) {
                    Product product = childAssortment.getProduct(productIndex);
                    boolean includeProduct = adapter.includeProduct(product);
                    if (includeProduct) {
                        categories.add(new CategoryPickerFragment.CategoryViewModel(
                                childAssortment.getName(),
                                childAssortment.getId())
                        );
                        break;
                    }
                }
            }
        }

        // The picker reports back through onCategoryPicked and onCategoryPickerCancel, because
        // this fragment is its delegate.
        CategoryPickerFragment categoryPickerFragment = new CategoryPickerFragment(this, categories);
        categoryPickerFragment.show(getFragmentManager(), "CategoryPickerFragment");
        Log.d("MENU", categoryId);
    }


    public void bindStickyCategoryView(String categoryId) {
        // The click overlay lives in the fragment view, and if it is missing nothing happens.
        // getView must be non-null, so this works only while the view exists.
        View stickyView = getView().findViewById(R.id.stickyClickView);

        if (stickyView == null) {
            return;
        }

        stickyView.setOnClickListener(view -> onCategoryTap(categoryId));
    }


    public void onAllergicItemTap() {
        bus.post(new ShowAllergenSettingsEvent());
    }

    public void bindStickyAllergicItem() {
        View stickyView = getView().findViewById(R.id.stickyClickView);

        if (stickyView == null) {
            return;
        }

        stickyView.setOnClickListener(
                (view) -> onAllergicItemTap()
        );
    }

    // The FAQ is only shown for take away.
    public void onTakeAwayFAQItemTap() {
        bus.post(new WebViewRequestEvent("https://www.restaurant.example/page/takeaway_faq/solo", "Take Away FAQ", false, true));
    }

    public void bindStickyTakeAwayFAQItem() {
        View stickyView = getView().findViewById(R.id.stickyClickView);

        if (stickyView == null) {
            return;
        }

        stickyView.setOnClickListener(
                (view) -> onTakeAwayFAQItemTap()
        );
    }

    @Override
    public void onCategoryPicked(
            CategoryPickerFragment.CategoryViewModel category,
            CategoryPickerFragment fragment) {
        Log.d("MENU", "Category picked " + category.getName());
        // The picker is dismissed before the list scrolls to the picked category's id.
        fragment.dismiss();
        scrollToId(category.getId());
    }

    @Override
    public void onCategoryPickerCancel(CategoryPickerFragment fragment) {
        Log.d("MENU", "Category picker canceled ");
        fragment.dismiss();
    }

    @Subscribe
    public void onScrollToProduct(ScrollToProductEvent event) {
        // This runs only while the fragment is resumed, since the bus registration lasts from
        // onResume to onPause.
        scrollToId(event.productId);
    }

    public void scrollToId(String productId) {
        // Requires the view to exist and the list's layout manager to be a LinearLayoutManager.
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.list_view);
        adapter.scrollTo(productId, (LinearLayoutManager) recyclerView.getLayoutManager());
    }

    private void scrollToTop(int position) {
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.list_view);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public int getElevation() {
        return 0;
    }
}
