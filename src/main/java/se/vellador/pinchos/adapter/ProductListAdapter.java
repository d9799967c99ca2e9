/*
 * Feeds a RecyclerView with a flat menu list in which category header rows and product rows
 * alternate, each row wrapped with an int id whose remainder modulo CAT_INCREMENT tells headers
 * (zero) from products (non-zero). updateFromAssortment builds that list, and productsVisible
 * switches the adapter between the full list and a headers-only list, so every position lookup
 * goes through getItemAt. Event-bus handlers react to bill changes, collapse toggles and
 * sticky-header touches. One-shot fields record the product just added, subtracted or given a GIF,
 * so the next bind of that row can play its effect. It also supplies the sticky-header callbacks,
 * reusing one category holder for the pinned header.
 */
package se.vellador.pinchos.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.event.AddProductToBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.SubtractProductFromBillableEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.event.CategoryCollapseToggleEvent;
import se.vellador.pinchos.event.GiphyProductEvent;
import se.vellador.pinchos.event.ScrollToPositionWithOffsetEvent;
import se.vellador.pinchos.event.ShowAllergenSettingsEvent;
import se.vellador.pinchos.event.StickyHeaderTouchedEvent;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderInterface {

    /**
     * View type codes returned by getItemViewType; -1 is returned instead for an empty list or a
     * position past the end.
     */
    private static final int PRODUCT_ITEM = 0;
    private static final int CATEGORY_ITEM = 1;
    /**
     * Id of the fixed allergy header row; since it is a multiple of CAT_INCREMENT, it is typed and
     * handled as a category header.
     */
    public static final int ALLERGIC_ID = 1000000;
    /**
     * Step between category ids: categories get 0, 10000, 20000 and so on, and their products get
     * the ids just above, so id % CAT_INCREMENT == 0 marks a header.
     */
    public static final int CAT_INCREMENT = 10000;
    /**
     * Single holder reused for the pinned header, created on the first bindHeaderData call.
     */
    private ProductListCategoryViewHolder stickyHeaderHolder;

    @Inject
    protected Bus bus;

    /**
     * Full list of headers and products in display order; categories holds only the headers,
     * sharing the same wrapper objects. updateFromAssortment replaces both lists rather than
     * clearing them.
     */
    List<ItemIdWrapper> allItems = new ArrayList<>();
    List<ItemIdWrapper<String>> categories = new ArrayList<>();

    private List<Integer> animationList = new ArrayList<>();
    /**
     * One-shot markers, set by bus events and cleared by onBindProductHolder once the matching
     * product row has shown its effect.
     */
    private String justAddedId = null;
    private String justSubtractedId = null;
    private GiphyProductEvent justGiphiedEvent = null;
    public static final int HEADER_HEIGHT_DP = 36;
    private boolean productsVisible = true;
    private int categoryId;
    /**
     * Shared across instances, so each adapter gets a distinct adapterId in creation order;
     * collapse events carry that id, so only the adapter whose header was tapped reacts.
     */
    private static int counter = 0;
    private int adapterId;

    public ProductListAdapter(int categoryId) {
        this.categoryId = categoryId;
        // Stable ids come from getItemId, which returns the wrapper ids, so RecyclerView can keep
        // row identity across notifyDataSetChanged.
        setHasStableIds(true);
        // Fills the injected bus field, which the bus handlers and click listeners post through.
        ObjectGraphHelper.inject(this);
        adapterId = counter++;
    }

    public boolean areProductsVisible() {
        return productsVisible;
    }

    public void setProductsVisible(boolean productsVisible) {
        this.productsVisible = productsVisible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == CATEGORY_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_header, parent, false);
            holder = new ProductListCategoryViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_item, parent, false);
            holder = new ProductListViewHolder(view, adapterId);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (allItems.size() == 0) {
            return -1;
        }

        ItemIdWrapper itemIdWrapper = getItemAt(position);

        if (itemIdWrapper != null) {
            // Example: id 10000 leaves remainder 0 and is a header, while id 10003 leaves 3 and is
            // a product; the ALLERGIC_ID row also counts as a header.
            return itemIdWrapper.getId() % CAT_INCREMENT == 0 ? CATEGORY_ITEM : PRODUCT_ITEM;
        } else {
            return -1;
        }
    }

    @Subscribe
    public void onBillableUpdated(BillableUpdatedEvent event) {
        // Assortment changes and a newly created bill redraw everything; other updates refresh
        // only the rows of the changed products.
        if (event.isCausedByAssortmentChange()) {
            notifyDataSetChanged();
        } else if (event.isCausedByBillableCreated()) {
            notifyDataSetChanged();
        } else {
            Orderable[] orderable = event.getOrderables();
            for (final Orderable orderable2 : orderable) {
                int index = getIndexOfProductWithId(orderable2.productId());
                // Indexes come from allItems, so they are valid positions only while products are
                // shown; when the list is collapsed to headers, these updates are skipped.
                if (index == -1 || !productsVisible) {
                    continue;
                }
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Not a bus subscriber: the caller passes in the new assortment. The list is rebuilt before
     * the full redraw so that counts and ids match.
     */
    public void onAssortmentUpdated(ProductAssortment assortment) {
        updateFromAssortment(assortment);
        notifyDataSetChanged();
    }

    @Subscribe
    public void onGiphyProduct(GiphyProductEvent event) {
        // Kept until the product's row is next bound, where its GIF URL replaces the image. If
        // this adapter is registered on the bus, the add event posted next also reaches
        // onAddProductToOrder, so the row gets the just-added effect too.
        justGiphiedEvent = event;
        // Also add the product to the order
        bus.post(new AddProductToBillableEvent(event.getProductId(), 0.0));
    }

    @Subscribe
    public void onAddProductToOrder(AddProductToBillableEvent event) {
        justAddedId = event.getProductId();
    }

    @Subscribe
    public void onSubtractProductFromOrder(SubtractProductFromBillableEvent event) {
        justSubtractedId = event.getProductId();
    }

    @Subscribe
    public void onCategoryCollapseToggle(CategoryCollapseToggleEvent event) {
        // Several adapters may share the bus, so ids coming from another adapter's headers are
        // ignored.
        if (event.getAdapterId() != adapterId) {
            return;
        }
        int position;
        // The allergy header opens the settings instead of collapsing the list.
        if (event.getItemId() == ALLERGIC_ID) {
            // show allergen settings
            bus.post(new ShowAllergenSettingsEvent());
        } else {
            productsVisible = !productsVisible;
            notifyDataSetChanged();
            // After expanding, the tapped header is looked up in the full list and a scroll to it
            // is requested, tagged with categoryId. Collapsing needs no scroll because only
            // headers remain.
            if (productsVisible) {
                position = getIndexOfItemWithId(event.getItemId());
                if (position != -1) {
                    bus.post(new ScrollToPositionWithOffsetEvent(position, 0, categoryId));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (getItemViewType(position) == CATEGORY_ITEM) {
            ItemIdWrapper<String> itemWrapper = getItemAt(position);
            // Captured for the click listener, so a tap posts the id of the header bound here.
            final int itemId = itemWrapper.getId();

            // Each branch sets text colour, background and icon explicitly, because recycled
            // holders move between the allergy header and ordinary headers.
            if (itemWrapper.id == ALLERGIC_ID) {
                TextView textView = (TextView) h.itemView.findViewById(R.id.title);
                textView.setText(R.string.allergic);
                textView.setTextColor(textView.getResources().getColor(R.color.pinchos_gold));
                RelativeLayout view = (RelativeLayout)h.itemView;
                view.setBackgroundColor(view.getResources().getColor(R.color.pinchos_burgundy));
                IconicsDrawable drawable = new IconicsDrawable(h.itemView.getContext(), MaterialDesignIconic.Icon.gmi_chevron_right).sizeDp(14).color(Color.WHITE);
                ImageView icon = (ImageView) h.itemView.findViewById(R.id.icon);
                icon.setImageDrawable(drawable);
                icon.setVisibility(View.VISIBLE);
            } else {
                ((ProductListCategoryViewHolder) h).title.setText(itemWrapper.getItem());
                TextView textView = (TextView) h.itemView.findViewById(R.id.title);
                textView.setTextColor(textView.getResources().getColor(R.color.fab_material_black));
                RelativeLayout view = (RelativeLayout)h.itemView;
                view.setBackgroundColor(view.getResources().getColor(R.color.md_white_1000));
                // Headers are raised only while products are shown.
                ViewCompat.setElevation(h.itemView, productsVisible ? 10 : 0);
                IconicsDrawable drawable = new IconicsDrawable(h.itemView.getContext(), MaterialDesignIconic.Icon.gmi_menu).sizeDp(14).color(Color.BLACK);
                ImageView icon = (ImageView) h.itemView.findViewById(R.id.icon);
                icon.setImageDrawable(drawable);
                icon.setVisibility(View.VISIBLE);
            }
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bus.post(new CategoryCollapseToggleEvent(itemId, adapterId));
                }
            });
        } else {
            // Product rows exist only while the list is expanded, so the position indexes allItems
            // directly.
            onBindProductHolder((ProductListViewHolder) h, (Product) allItems.get(position).getItem());
        }
    }

    private void onBindProductHolder(final ProductListViewHolder holder, final Product product) {
        if (product == null) {
            return;
        }

        holder.setByProduct(product);

        // Each marker is cleared after its first matching bind, so the effect plays once and not
        // on every later rebind.
        if (justAddedId != null && product.getId().equals(justAddedId)) {
            holder.justAdded();
            justAddedId = null;
        }
        if (justSubtractedId != null && product.getId().equals(justSubtractedId)) {
            holder.justSubtracted();
            justSubtractedId = null;
        }
        // Read into a local before the check, then cleared once used.
        final GiphyProductEvent giphyProduct = justGiphiedEvent;
        if (giphyProduct != null && product.getId().equals(giphyProduct.getProductId())) {
                holder.setImage(giphyProduct.getUrl(), true, false);
                justGiphiedEvent = null;
        }
    }

    @Override
    public long getItemId(int position) {
        return getItemAt(position).getId();
    }

    @Override
    public int getItemCount() {
        // When collapsed, only the headers are listed.
        return productsVisible ? allItems.size() : categories.size();
    }

    @Override
    public int getHeaderPositionForItem(int i) {
        // Walks back from i until it reaches a header; for example, with headers at 0 and 4, item
        // 7 gives 4. If no header lies at or before i, 0 is returned.
        while(!isHeader(i)) {
            if (--i < 0) {
                i = 0;
                break;
            }
        }
        return i;
    }

    @Override
    public void bindHeaderData(View header, int i) {
        final int itemId = getItemAt(i).getId();
        // The first header view passed in is wrapped once and reused on every later call.
        if (stickyHeaderHolder == null) {
            stickyHeaderHolder = new ProductListCategoryViewHolder(header);
        }
        this.onBindViewHolder(stickyHeaderHolder, i);
        // Records the id of the header now pinned, so onStickyHeaderTouched can toggle that
        // category.
        stickyHeaderHolder.update(itemId);
    }

    @Override
    public int getHeaderLayout(int i) {
        return R.layout.category_header;
    }

    @Subscribe
    public void onStickyHeaderTouched(StickyHeaderTouchedEvent event) {
        // Filtered by categoryId rather than adapterId, matching the id the touch event carries.
        // Nothing happens before a header has been bound.
        if (event.getId() == categoryId && stickyHeaderHolder != null) {
            bus.post(new CategoryCollapseToggleEvent(stickyHeaderHolder.getId(), adapterId));
        }
    }

    /**
     * Resolves a position against the list for the current mode; a position past the end gives
     * null.
     */
    private ItemIdWrapper getItemAt(int position) {
        if (productsVisible) {
            return position < allItems.size() ? allItems.get(position) : null;
        } else {
            return position < categories.size() ? categories.get(position) : null;
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // A position of -1 counts as no header.
        return itemPosition == -1 ? false : getItemViewType(itemPosition) == CATEGORY_ITEM;
    }

    private void updateFromAssortment(ProductAssortment assortment) {
        int id = 0;

        // New lists are built, so any earlier reference to the old lists is left unchanged.
        allItems = new ArrayList<>();
        categories = new ArrayList<>();

        // The allergy row always comes first in both lists.
        ItemIdWrapper<String> allergies = new ItemIdWrapper<>("Allergic?", ALLERGIC_ID);
        allItems.add(allergies);
        categories.add(allergies);

        for (int i = 0; i < assortment.getChildAssortmentCount(); i++) {
            // Child assortments with no products get no header.
            if (assortment.getChildAssortment(i).getProductCount() > 0) {

                ItemIdWrapper<String> category = new ItemIdWrapper<>(assortment.getChildAssortment(i).getName(), id);
                categories.add(category);
                allItems.add(category);

                for (int j = 0; j < assortment.getChildAssortment(i).getProductCount(); j++) {
                    Product product = assortment.getChildAssortment(i).getProduct(j);
                    // Pre-increment: the category keeps id and its products take id+1, id+2 and so
                    // on. For example, category 0 with 3 products gives 1, 2 and 3, and id then
                    // rounds up to 10000 for the next category.
                    ItemIdWrapper productItem = new ItemIdWrapper<>(product, ++id);
                    allItems.add(productItem);
                }
                // Next category starts at the following multiple of CAT_INCREMENT
                id = (id / CAT_INCREMENT) * CAT_INCREMENT + CAT_INCREMENT;
            }
        }
    }

    /**
     * Pairs an item (a header title or a Product) with its list id; the id is fixed, and the type
     * of item depends on the row kind.
     */
    public static class ItemIdWrapper<T> {

        private final int id;
        private T item;

        public ItemIdWrapper(T item, int id) {
            this.id = id;
            this.item = item;
        }

        public int getId() {
            return id;
        }

        public T getItem() {
            return item;
        }
    }

    /**
     * Linear search over the full list, so the result is a position only in expanded mode; returns
     * -1 if absent.
     */
    private int getIndexOfItemWithId(int id) {
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the allItems position of the product with the given id, skipping header rows by
     * their id. Returns -1 if no product matches or if a non-header row does not wrap a Product.
     */
    public int getIndexOfProductWithId(String id) {
        final int size = allItems.size();
        for (int i = 0; i < size; i++) {
            if (allItems.get(i).getId() % CAT_INCREMENT != 0) {
                ItemIdWrapper item = allItems.get(i);
                if (item == null) {
                    return -1;
                }

                Object wrapped = item.getItem();
                if (!(wrapped instanceof Product)) {
                    return -1;
                }

                Product product = (Product) wrapped;
                if (product == null) {
                    return -1;
                }
                if (product.getId().equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
