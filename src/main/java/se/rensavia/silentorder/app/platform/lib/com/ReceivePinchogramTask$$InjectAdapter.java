package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Binding that injects the bus field of an existing ReceivePinchogramTask. NOT_SINGLETON applies,
 * and the task itself is created with new.
 */
public final class ReceivePinchogramTask$$InjectAdapter extends Binding<ReceivePinchogramTask> {
    /*members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker*/
    private Binding<AbstractApiWorker> supertype;
    /*com.squareup.otto.Bus*/
    private Binding<Bus> bus;

    public ReceivePinchogramTask$$InjectAdapter() {
        super(null, "members/se.rensavia.silentorder.app.platform.lib.com.ReceivePinchogramTask", NOT_SINGLETON, ReceivePinchogramTask.class);
    }

    /** Used internally to link bindings/providers together at run time according to their dependency graph. */
    @Override @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        /*members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker*/
        supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", ReceivePinchogramTask.class, getClass().getClassLoader(), false, true);
        // Bus is looked up by its type key. The supertype binding covers fields declared in
        // AbstractApiWorker.
        bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", ReceivePinchogramTask.class, getClass().getClassLoader());
    }

    /** Used internally gather all dependencies of the given binding. */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are reported so the linker can verify them before injectMembers is called.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    /** Injects any {@code @Inject} annotated fields in the given instance, including injections of supertypes. */
    @Override
    public void injectMembers(ReceivePinchogramTask object) {
        // The subclass field is set first, then injection is delegated upward. Removing the
        // delegation would leave AbstractApiWorker's @Inject fields uninjected.
        object.bus = bus.get();
        supertype.injectMembers(object);
    }

}
