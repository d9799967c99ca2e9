/*
 * Uses layout resource ids as view types, so the view holder factory can inflate the type value
 * directly.
 */
package se.vellador.pinchos.adapter.menu.factories;

import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.menu.viewmodel.AllergicItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.HorizontalCategoryViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.InfoItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.ProductCategoryHeaderViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.ProductListItemViewModel;
import se.vellador.pinchos.adapter.menu.viewmodel.TakeAwayFAQItemViewModel;

public class MenuItemTypeFactoryImpl implements MenuItemTypeFactory {

    @Override
    public int type(InfoItemViewModel viewModel) {
        return R.layout.info_item_layout;
    }

    @Override
    public int type(HorizontalCategoryViewModel viewModel) {
        return R.layout.horizontal_category_item_layout;
    }

    /**
     * Product rows in both the vertical list and the horizontal carousel get their type here.
     */
    @Override
    public int type(ProductListItemViewModel viewModel) {
        return R.layout.orderable_product_item;
    }

    /**
     * The FAQ, allergy and category header rows share one layout and therefore one view type, so a
     * holder made for any of the three can be reused for the others.
     */
    @Override
    public int type(TakeAwayFAQItemViewModel viewModel) {
        return R.layout.category_header;
    }

    @Override
    public int type(AllergicItemViewModel viewModel) {
        return R.layout.category_header;
    }

    @Override
    public int type(ProductCategoryHeaderViewModel productCategoryHeaderViewModel) {
        return R.layout.category_header;
    }
}
