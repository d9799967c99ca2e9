/*
 * A Dagger members-injection binding for InvoiceDetailsFragment. The linker calls attach first,
 * which looks up bindings for Bus, AppStorage and the Fragment supertype. Until then those fields
 * stay null, so get and injectMembers depend on that call. get builds the fragment with its
 * no-argument constructor and then runs injectMembers on it.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * Permits injection of members on {@link se.vellador.pinchos.fragment.InvoiceDetailsFragment}.
 */
public final class InvoiceDetailsFragment$$InjectAdapter extends Binding<InvoiceDetailsFragment> {
    private Binding<Bus> bus;
    private Binding<AppStorage> appStorage;
    /**
     * This is requested under the members/ key, so it only injects Fragment's own fields and never
     * constructs anything.
     */
    private Binding<Fragment> supertype;

    public InvoiceDetailsFragment$$InjectAdapter() {
        // The provide key and the members key both name the fragment. The false flag marks the
        // binding as not a singleton, so each get call returns a new fragment.
        super("se.vellador.pinchos.fragment.InvoiceDetailsFragment", "members/se.vellador.pinchos.fragment.InvoiceDetailsFragment", false, InvoiceDetailsFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InvoiceDetailsFragment.class, getClass().getClassLoader());
        appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", InvoiceDetailsFragment.class, getClass().getClassLoader());
        supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", InvoiceDetailsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are member-injection dependencies. Construction needs nothing, because the
        // constructor takes no arguments.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(appStorage);
        injectMembersBindings.add(supertype);
    }

    @Override
    public InvoiceDetailsFragment get() {
        InvoiceDetailsFragment result = new InvoiceDetailsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(InvoiceDetailsFragment object) {
        object.bus = bus.get();
        object.appStorage = appStorage.get();
        // This runs after this class's own two fields are set.
        supertype.injectMembers(object);
    }
}
