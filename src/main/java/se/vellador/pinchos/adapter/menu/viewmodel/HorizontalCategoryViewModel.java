/*
 * Serves both as a row of the vertical menu list and as the adapter of the horizontal carousel
 * shown inside that row. The constructor copies a category's name, description and header URL,
 * along with the products the bouncer accepts. The carousel then shows a header at position 0 and
 * product p at position p + 1. Bill changes are sent as partial item updates carrying the
 * Orderable as payload, and the payload-aware bind turns them into bindOrderData calls.
 * ScalingLinearLayoutManager lays the carousel out horizontally and shrinks, rotates and shifts
 * the product views until the carousel has been scrolled by its distance.
 */
package se.vellador.pinchos.adapter.menu.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.generic.ViewHolderFactory;
import se.vellador.pinchos.adapter.menu.MenuItemViewHolder;
import se.vellador.pinchos.adapter.menu.MenuItemViewModelBinder;
import se.vellador.pinchos.adapter.menu.factories.MenuItemTypeFactory;
import se.vellador.pinchos.adapter.menu.factories.MenuItemViewHolderFactory;
import se.vellador.pinchos.fragment.menu.MenuListFragment;

public class HorizontalCategoryViewModel extends RecyclerView.Adapter<MenuItemViewHolder> implements MenuListItemViewModel {
    /**
     * Created on the first bind and kept afterwards. scrollTo and the click handler on the first
     * product both use it, so they depend on bind having run first.
     */
    public ScalingLinearLayoutManager layoutManager;
    String categoryId;
    String categoryName;
    String categoryDescription;
    String headerUrl;
    /**
     * Holds only the products the bouncer accepted, in assortment order; index p is shown at
     * carousel position p + 1.
     */
    List<Product> products;
    /**
     * Held weakly, so this view model does not keep the factory or the binder alive and either may
     * be gone when read. Only the binder is null-checked before use.
     */
    private WeakReference<MenuItemTypeFactory> menuItemTypeFactory;
    private WeakReference<MenuItemViewModelBinder> menuItemViewModelBinder;
    /**
     * Always a MenuItemViewHolderFactory, which inflates the view type as a layout id.
     */
    private ViewHolderFactory<MenuItemViewHolder> viewHolderFactory;
    /**
     * Created here for the carousel; this class does not attach it to any RecyclerView itself.
     */
    public SnapHelper snapHelper;

    public HorizontalCategoryViewModel(ProductAssortment productAssortment, MenuListFragment.ProductBouncer productBouncer, MenuItemTypeFactory menuItemTypeFactory, MenuItemViewModelBinder menuItemViewModelBinder) {
        categoryId = productAssortment.getId();
        categoryName = productAssortment.getName();
        categoryDescription = productAssortment.getDescription();
        headerUrl = productAssortment.getHeaderUrl();
        products = new ArrayList<>();
        for (int p = 0; p < productAssortment.getProductCount(); p++) {
            Product product = productAssortment.getProduct(p);
            if (productBouncer.isIncluded(product)) {
                products.add(product);
            }
        }
        this.menuItemTypeFactory = new WeakReference<>(menuItemTypeFactory);
        this.menuItemViewModelBinder = new WeakReference<>(menuItemViewModelBinder);
        snapHelper = new LinearSnapHelper();
        viewHolderFactory = new MenuItemViewHolderFactory();
    }

