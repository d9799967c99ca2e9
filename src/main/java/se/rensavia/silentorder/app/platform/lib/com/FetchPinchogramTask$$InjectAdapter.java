/*
 * Lets the Dagger linker fill the injected fields of FetchPinchogramTask instances created by
 * callers. attach resolves a Bus binding and the members binding of AbstractApiWorker.
 * getDependencies hands both to the linker, and injectMembers sets the task's own bus first and
 * then the superclass fields.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter for dependency injection that supplies the injected fields of
 * {@link FetchPinchogramTask}.
 */
public final class FetchPinchogramTask$$InjectAdapter extends Binding<FetchPinchogramTask> {

	// ------------------------------------------------------------------------------------------
	// fields
	// ------------------------------------------------------------------------------------------

	private Binding<Bus> bus;
	/**
	 * Fills the fields declared in AbstractApiWorker, which this adapter does not touch directly.
	 */
	private Binding<AbstractApiWorker> supertype;

	// ------------------------------------------------------------------------------------------

	/**
	 * Creates a new adapter.
	 */
	public FetchPinchogramTask$$InjectAdapter() {

		// No provide key is given because FetchPinchogramTask only has a constructor taking an id.
		// The adapter supports members injection only and has no get(); false marks it as not a
		// singleton.
		super(null,
                    "members/se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTask",
              false, FetchPinchogramTask.class);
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

		bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchPinchogramTask.class,
		                                          getClass().getClassLoader());

		// The members/ key requests field injection of the superclass rather than a way to build
		// it.
		supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker",
		                                                              FetchPinchogramTask.class,
		                                                              getClass().getClassLoader(),
		                                                              false,
		                                                              true);
	}


	/**
	 * Adds all dependencies required by this binding.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectFieldsBindings) {

		// Reporting both bindings lets the linker link them before injection is attempted.
		injectFieldsBindings.add(bus);
		injectFieldsBindings.add(supertype);
	}


	/**
	 * Satisfies the given class' injected fields.
	 */
	@Override
	public void injectMembers(FetchPinchogramTask object) {

		// Depends on attach having assigned both bindings.
		object.bus = bus.get();
		supertype.injectMembers(object);
	}
}
