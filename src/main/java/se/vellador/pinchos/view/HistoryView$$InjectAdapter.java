/*
 * Dagger member-injection binding for HistoryView that resolves the Bus binding and assigns it to
 * the view's bus field.
 */
package se.vellador.pinchos.view;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} inject adapter for {@link HistoryView}.
 */
public final class HistoryView$$InjectAdapter extends Binding<HistoryView> {

    private Binding<Bus> bus;

    /**
     * Creates a new instance of a Dagger Binding for injecting {@link se.vellador.pinchos.view.HistoryView}.
     */
    public HistoryView$$InjectAdapter() {
        // No provide key is passed, so this binding injects members of an existing HistoryView and
        // never constructs one.
        super(null, "members/se.vellador.pinchos.view.HistoryView", false, se.vellador.pinchos.view.HistoryView.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Must run before injectMembers, which reads this binding.
        bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.view.HistoryView.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(se.vellador.pinchos.view.HistoryView object) {
        // No supertype binding is requested, so only this class's bus field is filled.
        object.bus = bus.get();
    }

}
