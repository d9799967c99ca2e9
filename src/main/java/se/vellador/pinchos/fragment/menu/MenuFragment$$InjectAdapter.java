/*
 * Supplies MenuFragment instances and their injected members. attach must run first, because it
 * fetches the Bus binding and the Fragment supertype's members binding from the linker, and both
 * fields start out null. getDependencies reports both bindings as members-injection dependencies.
 * get creates a MenuFragment with its no-argument constructor and then injects it, and
 * injectMembers sets the bus field before the supertype binding injects the inherited members.
 */
package se.vellador.pinchos.fragment.menu;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that injects the members of {@link MenuFragment}.
 */
public final class MenuFragment$$InjectAdapter extends Binding<MenuFragment> {
    private Binding<Bus> bus;
    private Binding<Fragment> supertype;

    public MenuFragment$$InjectAdapter() {
        super("se.vellador.pinchos.fragment.menu.MenuFragment", "members/se.vellador.pinchos.fragment.menu.MenuFragment", false, MenuFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MenuFragment.class, getClass().getClassLoader());
        supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", MenuFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MenuFragment get() {
        MenuFragment result = new MenuFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MenuFragment object) {
        object.bus = bus.get();
        supertype.injectMembers(object);
    }
}
