/*
 * Supplies members injection for BuildPinchogramFragment through Dagger's binding model. attach
 * looks up the Bus binding and the members binding of AbstractPinchogramFragment from the linker.
 * getDependencies reports both so the graph can link them. injectMembers fills the bus field and
 * then hands the object to the superclass binding, and get builds a new fragment and runs that
 * same injection.
 */
package se.vellador.pinchos.pinchogram.fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding binding} of members injection for the {@link se.vellador.pinchos.pinchogram.fragment.BuildPinchogramFragment} class.
 */
public final class BuildPinchogramFragment$$InjectAdapter extends Binding<BuildPinchogramFragment> {
	private Binding<Bus> bus;
	private Binding<AbstractPinchogramFragment> supertype;

	public BuildPinchogramFragment$$InjectAdapter() {
		// Registered under both the provider key and the members key; the false flag makes it a
		// non-singleton, so each get returns a new fragment.
		super("se.vellador.pinchos.pinchogram.fragment.BuildPinchogramFragment", "members/se.vellador.pinchos.pinchogram.fragment.BuildPinchogramFragment", false, BuildPinchogramFragment.class);
	}

	@Override
	public void attach(Linker l) {
		bus = (Binding<Bus>) l.requestBinding("com.squareup.otto.Bus", BuildPinchogramFragment.class, getClass().getClassLoader());
		// Requests only the superclass's members binding, keyed with the members prefix, so fields
		// declared in AbstractPinchogramFragment are injected too.
		supertype = (Binding<AbstractPinchogramFragment>) l.requestBinding("members/se.vellador.pinchos.pinchogram.fragment.AbstractPinchogramFragment", BuildPinchogramFragment.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> ignoreGet, Set<Binding<?>> injectMembers) {
		injectMembers.add(bus);
		injectMembers.add(supertype);
	}

	@Override
	public BuildPinchogramFragment get() {
		BuildPinchogramFragment result = new BuildPinchogramFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(BuildPinchogramFragment object) {
		object.bus = bus.get();
		// The subclass field is set first and superclass members afterwards, so both levels are
		// filled before get returns.
		supertype.injectMembers(object);
	}
}
