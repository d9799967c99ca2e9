/*
 * Dagger member-injection binding for EggBasket. It resolves the Bus binding and the
 * ConstraintLayout supertype binding, then fills the bus field of an existing instance.
 */
package se.vellador.pinchos.view;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} inject adapter for {@link EggBasket}.
 */
public final class EggBasket$$InjectAdapter extends Binding<EggBasket> {

    private Binding<Bus> bus;
    private Binding<ConstraintLayout> supertype;

    /**
     * Creates a new instance of a Dagger Binding for injecting {@link se.vellador.pinchos.view.EggBasket}.
     */
    public EggBasket$$InjectAdapter() {
        // No provide key is passed, so this binding only injects members into an instance it is
        // given and never constructs one.
        super(null, "members/se.vellador.pinchos.view.EggBasket", false, se.vellador.pinchos.view.EggBasket.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // attach must run before injectMembers, because both binding fields stay null until this
        // point.
        bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.view.EggBasket.class, getClass().getClassLoader());
        supertype = (Binding<ConstraintLayout>)linker.requestBinding("members/androidx.constraintlayout.widget.ConstraintLayout", se.vellador.pinchos.view.EggBasket.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(se.vellador.pinchos.view.EggBasket object) {
        object.bus = bus.get();
        // The bus field is set first, then member injection continues up the class hierarchy
        // through the supertype binding.
        supertype.injectMembers(object);
    }

}
