/*
 * Lets the Dagger linker fill the injected fields of FetchOrdersTask instances that were
 * constructed elsewhere. attach resolves the Bus binding and the AbstractApiWorker members
 * binding. getDependencies reports both to the linker, and injectMembers then applies them in
 * subclass-then-superclass order.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter for dependency injection that supplies the injected fields of
 * {@link FetchOrdersTask}.
 */
public final class FetchOrdersTask$$InjectAdapter extends Binding<FetchOrdersTask> {

	// ------------------------------------------------------------------------------------------
	// fields
	// ------------------------------------------------------------------------------------------

	private Binding<Bus> bus;
	/**
	 * Members binding of AbstractApiWorker, used to fill the fields that the superclass declares.
	 */
	private Binding<AbstractApiWorker> supertype;

	// ------------------------------------------------------------------------------------------

	/**
	 * Creates a new adapter.
	 */
	public FetchOrdersTask$$InjectAdapter() {

		// The provide key is null because FetchOrdersTask has no no-argument constructor. This
		// adapter therefore only injects members and defines no get(); false marks it as not a
		// singleton.
		super(null,
                    "members/se.rensavia.silentorder.app.platform.lib.com.FetchOrdersTask",
              false, FetchOrdersTask.class);
	}

	// ------------------------------------------------------------------------------------------
	// public
	// ------------------------------------------------------------------------------------------

	/**
	 * Attaches itself to a linker by requesting its dependencies.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {

		bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchOrdersTask.class,
		                                          getClass().getClassLoader());
		// The members/ key asks only for field injection of the superclass.
		supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker",
		                                                              FetchOrdersTask.class,
		                                                              getClass().getClassLoader(),
		                                                              false,
		                                                              true);
	}


	/**
	 * Adds all dependencies required by this binding.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectFieldsBindings) {

		// Both bindings are listed so the linker links them before injectMembers is used.
		injectFieldsBindings.add(bus);
		injectFieldsBindings.add(supertype);
	}


	/**
	 * Satisfies the given class' injected fields.
	 */
	@Override
	public void injectMembers(FetchOrdersTask object) {

		// bus and supertype are only assigned in attach, so this needs attach to have run.
		object.bus = bus.get();
		supertype.injectMembers(object);
	}
}
