package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the bus field of an existing RequestLoginTokenBySmsTask. It is used through
 * ObjectGraphHelper after construction and never constructs the task itself.
 */
public final class RequestLoginTokenBySmsTask$$InjectAdapter extends Binding<RequestLoginTokenBySmsTask> {
    /*members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker*/
    private Binding<AbstractApiWorker> supertype;
    /*com.squareup.otto.Bus*/
    private Binding<Bus> bus;

    public RequestLoginTokenBySmsTask$$InjectAdapter() {
        super(null, "members/se.rensavia.silentorder.app.platform.lib.com.RequestLoginTokenBySmsTask", NOT_SINGLETON, RequestLoginTokenBySmsTask.class);
    }

    /** Used internally to link bindings/providers together at run time according to their dependency graph. */
    @Override @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        /*members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker*/
        supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", RequestLoginTokenBySmsTask.class, getClass().getClassLoader(), false, true);
        // Bus is resolved by type. The supertype is requested as a members binding so that
        // AbstractApiWorker's own fields are injected too.
        bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", RequestLoginTokenBySmsTask.class, getClass().getClassLoader());
    }

    /** Used internally gather all dependencies of the given binding. */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Reporting both bindings lets the linker confirm they resolve before injectMembers runs.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    /** Injects any {@code @Inject} annotated fields in the given instance, including injections of supertypes. */
    @Override
    public void injectMembers(RequestLoginTokenBySmsTask object) {
        // Sets bus and then delegates to the supertype binding. Dropping that call would leave
        // fields declared in AbstractApiWorker uninjected.
        object.bus = bus.get();
        supertype.injectMembers(object);
    }

}
