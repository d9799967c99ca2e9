package se.vellador.pinchos.coordinator;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code javax.inject.Provider} implementation for
 * {@link se.vellador.pinchos.coordinator.PostPayCoordinator}.
 */
public final class PostPayCoordinator$$InjectAdapter
	extends Binding<PostPayCoordinator> {
	private Binding<Bus> bus;
	private Binding<FlowCoordinator> supertype;

	/**
	 * Creates a new binding to a {@link se.vellador.pinchos.coordinator.PostPayCoordinator}
	 * instance.
	 */
	public PostPayCoordinator$$InjectAdapter() {
		// The first key lets PostPayCoordinator itself be provided through get(). The "members/"
		// key covers field injection only.
		super(
				"se.vellador.pinchos.coordinator.PostPayCoordinator",
				"members/se.vellador.pinchos.coordinator.PostPayCoordinator",
				false,
				se.vellador.pinchos.coordinator.PostPayCoordinator.class);
	}

	/**
	 * Links to the dependent {@link com.squareup.otto.Bus} implementation.
	 *
	 * @param linker is the entity used to create bindings into the global database.
	 */
	@Override
	public void attach(Linker linker) {
		bus = (Binding<Bus>)linker.requestBinding(
				"com.squareup.otto.Bus",
				se.vellador.pinchos.coordinator.PostPayCoordinator.class,
				getClass().getClassLoader());
		// Requested as a members-only key, so FlowCoordinator's own @Inject fields are filled
		// through this binding as well.
		supertype = (Binding<FlowCoordinator>)linker.requestBinding(
				"members/se.vellador.pinchos.coordinator.FlowCoordinator",
				se.vellador.pinchos.coordinator.PostPayCoordinator.class,
				getClass().getClassLoader(),
				false,
				true);
	}

	/**
	 * Adds the dependencies to the context.
	 *
	 * @param getBindings is the current dependencies.
	 * @param injectMembersBindings are the dependencies to be injected.
	 */
	@Override
	public void getDependencies(
			Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		// Both bindings are members-injection dependencies. None is listed for construction,
		// because the constructor takes no injected arguments.
		injectMembersBindings.add(bus);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Constructs a new {@link se.vellador.pinchos.coordinator.PostPayCoordinator}.
	 *
	 * @return a newly created {@link se.vellador.pinchos.coordinator.PostPayCoordinator} instance.
	 */
	@Override
	public PostPayCoordinator get() {
		se.vellador.pinchos.coordinator.PostPayCoordinator result =
				new se.vellador.pinchos.coordinator.PostPayCoordinator();
		// get() constructs with the no-argument constructor and then fills the fields.
		injectMembers(result);
		return result;
	}

	/**
	 * Injects any member fields annotated with @Inject.
	 *
	 * @param object the instance to manipulate.
	 */
	@Override
	public void injectMembers(PostPayCoordinator object) {
		// The subclass field is set first, then the superclass members through supertype.
		object.bus = bus.get();
		supertype.injectMembers(object);
	}
}
