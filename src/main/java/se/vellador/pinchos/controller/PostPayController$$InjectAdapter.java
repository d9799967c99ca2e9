package se.vellador.pinchos.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 *
 * A binding for {@code se.vellador.pinchos.controller.PostPayController}.
 *
 */
public final class PostPayController$$InjectAdapter extends Binding<PostPayController> {
    /**
     * These fields are null until attach runs, and injectMembers depends on them being set.
     */
    private Binding<Bus> bus;
    private Binding<AppStorage> appStorage;

    /**
     * Creates a new binding to {@code se.vellador.pinchos.controller.PostPayController}.
     */
    public PostPayController$$InjectAdapter() {
        // The first key allows get() to provide the class and the second allows members injection.
        // NOT_SINGLETON means every get() builds a new controller.
        super("se.vellador.pinchos.controller.PostPayController", "members/se.vellador.pinchos.controller.PostPayController", NOT_SINGLETON, PostPayController.class);
    }

    /**
     * Links this binding using the exact injection type specified in the constructor. All
     * dependencies must be included in the {@code attach} method. After attaching, all
     * dependencies in the {@code injectMembers} method must be attached to their providers.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Bindings are looked up by fully qualified class name, so these strings must match the
        // Bus and AppStorage keys exactly.
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PostPayController.class, getClass().getClassLoader());
        appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", PostPayController.class, getClass().getClassLoader());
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
        // Both dependencies are field injections and the constructor takes no arguments, so
        // getBindings is left unchanged.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(appStorage);
    }

    /**
     * Creates a new {@code PostPayController} and injects its members.
     */
    @Override
    public PostPayController get() {
        // The constructor runs in full first, including its app state listener registration, and
        // only then are the fields assigned.
        PostPayController result = new PostPayController();
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields and methods of {@code object}. Subclass implementations
     * should invoke the supertype's {@code injectMembers} method so that supertype bindings can
     * inject their fields and methods.
     */
    @Override
    public void injectMembers(PostPayController object) {
        object.bus = bus.get();
        object.appStorage = appStorage.get();
    }

}
