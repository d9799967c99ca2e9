/*
 * Fixed FAQ row for take-away, marked as a header. It carries no data of its own. Its id is a
 * constant string, so only a scroll request naming that exact string moves the list to it.
 */
package se.vellador.pinchos.adapter.menu.viewmodel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.vellador.pinchos.adapter.menu.MenuItemViewHolder;
import se.vellador.pinchos.adapter.menu.MenuItemViewModelBinder;
import se.vellador.pinchos.adapter.menu.factories.MenuItemTypeFactory;

public class TakeAwayFAQItemViewModel implements MenuListItemViewModel {

    @Override
    public boolean isHeader() {
        // Reported as a header even though no category stands behind it.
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
        if (getId().equals(productId)) {
            layoutManager.scrollToPositionWithOffset(position, 0);
            return true;
        }
        return false;
    }

    @Override
    public String getId() {
        // The constant id is what scrollTo compares against, so callers must pass this same string
        // to scroll here.
        return "Take Away FAQ";
    }

    @Override
    public void handleBillableChange(Orderable product, String productId, int position, RecyclerView.Adapter<MenuItemViewHolder> adapter) {

    }
}
