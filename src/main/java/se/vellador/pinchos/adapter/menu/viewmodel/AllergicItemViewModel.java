/*
 * A fixed header row with a constant id. It reports itself as a header, passes itself to the type
 * factory and binder overloads for its class, and can be scrolled to by that id.
 */
package se.vellador.pinchos.adapter.menu.viewmodel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.vellador.pinchos.adapter.menu.MenuItemViewHolder;
import se.vellador.pinchos.adapter.menu.MenuItemViewModelBinder;
import se.vellador.pinchos.adapter.menu.factories.MenuItemTypeFactory;

public class AllergicItemViewModel implements MenuListItemViewModel {

    @Override
    public int type(MenuItemTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    @Override
    public void bind(MenuItemViewModelBinder binder, MenuItemViewHolder holder) {
        binder.bind(this, holder);
    }

    @Override
    public boolean scrollTo(String id, int position, LinearLayoutManager layoutManager) {
        // On a match, the outer list puts this row at its top edge with offset 0.
        if (getId().equals(id)) {
            layoutManager.scrollToPositionWithOffset(position, 0);
            return true;
        }
        return false;
    }

    @Override
    public String getId() {
        return "Allergic?";
    }

    /**
     * Bill changes leave this row untouched, because it holds no products.
     */
    @Override
    public void handleBillableChange(Orderable billItem, String productId, int adapterPosition, RecyclerView.Adapter<MenuItemViewHolder> adapter) {
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
