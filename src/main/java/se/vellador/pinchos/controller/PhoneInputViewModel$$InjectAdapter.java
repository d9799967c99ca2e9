/*
 * Fills the bus field of an existing PhoneInputViewModel from the dependency graph, then delegates
 * to the AndroidViewModel members binding for the superclass. With a null provide key and no get
 * override, it cannot create instances itself; it only injects into ones built elsewhere. Both
 * bindings are resolved in attach, which must precede injectMembers.
 */
package se.vellador.pinchos.controller;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PhoneInputViewModel$$InjectAdapter extends Binding<PhoneInputViewModel> {
    private Binding<Bus> bus;
    private Binding<AndroidViewModel> supertype;

    public PhoneInputViewModel$$InjectAdapter() {
        super(null, "members/se.vellador.pinchos.controller.PhoneInputViewModel", false, PhoneInputViewModel.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PhoneInputViewModel.class, getClass().getClassLoader());
        supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", PhoneInputViewModel.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(PhoneInputViewModel object) {
        object.bus = bus.get();
        supertype.injectMembers(object);
    }
}
