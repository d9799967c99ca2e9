/*
 * Binds the injected members of ElementPickerFragment for Dagger. attach looks up a Bus binding
 * and the DialogFragment members binding through the linker, and getDependencies reports both.
 * injectMembers fills the bus field, then passes the object on so DialogFragment's own members are
 * injected. attach must run before injectMembers, or both bindings are still null.
 */
package se.vellador.pinchos.pinchogram.fragment.ElementPicker;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ElementPickerFragment$$InjectAdapter extends Binding<ElementPickerFragment> {
    private Binding<Bus> bus;
    private Binding<DialogFragment> supertype;

    public ElementPickerFragment$$InjectAdapter() {
        super(null, "members/se.vellador.pinchos.pinchogram.fragment.ElementPicker.ElementPickerFragment", false,
            ElementPickerFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ElementPickerFragment.class,
            getClass().getClassLoader());
        supertype = (Binding<DialogFragment>) linker.requestBinding(
            "members/androidx.fragment.app.DialogFragment", ElementPickerFragment.class,
            getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(ElementPickerFragment object) {
        // The bus field is package-private, so only a class in this same package can assign it
        // directly like this.
        object.bus = bus.get();
        supertype.injectMembers(object);
    }
}
