/*
 * Supplies Dagger member injection for AbstractFlowController. attach looks up the Bus and
 * AppStorage bindings by key through the linker, and getDependencies reports both so the graph can
 * link them. injectMembers then copies each binding's current value into the controller's fields.
 * attach must run before injectMembers, since both binding fields stay null until it does.
 */
package se.vellador.pinchos.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

public final class AbstractFlowController$$InjectAdapter extends Binding<AbstractFlowController> {
    private Binding<AppStorage> appStorage;
    private Binding<Bus> bus;

    public AbstractFlowController$$InjectAdapter() {
        // The null provide key means this binding only fills fields of an instance that already
        // exists and never constructs one.
        super(null, "members/se.vellador.pinchos.controller.AbstractFlowController", false, AbstractFlowController.class);
    }

    @Override
    public void attach(Linker linker) {
        this.bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AbstractFlowController.class, getClass().getClassLoader());
        this.appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", AbstractFlowController.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> injectionOnly, Set<Binding<?>> dependencies) {
        dependencies.add(this.bus);
        dependencies.add(this.appStorage);
    }

    @Override
    public void injectMembers(AbstractFlowController object) {
        object.bus = this.bus.get();
        object.appStorage = this.appStorage.get();
    }
}
