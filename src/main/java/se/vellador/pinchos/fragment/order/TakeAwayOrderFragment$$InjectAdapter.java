/*
 * Dagger binding that creates TakeAwayOrderFragment objects and fills their injected members.
 * attach looks up the Bus binding and the DialogFragment members binding through the Linker, and
 * getDependencies reports both as members-injection dependencies. get and injectMembers read those
 * fields, so attach must run before either of them.
 */
package se.vellador.pinchos.fragment.order;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TakeAwayOrderFragment$$InjectAdapter extends Binding<TakeAwayOrderFragment> {
    private Binding<Bus> bus;
    private Binding<DialogFragment> supertype;

    public TakeAwayOrderFragment$$InjectAdapter() {
        // The first key provides the fragment and the "members/" key injects its members. The
        // false flag marks the binding as not a singleton, so each get returns a new fragment.
        super("se.vellador.pinchos.fragment.order.TakeAwayOrderFragment", "members/se.vellador.pinchos.fragment.order.TakeAwayOrderFragment", false, TakeAwayOrderFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TakeAwayOrderFragment.class, getClass().getClassLoader());
        supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", TakeAwayOrderFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public TakeAwayOrderFragment get() {
        TakeAwayOrderFragment result = new TakeAwayOrderFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(TakeAwayOrderFragment object) {
        object.bus = bus.get();
        // Passes the same object on to the superclass binding, so injected members declared higher
        // in the hierarchy are filled after the bus field.
        supertype.injectMembers(object);
    }
}
