/*
 * Dagger binding that creates EventsFragment and fills its injected fields. attach resolves
 * bindings for the event bus, the app storage and the superclass's own members. getDependencies
 * reports these bindings to the graph. get and injectMembers then copy the resolved instances into
 * the fragment's protected fields.
 */
package se.vellador.pinchos.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

public final class EventsFragment$$InjectAdapter extends Binding<EventsFragment> {

    private Binding<Bus> bus;
    private Binding<AppStorage> appStorage;
    private Binding<BottomSheetDialogFragment> supertype;

    /**
     * Registers the adapter under the class's provide key and its "members/" key, and marks it as
     * not a singleton, so each get builds a new fragment.
     */
    public EventsFragment$$InjectAdapter() {
        super("se.vellador.pinchos.fragment.EventsFragment", "members/se.vellador.pinchos.fragment.EventsFragment",
                false, EventsFragment.class);
    }

    @Override
    public void attach(Linker linker) {

        // Bindings are looked up by fully qualified key strings, so renaming or moving Bus,
        // AppStorage or the superclass breaks resolution at link time.
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", EventsFragment.class, getClass().getClassLoader());
        appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", EventsFragment.class, getClass().getClassLoader());
        supertype = (Binding<BottomSheetDialogFragment>) linker.requestBinding("members/com.google.android.material.bottomsheet.BottomSheetDialogFragment", EventsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {

        // All three bindings are needed only for member injection, so nothing is added to the
        // get-bindings set.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(appStorage);
        injectMembersBindings.add(supertype);
    }

    @Override
    public EventsFragment get() {

        // Builds the fragment with its no-argument constructor and then injects it.
        EventsFragment result = new EventsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(EventsFragment object) {

        object.bus = bus.get();
        object.appStorage = appStorage.get();
        // Lets the superclass binding inject any members declared above this class after this
        // class's own fields are set.
        supertype.injectMembers(object);
    }
}
