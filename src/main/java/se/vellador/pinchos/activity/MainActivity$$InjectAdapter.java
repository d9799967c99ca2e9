/*
 * Dagger binding that creates MainActivity instances and fills their injected fields. attach looks
 * up bindings by key for the Bus, the AppStorage and the members of the AppCompatActivity
 * supertype, and getDependencies reports all three as members-injection dependencies for linking.
 * get and injectMembers then read those bindings, so attach must run first; until then the three
 * fields are null.
 */
package se.vellador.pinchos.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

public final class MainActivity$$InjectAdapter extends Binding<MainActivity> {
    private Binding<Bus> bus;
    private Binding<AppStorage> appStorage;
    private Binding<AppCompatActivity> supertype;

    public MainActivity$$InjectAdapter() {
        // Arguments are the provide key, the members key, false for not a singleton, and
        // MainActivity.class as the object that requires the binding.
        super("se.vellador.pinchos.activity.MainActivity", "members/se.vellador.pinchos.activity.MainActivity", false, MainActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MainActivity.class, getClass().getClassLoader());
        appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", MainActivity.class, getClass().getClassLoader());
        // The supertype's members binding is requested with mustHaveInjections off and library on,
        // so it resolves even when AppCompatActivity has no injected fields of its own.
        supertype = (Binding<AppCompatActivity>) linker.requestBinding("members/androidx.appcompat.app.AppCompatActivity", MainActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(appStorage);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MainActivity get() {
        MainActivity result = new MainActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MainActivity object) {
        object.bus = bus.get();
        object.appStorage = appStorage.get();
        // This class's own fields are set before the supertype's members are injected.
        supertype.injectMembers(object);
    }

}
