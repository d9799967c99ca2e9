/*
 * Dagger binding that fills the bus field of an existing BillableImpl. attach asks the Linker for
 * the Bus binding, getDependencies reports it as a members-injection dependency, and injectMembers
 * copies the resolved Bus into the object. attach must run before injectMembers, because the bus
 * binding stays null until then.
 */
package se.rensavia.silentorder.app.platform.lib.model;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} implementation which injects dependencies into a {@link BillableImpl}.
 */
public final class BillableImpl$$InjectAdapter extends Binding<BillableImpl> {
    private Binding<Bus> bus;

    public BillableImpl$$InjectAdapter() {
        super(null, "members/se.rensavia.silentorder.app.platform.lib.model.BillableImpl", false, BillableImpl.class);
    }

    @Override public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BillableImpl.class,
                getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
                                          Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
    }

    @Override public void injectMembers(BillableImpl object) {
        object.bus = bus.get();
    }

}
