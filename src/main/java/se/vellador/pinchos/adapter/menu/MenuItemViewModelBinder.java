/*
 * Binds each kind of menu view model to a menu view holder, with one overload per view model
 * class. A view model's own bind method passes itself, so the overload matching its class is
 * picked. bindOrderData refreshes only the order state of a product row, given a product id and an
 * update type. The horizontal category carousel calls it for partial updates instead of doing a
 * full bind.
 */
package se.vellador.pinchos.adapter.menu;

import se.vellador.pinchos.adapter.menu.viewmodel.AllergicItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.HorizontalCategoryViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.InfoItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.ProductCategoryHeaderViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.ProductListItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.TakeAwayFAQItemViewModel;
import se.vellador.pinchos.fragment.menu.MenuListFragment;

public interface MenuItemViewModelBinder {
    void bind(InfoItemViewModel type, MenuItemViewHolder holder);

    void bind(HorizontalCategoryViewModel type, MenuItemViewHolder holder);

    void bind(ProductListItemViewModel type, MenuItemViewHolder holder);

    void bind(ProductCategoryHeaderViewModel type, MenuItemViewHolder holder);

    void bind(TakeAwayFAQItemViewModel type, MenuItemViewHolder holder);

    void bind(AllergicItemViewModel type, MenuItemViewHolder holder);

    void bindOrderData(String product, MenuItemViewHolder holder, MenuListFragment.ProductItemUpdateType updateType);
}
