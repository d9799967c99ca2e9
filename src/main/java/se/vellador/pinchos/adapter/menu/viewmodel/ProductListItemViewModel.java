/*
 * Menu row for a single product. It reuses the text, price and image prepared by ProductViewModel
 * and adds the product's Action. It scrolls to itself when a request names its product id. When a
 * billable change names the same product id, it asks the adapter to redraw only its own position,
 * passing the orderable along. Several overrides only forward to the superclass.
 */
package se.vellador.pinchos.adapter.menu.viewmodel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.vellador.pinchos.adapter.menu.MenuItemViewHolder;
import se.vellador.pinchos.adapter.menu.MenuItemViewModelBinder;
import se.vellador.pinchos.adapter.menu.factories.MenuItemTypeFactory;
import se.vellador.pinchos.enduserclient.model.Action;

public class ProductListItemViewModel extends ProductViewModel implements MenuListItemViewModel {
    private Action action;

    public ProductListItemViewModel(Product product) {
        super(product);
        // The action is read once at construction; later changes on the Product are not seen here.
        action = product.getAction();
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
    public void handleBillableChange(Orderable orderable, String productId, int position, RecyclerView.Adapter<MenuItemViewHolder> adapter) {
        // A null id cannot match any product, so the method returns before calling equals on it.
        if (productId == null) return;
        if (productId.equals(getProductId())) {
            // The orderable is passed as the payload, so the adapter receives it in its
            // partial-bind call for this position instead of a plain full rebind.
            adapter.notifyItemChanged(position, orderable);
        }
    }

    @Override
    public boolean scrollTo(String productId, int position, LinearLayoutManager layoutManager) {
        // getId is the product id, so a request for product "p1" scrolls only the row built from
        // product "p1".
        if (getId().equals(productId)) {
            layoutManager.scrollToPositionWithOffset(position, 0);
            return true;
        }
        return false;
    }

    @Override
    public String getId() {
        return getProductId();
    }

    public String getProductName() {
        return getName();
    }

    public String getProductDescription() {
        return getDescription();
    }

    /**
     * This and the next three overrides only delegate to ProductViewModel and add no behaviour.
     */
    @Override
    public String getFormattedPrice() {
        return super.getFormattedPrice();
    }

    @Override
    public String getImageUrl() {
        return super.getImageUrl();
    }

    @Override
    public String getProductId() {
        return super.getProductId();
    }

    @Override
    public double getAspectRatio() {
        return super.getAspectRatio();
    }

    public Action getAction() {
        return action;
    }

    @Override
    public boolean isHeader() {
        return false;
    }
}
