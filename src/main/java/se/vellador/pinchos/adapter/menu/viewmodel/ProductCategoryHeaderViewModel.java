/*
 * Header row for one product category, holding the assortment's name and id. Its id is the
 * category id, so a scroll request naming that id moves the list to put this header at the top.
 * Billable changes do not affect it.
 */
package se.vellador.pinchos.adapter.menu.viewmodel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.vellador.pinchos.adapter.menu.MenuItemViewHolder;
import se.vellador.pinchos.adapter.menu.MenuItemViewModelBinder;
import se.vellador.pinchos.adapter.menu.factories.MenuItemTypeFactory;

public class ProductCategoryHeaderViewModel implements MenuListItemViewModel {
    private String title;
    private String categoryId;


    /**
     * Leaves title and categoryId null, so getId and getTitle return null for headers built this
     * way.
     */
    public ProductCategoryHeaderViewModel() {
    }

    public ProductCategoryHeaderViewModel(ProductAssortment productAssortment) {
        title = productAssortment.getName();
        categoryId = productAssortment.getId();
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public int type(MenuItemTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    @Override
    public void bind(MenuItemViewModelBinder binder, MenuItemViewHolder holder) {
        binder.bind(this, holder);
    }

    @Override
    public boolean scrollTo(String productId, int position, LinearLayoutManager layoutManager) {
        // Matches the request against the category id. An offset of 0 puts the header's top edge
        // at the top of the list. For example, position 7 makes row 7 the first visible row.
        if (getId().equals(productId)) {
            layoutManager.scrollToPositionWithOffset(position, 0);
            return true;
        }
        return false;
    }

    @Override
    public String getId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Empty: a header has no quantity to refresh.
     */
    @Override
    public void handleBillableChange(Orderable product, String productId, int position, RecyclerView.Adapter<MenuItemViewHolder> adapter) {

    }
}
