/*
 * Fixes the generic sectioned adapter to menu view models, menu view holders and the menu view
 * holder factory, so sections only have to supply menu view models. It adds no behaviour of its
 * own.
 */
package se.vellador.pinchos.adapter.menu;

import java.util.List;

import se.vellador.pinchos.adapter.generic.SectionedAdapter;
import se.vellador.pinchos.adapter.menu.factories.MenuItemViewHolderFactory;
import se.vellador.pinchos.adapter.menu.viewmodel.MenuListItemViewModel;

public class SectionedMenuAdapter<S extends SectionedAdapter.Section<MenuListItemViewModel, MenuItemViewHolder>> extends SectionedAdapter<MenuListItemViewModel, S, MenuItemViewHolder, MenuItemViewHolderFactory> {
    public SectionedMenuAdapter(List<S> sections, MenuItemViewHolderFactory viewHolderFactory) {
        super(sections, viewHolderFactory);
    }
}