    @Override
    public int type(MenuItemTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    @Override
    public void bind(MenuItemViewModelBinder binder, MenuItemViewHolder holder) {
        // The layout manager is created once, with a transform distance of half the screen width.
        // On a 1080-pixel screen, for example, the product views reach full size after 540 pixels
        // of scrolling.
        if (layoutManager == null) {
            int screenWidth = ViewUtils.getScreenWidth();
            layoutManager = new ScalingLinearLayoutManager(holder.itemView.getContext(), screenWidth / 2);
        }
        binder.bind(this, holder);
    }

    @Override
    public void handleBillableChange(Orderable billItem, String productId, int adapterPosition, RecyclerView.Adapter<MenuItemViewHolder> adapter) {
        // A null product id matches nothing, so the method returns before the loop.
        if (productId == null) {
            return;
        }
        for (int p = 0; p < products.size(); p++) {
            if (productId.equals(products.get(p).getId())) {
                // The position is offset by one for the header. The bill item travels as the
                // payload, so the payload-aware onBindViewHolder refreshes only that row's order
                // data. Every matching position is notified, not just the first.
                notifyItemChanged(p + 1, billItem);
            }
        }
    }

    @Override
    public boolean scrollTo(String id, int position, LinearLayoutManager layoutManager) {
        // Scrolling to the category itself moves only the outer list, to this row's position with
        // no offset.
        if (getId().equals(id)) {
            layoutManager.scrollToPosition(position);
            return true;
        }
        // For a product id, the outer list puts this row at its top and the carousel puts that
        // product at its start. The carousel position is p + 1 to step past the header.
        for (int p = 0; p < products.size(); p++) {
            if (id.equals(products.get(p).getId())) {
                layoutManager.scrollToPositionWithOffset(position, 0);
                this.layoutManager.scrollToPositionWithOffset(p + 1, 0);
                return true;
            }
        }
        return false;

    }

    @Override
    public String getId() {
        return categoryId;
    }

    /**
     * Maps a carousel position to products[position - 1] and wraps that product in a new view
     * model on each call; position 1 gives the first product. Position 0 would index -1 and throw.
     */
    private ProductListItemViewModel getProductListItemViewModel(int position) {
        Product product = products.get(position - 1);
        return new ProductListItemViewModel(product);
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolderFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position, List<Object> payloads) {
        // With no payload a full bind is needed, and the superclass method forwards to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the newest payload is used, since several notifications for the same item can be
        // merged before the item is bound.
        Object payload = payloads.get(payloads.size() - 1);
        MenuItemViewModelBinder binder = menuItemViewModelBinder.get();
        // A payload that is not an Orderable, or a binder that has been collected, falls back to a
        // full bind.
        if (payload != null && payload instanceof Orderable && binder != null) {
            Orderable billItem = (Orderable) payload;
            binder.bindOrderData(billItem.productId(), holder, MenuListFragment.ProductItemUpdateType.ORDERABLE_CHANGE);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {

        // Position 0 is the category header: it shows a web page when a header URL is set, and
        // otherwise shows the upper-cased name and description.
        if (position == 0) {
            WebView webView = holder.itemView.findViewById(R.id.webview);
            TextView headerTitle = holder.itemView.findViewById(R.id.header_title);
            TextView headerDescription = holder.itemView.findViewById(R.id.header_description);
            if (headerUrl != null) {

                headerTitle.setVisibility(View.GONE);
                headerDescription.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // Rebinding a holder that already shows this URL does not reload the page.
                String loadedUrl = webView.getUrl();
                if (loadedUrl == null || !loadedUrl.equals(headerUrl)) {
                    webView.loadUrl(headerUrl);
                }
                webView.getSettings().setJavaScriptEnabled(true);
                // The client hides the web view while a page is loading and shows it again when
                // loading finishes, so the page only appears once it is loaded.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView mWebview, String url, Bitmap favicon) {
                        super.onPageStarted(mWebview, url, favicon);
                        webView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageFinished(WebView mWebview, String url) {
                        webView.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                headerTitle.setVisibility(View.VISIBLE);
                headerDescription.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                // A null name or description clears the text instead of being upper-cased.
                headerTitle.setText(categoryName == null ? null : categoryName.toUpperCase());
                headerDescription.setText(categoryDescription == null ? null : categoryDescription.toUpperCase());
            }
        } else {
            MenuItemViewModelBinder binder = menuItemViewModelBinder.get();
            // If the binder has been collected, the product row is left as it was.
            if (binder != null) {
                ProductListItemViewModel productListItemViewModel = getProductListItemViewModel(position);
                binder.bind(productListItemViewModel, holder);
                // Only the first product gets a click listener, which scrolls the carousel so that
                // product sits at its start. Other positions clear the listener because holders
                // are recycled; without clearing, a holder that once showed position 1 would keep
                // that listener.
                if (position == 1) {
                    holder.itemView.setOnClickListener(view -> layoutManager.scrollToPositionWithOffset(1, 0));
                } else {
                    holder.itemView.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no products there are no items at all, the header included; three products give
        // four items.
        if (products != null && !products.isEmpty()) {
            return products.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header has its own view type, which the holder factory sizes to half the parent's
        // width.
        if (position == 0) {
            return R.layout.horizontal_header_layout;
        }
        // Product rows take their type from the type factory, read through the weak reference.
        ProductListItemViewModel productListItemViewModel = getProductListItemViewModel(position);
        MenuItemTypeFactory typeFactory = menuItemTypeFactory.get();
        return typeFactory.type(productListItemViewModel);
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    /**
     * A horizontal layout manager that applies the same scale, rotation and X translation to every
     * non-header child. The transform is driven by the carousel's total scroll offset, not by each
     * child's own position.
     */
    public static class ScalingLinearLayoutManager extends LinearLayoutManager {
        private final float minScale = 0.66f;
        private final float maxRotation = 15f;
        private final float maxTranslation = -ViewUtils.fromDpToPixels(45);
        /**
         * The scroll offset in pixels at which the transform becomes the identity; it is the
         * divisor in calculateProgress.
         */
        public int distance;

        public ScalingLinearLayoutManager(Context context, int distance) {
            this(context, RecyclerView.HORIZONTAL, false, distance);
        }

        public ScalingLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int distance) {
            super(context, orientation, reverseLayout);
            this.distance = distance;
        }

        /**
         * Reapplies the transform after each layout pass, since a layout can create or rebind
         * children without any scrolling.
         */
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            transformChildren(state);
        }

        @Override
        public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);

        }

        /**
         * Transforms the children after the superclass has moved them, using the updated scroll
         * offset.
         */
        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            final int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            transformChildren(state);
            return scrolled;
        }


        /**
         * Returns scroll / distance, capped at 1. With a distance of 500, a scroll of 250 gives
         * 0.5, and any scroll of 500 or more gives 1.
         */
        private float calculateProgress(int scroll) {
            float progress = ((float) Math.min(distance, scroll)) / (float) distance;
            return progress;
        }

        /**
         * Rotation falls linearly from 15 degrees at scroll 0 to 0 at full progress; at progress
         * 0.5 it is 7.5 degrees.
         */
        private float calculateRotation(int scroll) {
            float progress = calculateProgress(scroll);
            return maxRotation * (1.0f - progress);
        }

        /**
         * Scale grows linearly from 0.66 to 1; at progress 0.5 it is 0.66 + 0.5 × 0.34 = 0.83.
         */
        private float calculateScale(int scroll) {
            float progress = calculateProgress(scroll);
            return (minScale + progress * (1.0f - minScale));
        }

        /**
         * Translation runs from maxTranslation, a negative pixel value, to 0 as progress reaches
         * 1, so product views in an unscrolled carousel sit shifted to the left.
         */
        private float calculateTranslationX(int scroll) {
            float progress = calculateProgress(scroll);
            return maxTranslation * (1.0f - progress);
        }

        private void transformChildren(RecyclerView.State state) {
            int scroll = computeHorizontalScrollOffset(state);
            float scale = calculateScale(scroll);
            float rotation = calculateRotation(scroll);
            float translationX = calculateTranslationX(scroll);
            // When position 0 is the first visible item, child index 0 is the header, so the loop
            // starts at index 1.
            int firstVisibleItemPosition = findFirstVisibleItemPosition();
            // The header child stays untransformed while it is visible
            int i = 0;
            if (firstVisibleItemPosition == 0) {
                i = 1;
            }
            for (; i < getChildCount(); i++) {
                View view = getChildAt(i);
                view.setScaleY(scale);
                view.setScaleX(scale);
                view.setRotation(rotation);
                view.setTranslationX(translationX);

            }


        }

    }
}
