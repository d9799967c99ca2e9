/*
 * Supplies Dagger member injection for BookTableViewModel. attach requests the Bus binding and, as
 * supertype, the members binding of AndroidViewModel, and getDependencies reports both.
 * injectMembers sets the bus field and then lets the supertype binding inject the inherited
 * members. attach must run first, because both binding fields are null until it does.
 */
package se.vellador.pinchos.controller;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BookTableViewModel$$InjectAdapter extends Binding<BookTableViewModel> {
    private Binding<Bus> bus;
    private Binding<AndroidViewModel> supertype;

    public BookTableViewModel$$InjectAdapter() {
        super(null, "members/se.vellador.pinchos.controller.BookTableViewModel", false, BookTableViewModel.class);
    }

    @Override
    public void attach(Linker linker) {
        this.bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BookTableViewModel.class, getClass().getClassLoader());
        this.supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", BookTableViewModel.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> injectionOnly, Set<Binding<?>> dependencies) {
        dependencies.add(this.bus);
        dependencies.add(this.supertype);
    }

    @Override
    public void injectMembers(BookTableViewModel object) {
        object.bus = this.bus.get();
        // The superclass's members are injected after the bus field, through the binding obtained
        // for AndroidViewModel.
        this.supertype.injectMembers(object);
    }
}
