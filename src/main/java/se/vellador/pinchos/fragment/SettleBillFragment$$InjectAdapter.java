/*
 * Dagger binding that creates and injects SettleBillFragment. attach must run first: it asks the
 * linker for bindings of Bus, AppStorage and the members of the Fragment supertype, which
 * getDependencies reports as member-injection dependencies. get builds a fresh fragment and passes
 * it to injectMembers, which fills the two fields and then delegates to the supertype binding.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A {@link Binding} implementation for {@link se.vellador.pinchos.fragment.SettleBillFragment}.
 */
public final class SettleBillFragment$$InjectAdapter extends Binding<SettleBillFragment>
        {
    private Binding<Bus> bus;
    private Binding<AppStorage> appStorage;
    private Binding<Fragment> supertype;

    public SettleBillFragment$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so each get returns a new
        // fragment.
        super("se.vellador.pinchos.fragment.SettleBillFragment", "members/se.vellador.pinchos.fragment.SettleBillFragment", false, SettleBillFragment.class);
    }

            @Override
    public void attach(Linker linker)
    {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SettleBillFragment.class, getClass().getClassLoader());
        appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", SettleBillFragment.class, getClass().getClassLoader());
        // Requested with the members/ prefix, so this binding injects Fragment's members into an
        // existing object rather than providing a new one.
        supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", SettleBillFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(appStorage);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SettleBillFragment get() {
        SettleBillFragment result = new SettleBillFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SettleBillFragment object) {
        object.bus = bus.get();
        object.appStorage = appStorage.get();
        supertype.injectMembers(object);
    }

        }
