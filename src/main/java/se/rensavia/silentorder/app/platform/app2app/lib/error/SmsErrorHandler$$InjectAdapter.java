/*
 * Injects the Bus field of SmsErrorHandler: attach resolves the Bus binding through the linker,
 * getDependencies reports it as a members-injection dependency, and injectMembers assigns the
 * resolved instance. attach must run before injectMembers, since bus is null until then.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.error;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SmsErrorHandler$$InjectAdapter extends Binding<SmsErrorHandler> {
    private Binding<Bus> bus;

    public SmsErrorHandler$$InjectAdapter() {
        // A null provide key with a members/ key makes this binding fill fields only, not
        // construct the handler.
        super(null, "members/se.rensavia.silentorder.app.platform.app2app.lib.error.SmsErrorHandler", false, SmsErrorHandler.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", SmsErrorHandler.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
    }

    @Override
    public void injectMembers(SmsErrorHandler object) {
        object.bus = bus.get();
    }
}
