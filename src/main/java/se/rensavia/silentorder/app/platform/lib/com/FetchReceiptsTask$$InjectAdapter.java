/*
 * Lets the Dagger linker fill the injected fields of FetchReceiptsTask instances that callers
 * construct with a user id. attach resolves a Bus binding and the AbstractApiWorker members
 * binding. getDependencies passes both to the linker, and injectMembers then applies them with the
 * subclass field first.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter for dependency injection that supplies the injected fields of
 * {@link FetchReceiptsTask}.
 */
public final class FetchReceiptsTask$$InjectAdapter extends Binding<FetchReceiptsTask> {

	// ------------------------------------------------------------------------------------------
	// fields
	// ------------------------------------------------------------------------------------------

	private Binding<Bus> bus;
	/**
	 * Fills the fields declared in AbstractApiWorker.
	 */
	private Binding<AbstractApiWorker> supertype;

	// ------------------------------------------------------------------------------------------

	/**
	 * Creates a new adapter.
	 */
	public FetchReceiptsTask$$InjectAdapter() {

		// No provide key is given because FetchReceiptsTask needs a user id to be constructed. The
		// adapter injects members only and has no get(); false marks it as not a singleton.
		super(null,
                    "members/se.rensavia.silentorder.app.platform.lib.com.FetchReceiptsTask",
              false, FetchReceiptsTask.class);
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

		bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchReceiptsTask.class,
		                                          getClass().getClassLoader());
		// The members/ key asks for field injection of the superclass only.
		supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker",
		                                                              FetchReceiptsTask.class,
		                                                              getClass().getClassLoader(),
		                                                              false,
		                                                              true);
	}


	/**
	 * Adds all dependencies required by this binding.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectFieldsBindings) {

		// Listing both bindings makes the linker link them before injection.
		injectFieldsBindings.add(bus);
		injectFieldsBindings.add(supertype);
	}


	/**
	 * Satisfies the given class' injected fields.
	 */
	@Override
	public void injectMembers(FetchReceiptsTask object) {

		// Both bindings come from attach, which must have run first.
		object.bus = bus.get();
		supertype.injectMembers(object);
	}
}
