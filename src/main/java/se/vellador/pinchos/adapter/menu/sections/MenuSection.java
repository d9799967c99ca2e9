/*
 * Presents one header view model followed by a list of item view models as a single section.
 * Position 0 is the header and position n is items[n - 1]. View types come from each view model
 * dispatching itself to the type factory, and binding goes through the generic view model binder.
 */
package se.vellador.pinchos.adapter.menu.sections;

import java.util.List;

import se.vellador.pinchos.adapter.generic.SectionedAdapter;
import se.vellador.pinchos.adapter.generic.ViewModelBinder;
import se.vellador.pinchos.adapter.menu.MenuItemViewHolder;
import se.vellador.pinchos.adapter.menu.factories.MenuItemTypeFactory;
import se.vellador.pinchos.adapter.menu.viewmodel.MenuListItemViewModel;

public abstract class MenuSection<VM extends MenuListItemViewModel> implements SectionedAdapter.Section<VM, MenuItemViewHolder> {
    List<VM> items;
    VM header;
    MenuItemTypeFactory typeFactory;
    ViewModelBinder<MenuItemViewHolder, VM> viewModelBinder;

    public MenuSection(VM header, List<VM> items, MenuItemTypeFactory typeFactory, ViewModelBinder<MenuItemViewHolder, VM> viewModelBinder) {
        this.header = header;
        this.items = items;
        this.typeFactory = typeFactory;
        this.viewModelBinder = viewModelBinder;


    }

    @Override
    public int getItemCount() {
        // The header adds one row, so an empty item list still gives a count of 1.
        return items.size() + 1;
    }

    @Override
    public VM getViewModel(int position) {
        if (position == 0) {
            return header;
        }
        // With three items the count is 4, and position 2 returns items[1]; positions past the
        // count throw from List.get.
        return items.get(position - 1);
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        VM viewModel = getViewModel(position);
        viewModelBinder.bind(viewModel, holder);
    }

    @Override
    public int getItemViewType(int position) {
        VM viewModel = getViewModel(position);
        return viewModel.type(typeFactory);
    }
}
