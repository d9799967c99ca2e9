package se.vellador.pinchos.pinchogram.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Members-only binding. The null provide key means it never constructs the abstract class and only
 * injects bus into existing instances.
 */
public final class PinchogramElementController$$InjectAdapter extends Binding<PinchogramElementController> {
    private Binding<Bus> bus;

    public PinchogramElementController$$InjectAdapter() {
        super(null, "members/se.vellador.pinchos.pinchogram.controller.PinchogramElementController", false, PinchogramElementController.class);
    }

    @Override
    public void attach(Linker linker) {
        this.bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PinchogramElementController.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        set2.add(this.bus);
    }

    @Override
    public void injectMembers(PinchogramElementController object) {
        // Sets the public bus field directly on an instance that has already been constructed.
        object.bus = this.bus.get();
    }
}
