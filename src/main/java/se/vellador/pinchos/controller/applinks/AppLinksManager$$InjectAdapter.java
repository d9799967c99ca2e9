/*
 * Dagger binding that injects the members of AppLinksManager. attach looks up the Otto Bus binding
 * and the members binding of the AndroidViewModel supertype, getDependencies reports both to the
 * graph, and injectMembers sets the bus field before handing the object to the supertype binding.
 * attach must run before injectMembers, because both binding fields stay null until then.
 */
package se.vellador.pinchos.controller.applinks;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AppLinksManager$$InjectAdapter extends Binding<AppLinksManager> {
    private Binding<Bus> bus;
    private Binding<AndroidViewModel> supertype;

    public AppLinksManager$$InjectAdapter() {
        super(null, "members/se.vellador.pinchos.controller.applinks.AppLinksManager", false, AppLinksManager.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AppLinksManager.class, getClass().getClassLoader());
        supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", AppLinksManager.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(AppLinksManager object) {
        object.bus = bus.get();
        supertype.injectMembers(object);
    }
}
