/*
 * Lets the Dagger linker fill the injected fields of FetchSingleReceiptTask instances created with
 * a receipt id. attach resolves the Bus binding and the members binding of AbstractApiWorker.
 * getDependencies reports both, and injectMembers sets the bus before handing the object to the
 * superclass binding.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter for dependency injection that supplies the injected fields of
 * {@link FetchSingleReceiptTask}.
 */
public final class FetchSingleReceiptTask$$InjectAdapter extends Binding<FetchSingleReceiptTask> {

	// ------------------------------------------------------------------------------------------
	// fields
	// ------------------------------------------------------------------------------------------

	private Binding<Bus> bus;
	/**
	 * Fills the fields that AbstractApiWorker declares, which this adapter does not set itself.
	 */
	private Binding<AbstractApiWorker> supertype;

	// ------------------------------------------------------------------------------------------

	/**
	 * Creates a new adapter.
	 */
	public FetchSingleReceiptTask$$InjectAdapter() {

		// The provide key is null because FetchSingleReceiptTask has no no-argument constructor.
		// This adapter only injects members and defines no get(); false marks it as not a
		// singleton.
		super(null,
                    "members/se.rensavia.silentorder.app.platform.lib.com.FetchSingleReceiptTask",
              false, FetchSingleReceiptTask.class);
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

		bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchSingleReceiptTask.class,
		                                          getClass().getClassLoader());
		// Requests field injection for the superclass through its members/ key.
		supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker",
		                                                              FetchSingleReceiptTask.class,
		                                                              getClass().getClassLoader(),
		                                                              false,
		                                                              true);
	}


	/**
	 * Adds all dependencies required by this binding.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectFieldsBindings) {

		// Both bindings are reported so the linker links them before injectMembers runs.
		injectFieldsBindings.add(bus);
		injectFieldsBindings.add(supertype);
	}


	/**
	 * Satisfies the given class' injected fields.
	 */
	@Override
	public void injectMembers(FetchSingleReceiptTask object) {

		// Needs attach to have run, since it reads both bindings.
		object.bus = bus.get();
		supertype.injectMembers(object);
	}
}
