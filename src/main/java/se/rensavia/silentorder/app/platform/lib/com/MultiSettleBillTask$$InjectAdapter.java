package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MultiSettleBillTask$$InjectAdapter extends Binding<MultiSettleBillTask> {
    /*members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker*/
    private Binding<AbstractApiWorker> supertype;
    /*com.squareup.otto.Bus*/
    private Binding<Bus> bus;

    public MultiSettleBillTask$$InjectAdapter() {
        // The provide key is null and only the members key is given, so this binding injects
        // fields and never constructs the task.
        super(null, "members/se.rensavia.silentorder.app.platform.lib.com.MultiSettleBillTask", NOT_SINGLETON, MultiSettleBillTask.class);
    }

    /** Used internally to link bindings/providers together at run time according to their dependency graph. */
    @Override @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        /*members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker*/
        supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", MultiSettleBillTask.class, getClass().getClassLoader(), false, true);
        // Bus is resolved by its plain type key. The supertype is requested as a members binding
        // so that fields declared in AbstractApiWorker are covered as well.
        bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", MultiSettleBillTask.class, getClass().getClassLoader());
    }

    /** Used internally gather all dependencies of the given binding. */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are reported so the linker can check they are satisfied before
        // injectMembers runs.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    /** Injects any {@code @Inject} annotated fields in the given instance, including injections of supertypes. */
    @Override
    public void injectMembers(MultiSettleBillTask object) {
        // After bus is set, injection is delegated to the supertype binding. Without that call,
        // AbstractApiWorker's own @Inject fields would stay uninjected.
        object.bus = bus.get();
        supertype.injectMembers(object);
    }

}
