/*
 * Supplies fragment instances and field injection for a Dagger 1 object graph. attach must run
 * first: it asks the linker for the Bus binding and for the member-injection binding of
 * AbstractPinchogramFragment. get builds a new fragment and passes it to injectMembers, which sets
 * the bus field and then lets the superclass binding fill its own fields.
 */
package se.vellador.pinchos.pinchogram.fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ViewNewPinchogramFragment$$InjectAdapter extends Binding<ViewNewPinchogramFragment> {
	private Binding<Bus> bus;
	private Binding<AbstractPinchogramFragment> supertype;

	public ViewNewPinchogramFragment$$InjectAdapter() {
		// The false flag marks the binding as not a singleton, so each get call creates a fresh
		// fragment.
		super("se.vellador.pinchos.pinchogram.fragment.ViewNewPinchogramFragment", "members/se.vellador.pinchos.pinchogram.fragment.ViewNewPinchogramFragment", false,
				se.vellador.pinchos.pinchogram.fragment.ViewNewPinchogramFragment.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus",
				se.vellador.pinchos.pinchogram.fragment.ViewNewPinchogramFragment.class, getClass().getClassLoader());
		supertype = (Binding<AbstractPinchogramFragment>) linker.requestBinding(
				"members/se.vellador.pinchos.pinchogram.fragment.AbstractPinchogramFragment",
				se.vellador.pinchos.pinchogram.fragment.ViewNewPinchogramFragment.class, getClass().getClassLoader(), false,
				true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(bus);
		injectMembersBindings.add(supertype);
	}

	@Override
	public ViewNewPinchogramFragment get() {
		ViewNewPinchogramFragment result = new ViewNewPinchogramFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ViewNewPinchogramFragment object) {
		object.bus = bus.get();
		supertype.injectMembers(object);
	}

}
