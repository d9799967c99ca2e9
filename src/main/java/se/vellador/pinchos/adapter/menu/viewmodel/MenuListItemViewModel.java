/*
 * Contract that every row of the menu list implements. type and bind pass `this` back to the
 * factory and binder, so the overload picked for the concrete class decides the view type and the
 * binding. scrollTo returns true only when the row handled the request. handleBillableChange lets
 * a row decide whether an orderable change concerns it.
 */
package se.vellador.pinchos.adapter.menu.viewmodel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.vellador.pinchos.adapter.menu.MenuItemViewHolder;
import se.vellador.pinchos.adapter.menu.MenuItemViewModelBinder;
import se.vellador.pinchos.adapter.menu.factories.MenuItemTypeFactory;

public interface MenuListItemViewModel {
    boolean isHeader();

    int type(MenuItemTypeFactory typeFactory);

    void bind(MenuItemViewModelBinder binder, MenuItemViewHolder holder);

    boolean scrollTo(String productId, int position, LinearLayoutManager layoutManager);

    String getId();

    void handleBillableChange(Orderable product, String productId, int position, RecyclerView.Adapter<MenuItemViewHolder> adapter);
}
