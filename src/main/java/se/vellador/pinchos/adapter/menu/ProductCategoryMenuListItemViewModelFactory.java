/*
 * Turns a product assortment into the collection of view models that are shown as rows of the menu
 * list.
 */
package se.vellador.pinchos.adapter.menu;

import java.util.Collection;

import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.vellador.pinchos.adapter.menu.viewmodel.MenuListItemViewModel;

public interface ProductCategoryMenuListItemViewModelFactory {
    Collection<MenuListItemViewModel> convert(ProductAssortment assortment);
}
