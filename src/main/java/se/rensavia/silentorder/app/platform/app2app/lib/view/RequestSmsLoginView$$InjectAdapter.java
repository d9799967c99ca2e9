/*
 * Dagger member-injection binding for RequestSmsLoginView: the linker calls attach to resolve the
 * Bus binding by its key, getDependencies reports it, and injectMembers copies the resolved bus
 * into the view's field, so attach must run first.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.view;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Binding adapter for the dependency injection.
 */
public final class RequestSmsLoginView$$InjectAdapter extends Binding<RequestSmsLoginView> {
    private Binding<Bus> bus;

    public RequestSmsLoginView$$InjectAdapter() {
        // No provide key and not a singleton; only member injection is offered, keyed by the class
        // name.
        super(null, "members/se.rensavia.silentorder.app.platform.app2app.lib.view.RequestSmsLoginView", false,
                RequestSmsLoginView.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", RequestSmsLoginView.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
    }

    @Override
    public void injectMembers(RequestSmsLoginView object) {
        object.bus = bus.get();
    }
}
