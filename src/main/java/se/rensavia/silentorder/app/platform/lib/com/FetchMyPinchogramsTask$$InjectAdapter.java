/*
 * Supplies FetchMyPinchogramsTask instances to the Dagger linker and fills their injected fields.
 * The linker calls attach first, which resolves two bindings: one for the Otto Bus and one for the
 * members of AbstractApiWorker. getDependencies reports both so the linker can link them. get and
 * injectMembers read those bindings, so they only work after attach has run.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter for dependency injection that supplies the injected fields of
 * {@link FetchMyPinchogramsTask}.
 */
public final class FetchMyPinchogramsTask$$InjectAdapter extends Binding<FetchMyPinchogramsTask> {

	// ------------------------------------------------------------------------------------------
	// fields
	// ------------------------------------------------------------------------------------------

	private Binding<Bus> bus;
	/**
	 * Members binding of the superclass. It fills the fields declared by AbstractApiWorker, which
	 * this adapter does not set itself.
	 */
	private Binding<AbstractApiWorker> supertype;

	// ------------------------------------------------------------------------------------------

	/**
	 * Creates a new adapter.
	 */
	public FetchMyPinchogramsTask$$InjectAdapter() {

		// Both a provide key and a members key are given because FetchMyPinchogramsTask has a
		// no-argument constructor, so this adapter can construct tasks as well as inject them. The
		// false argument marks the binding as not a singleton, so each get() builds a new task.
		super("se.rensavia.silentorder.app.platform.lib.com.FetchMyPinchogramsTask",
                    "members/se.rensavia.silentorder.app.platform.lib.com.FetchMyPinchogramsTask",
              false, FetchMyPinchogramsTask.class);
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

		bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchMyPinchogramsTask.class,
		                                          getClass().getClassLoader());
		// The members/ prefix requests field injection of the superclass only, not a way to
		// construct it.
		supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker",
		                                                              FetchMyPinchogramsTask.class,
		                                                              getClass().getClassLoader(),
		                                                              false,
		                                                              true);
	}


	/**
	 * Adds all dependencies required by this binding.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectFieldsBindings) {

		// Both bindings go into the field set, so the linker links them before any injection
		// through this adapter.
		injectFieldsBindings.add(bus);
		injectFieldsBindings.add(supertype);
	}


	/**
	 * Creates a new instance and injects its fields.
	 */
	@Override
	public FetchMyPinchogramsTask get() {

		FetchMyPinchogramsTask result = new FetchMyPinchogramsTask();
		// A task built here receives the same field values as one injected through injectMembers
		// alone.
		injectMembers(result);
		return result;
	}


	/**
	 * Satisfies the given class' injected fields.
	 */
	@Override
	public void injectMembers(FetchMyPinchogramsTask object) {

		// The subclass field is set before the superclass fields.
		object.bus = bus.get();
		supertype.injectMembers(object);
	}
}
