/*
 * Wraps an InfoItem as a row in the menu list and sizes the row to the screen width when it is
 * bound. It has no product behind it, so it ignores billable changes and never handles a scroll
 * request.
 */
package se.vellador.pinchos.adapter.menu.viewmodel;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.adapter.menu.MenuItemViewHolder;
import se.vellador.pinchos.adapter.menu.MenuItemViewModelBinder;
import se.vellador.pinchos.adapter.menu.factories.MenuItemTypeFactory;
import se.vellador.pinchos.enduserclient.model.InfoItem;

public class InfoItemViewModel implements MenuListItemViewModel {

    private InfoItem infoItem;

    public InfoItem getInfoItem() {
        return infoItem;
    }

    public InfoItemViewModel(InfoItem infoItem) {
        this.infoItem = infoItem;
    }

    @Override
    public int type(MenuItemTypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    @Override
    public void bind(MenuItemViewModelBinder binder, MenuItemViewHolder holder) {
        binder.bind(this, holder);
        // Height is screen width times the item's aspect ratio, truncated to int. For example,
        // width 1080 and ratio 1.33 give 1436.4, which becomes 1436 px.
        int imageHeight = (int) (ViewUtils.getScreenWidth() * infoItem.getAspectRatio());
        // The height is applied after binder.bind, so it replaces any layout params the binder set
        // on itemView. Width always matches the parent.
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, imageHeight);
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean scrollTo(String productId, int position, LinearLayoutManager layoutManager) {
        // Always returns false, so a scroll search keeps looking at other rows.
        return false;
    }

    @Override
    public String getId() {
        return infoItem.getId();
    }

    /**
     * Left empty: an info row shows nothing that depends on ordered quantities.
     */
    @Override
    public void handleBillableChange(Orderable product, String productId, int position, RecyclerView.Adapter<MenuItemViewHolder> adapter) {

    }

    @Override
    public boolean isHeader() {
        return false;
    }
}
