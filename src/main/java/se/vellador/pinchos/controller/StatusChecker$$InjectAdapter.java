package se.vellador.pinchos.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 *
 * A binding for {@code se.vellador.pinchos.controller.StatusChecker}.
 *
 */
public final class StatusChecker$$InjectAdapter extends Binding<StatusChecker> {
    /**
     * This is null until attach, and is used by injectMembers.
     */
    private Binding<Bus> bus;

    /**
     * Creates a new binding to {@code se.vellador.pinchos.controller.StatusChecker}.
     */
    public StatusChecker$$InjectAdapter() {
        // The provide key is null because StatusChecker is abstract. This binding only injects
        // members into existing instances and never constructs one.
        super(null, "members/se.vellador.pinchos.controller.StatusChecker", NOT_SINGLETON, StatusChecker.class);
    }

    /**
     * Links this binding using the exact injection type specified in the constructor. All
     * dependencies must be included in the {@code attach} method. After attaching, all
     * dependencies in the {@code injectMembers} method must be attached to their providers.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The lookup key must match Bus's fully qualified name.
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", StatusChecker.class, getClass().getClassLoader());
    }

    /**
     * Append the transitive dependencies of this binding.
     *
     * @param getBindings the set to which this method adds dependency bindings. Does not include
     * this binding's own dependencies.
     * @param injectMembersBindings the set to which this method adds injectMembers bindings.
     * Includes this binding's own dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The only dependency is field injection, so getBindings is left unchanged.
        injectMembersBindings.add(bus);
    }

    /**
     * Injects dependencies into the fields and methods of {@code object}. Subclass implementations
     * should invoke the supertype's {@code injectMembers} method so that supertype bindings can
     * inject their fields and methods.
     */
    @Override
    public void injectMembers(StatusChecker object) {
        // Subclass adapters are expected to call this so that the inherited bus field is set.
        object.bus = bus.get();
    }

}
