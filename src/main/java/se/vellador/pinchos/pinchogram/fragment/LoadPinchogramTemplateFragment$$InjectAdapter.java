/*
 * Supplies members injection for LoadPinchogramTemplateFragment through Dagger's binding model.
 * attach looks up the Bus binding and the members binding of its androidx Fragment superclass.
 * getDependencies reports both to the linker. injectMembers sets the bus field and then runs
 * superclass injection, and get constructs a fresh fragment and injects it the same way.
 */
package se.vellador.pinchos.pinchogram.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding binding} of members injection for the {@link se.vellador.pinchos.pinchogram.fragment.LoadPinchogramTemplateFragment} class.
 */
public final class LoadPinchogramTemplateFragment$$InjectAdapter extends Binding<LoadPinchogramTemplateFragment> {
	private Binding<Bus> bus;
	private Binding<Fragment> supertype;

	public LoadPinchogramTemplateFragment$$InjectAdapter() {
		// Keyed by both the class name and its members key; the false flag makes it a
		// non-singleton, so each get yields a new fragment.
		super("se.vellador.pinchos.pinchogram.fragment.LoadPinchogramTemplateFragment", "members/se.vellador.pinchos.pinchogram.fragment.LoadPinchogramTemplateFragment", false, LoadPinchogramTemplateFragment.class);
	}

	@Override
	public void attach(Linker l) {
		bus = (Binding<Bus>) l.requestBinding("com.squareup.otto.Bus", LoadPinchogramTemplateFragment.class, getClass().getClassLoader());
		// Asks for members injection of androidx Fragment, the direct superclass, so injection
		// covers the whole class hierarchy.
		supertype = (Binding<Fragment>) l.requestBinding("members/androidx.fragment.app.Fragment", LoadPinchogramTemplateFragment.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> ignoreGet, Set<Binding<?>> injectMembers) {
		injectMembers.add(bus);
		injectMembers.add(supertype);
	}

	@Override
	public LoadPinchogramTemplateFragment get() {
		LoadPinchogramTemplateFragment result = new LoadPinchogramTemplateFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(LoadPinchogramTemplateFragment object) {
		object.bus = bus.get();
		// The subclass field is set before the superclass members.
		supertype.injectMembers(object);
	}
}
