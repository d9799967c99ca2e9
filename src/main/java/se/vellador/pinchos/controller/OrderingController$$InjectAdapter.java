/*
 * Supplies OrderingController instances for the dependency graph. attach resolves the Bus binding
 * through the linker, and getDependencies reports it as a member-injection dependency. get builds
 * a controller with its no-argument constructor and then fills its bus field. attach must run
 * before get or injectMembers, because bus stays null until then.
 */
package se.vellador.pinchos.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class OrderingController$$InjectAdapter extends Binding<OrderingController> {
    private Binding<Bus> bus;

    public OrderingController$$InjectAdapter() {
        super("se.vellador.pinchos.controller.OrderingController", "members/se.vellador.pinchos.controller.OrderingController", false, OrderingController.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OrderingController.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
    }

    @Override
    public OrderingController get() {
        OrderingController result = new OrderingController();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(OrderingController object) {
        object.bus = bus.get();
    }
}
