/*
 * Provides MenuListFragment instances to the Dagger object graph and fills in their members.
 * attach resolves one binding for the Otto Bus and one for the members of the Fragment supertype.
 * get builds a fragment with the no-argument constructor and injects it. injectMembers writes bus
 * and then hands the object to the supertype binding. attach must run before get or injectMembers,
 * because both read the bindings it sets.
 */
package se.vellador.pinchos.fragment.menu;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MenuListFragment$$InjectAdapter extends Binding<MenuListFragment> {
    private Binding<Bus> bus;
    private Binding<Fragment> supertype;

    public MenuListFragment$$InjectAdapter() {
        super("se.vellador.pinchos.fragment.menu.MenuListFragment", "members/se.vellador.pinchos.fragment.menu.MenuListFragment", false, MenuListFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MenuListFragment.class, getClass().getClassLoader());
        supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", MenuListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> injections, Set<Binding<?>> dependencies) {
        dependencies.add(bus);
        dependencies.add(supertype);
    }

    @Override public MenuListFragment get() {
        MenuListFragment result = new MenuListFragment();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(MenuListFragment object) {
        object.bus = bus.get();
        // Supertype members are injected after this class's own bus field.
        supertype.injectMembers(object);
    }
}
