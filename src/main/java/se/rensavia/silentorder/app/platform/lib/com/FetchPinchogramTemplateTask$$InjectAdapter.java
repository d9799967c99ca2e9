/*
 * Lets the Dagger linker fill the injected fields of FetchPinchogramTemplateTask instances. Unlike
 * the worker tasks, its superclass binding is for AbstractStaticsTask. attach resolves that
 * binding and the Bus binding. getDependencies reports both, and injectMembers sets the bus and
 * then hands the same object to the superclass binding.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter for dependency injection that supplies the injected fields of
 * {@link FetchPinchogramTemplateTask}.
 */
public final class FetchPinchogramTemplateTask$$InjectAdapter extends Binding<FetchPinchogramTemplateTask> {

	// ------------------------------------------------------------------------------------------
	// fields
	// ------------------------------------------------------------------------------------------

	private Binding<Bus> bus;
	/**
	 * Members binding of AbstractStaticsTask, which fills the fields declared there.
	 */
	private Binding<AbstractStaticsTask> supertype;

	// ------------------------------------------------------------------------------------------

	/**
	 * Creates a new adapter.
	 */
	public FetchPinchogramTemplateTask$$InjectAdapter() {

		// The provide key is null because FetchPinchogramTemplateTask has no no-argument
		// constructor. The adapter only injects members and defines no get(); false marks it as
		// not a singleton.
		super(null,
                    "members/se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTemplateTask",
              false, FetchPinchogramTemplateTask.class);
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

		bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchPinchogramTemplateTask.class,
		                                          getClass().getClassLoader());
		// Requests members injection of AbstractStaticsTask, the direct superclass of the template
		// task.
		supertype = (Binding<AbstractStaticsTask>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractStaticsTask",
		                                                                FetchPinchogramTemplateTask.class,
		                                                                getClass().getClassLoader(),
		                                                                false,
		                                                                true);
	}


	/**
	 * Adds all dependencies required by this binding.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectFieldsBindings) {

		// Both bindings are listed so the linker links them before injectMembers runs.
		injectFieldsBindings.add(bus);
		injectFieldsBindings.add(supertype);
	}


	/**
	 * Satisfies the given class' injected fields.
	 */
	@Override
	public void injectMembers(FetchPinchogramTemplateTask object) {

		// Requires attach to have run, since both bindings are only assigned there.
		object.bus = bus.get();
		supertype.injectMembers(object);
	}
}
