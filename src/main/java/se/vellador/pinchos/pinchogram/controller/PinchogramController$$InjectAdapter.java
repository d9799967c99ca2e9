/*
 * Dagger binding that makes PinchogramController instances. attach looks up the Bus binding, get
 * builds a controller with its no-argument constructor, and injectMembers then copies the bus into
 * it. attach must run before get or injectMembers, because both read the bus binding it stores.
 */
package se.vellador.pinchos.pinchogram.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PinchogramController$$InjectAdapter extends Binding<PinchogramController> {
    private Binding<Bus> bus;

    public PinchogramController$$InjectAdapter() {
        // The first key lets other bindings request the controller itself, and the second covers
        // member injection. false marks the binding as not a singleton.
        super("se.vellador.pinchos.pinchogram.controller.PinchogramController", "members/se.vellador.pinchos.pinchogram.controller.PinchogramController", false, PinchogramController.class);
    }

    @Override
    public void attach(Linker linker) {
        this.bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PinchogramController.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set1) {
        // bus goes into the second set because it is only needed to inject members, not to
        // construct the object.
        set1.add(this.bus);
    }

    @Override
    public PinchogramController get() {
        PinchogramController result = new PinchogramController();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PinchogramController object) {
        object.bus = this.bus.get();
    }
}
