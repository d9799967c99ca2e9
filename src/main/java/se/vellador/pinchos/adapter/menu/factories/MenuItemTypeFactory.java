/*
 * Maps each menu view model class to an integer view type, with one overload per class. Each view
 * model calls the overload for itself, so the right one is chosen without type checks. Adding a
 * view model class therefore means adding an overload here and in every implementation.
 */
package se.vellador.pinchos.adapter.menu.factories;

import se.vellador.pinchos.adapter.menu.viewmodel.AllergicItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.HorizontalCategoryViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.InfoItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.ProductCategoryHeaderViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.ProductListItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.TakeAwayFAQItemViewModel;

public interface MenuItemTypeFactory {
    int type(InfoItemViewModel infoItemViewModel);

    int type(HorizontalCategoryViewModel horizontalCategoryViewModel);

    int type(ProductListItemViewModel productListItemViewModel);

    int type(TakeAwayFAQItemViewModel takeAwayFAQItemViewModel);

    int type(AllergicItemViewModel allergicItemViewModel);

    int type(ProductCategoryHeaderViewModel productCategoryHeaderViewModel);
}
