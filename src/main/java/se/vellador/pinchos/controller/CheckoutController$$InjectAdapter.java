/*
 * Injects the two dependencies of CheckoutController into its fields using Dagger's binding API.
 * attach asks the Linker for the AppStorage and Bus bindings by their type-name keys,
 * getDependencies reports both as member-injection dependencies for graph checks, and
 * injectMembers copies their current values into the target. attach has to run before
 * injectMembers, because both binding fields stay null until then.
 */
package se.vellador.pinchos.controller;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injection for
 * {@code se.vellador.pinchos.controller.CheckoutController}.
 */
public final class CheckoutController$$InjectAdapter extends Binding<se.vellador.pinchos.controller.CheckoutController> {
	private Binding<se.rensavia.silentorder.app.platform.common.lib.model.AppStorage> appStorage;
	private Binding<com.squareup.otto.Bus> bus;

	public CheckoutController$$InjectAdapter() {
		// Dagger's Binding constructor takes the provide key (null here, so this binding can only
		// inject members), the members key, the singleton flag (false) and the class that requires
		// it.
		super(null, "members/se.vellador.pinchos.controller.CheckoutController", false, se.vellador.pinchos.controller.CheckoutController.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		// Dependencies are requested by fully qualified type name. The class loader is this
		// adapter's own loader, so the binding resolves in the same class space as the controller.
		appStorage = (Binding<se.rensavia.silentorder.app.platform.common.lib.model.AppStorage>)linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", se.vellador.pinchos.controller.CheckoutController.class, getClass().getClassLoader());
		bus = (Binding<com.squareup.otto.Bus>)linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.controller.CheckoutController.class, getClass().getClassLoader());
	}

	/**
	 * Used internally obtain dependency information, such as for cyclical
	 * graph detection.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both bindings go into the member-injection set and none into the get set, because the
		// controller receives them through fields rather than through constructor arguments.
		injectMembersBindings.add(appStorage);
		injectMembersBindings.add(bus);
	}

	@Override
	public void injectMembers(se.vellador.pinchos.controller.CheckoutController object) {
		// Writes straight into the controller's package-private fields, so this adapter must stay
		// in the same package as CheckoutController.
		object.appStorage = appStorage.get();
		object.bus = bus.get();
	}
}
