/*
 * Wires ProductListFragment into a Dagger 1 object graph. attach looks up bindings by key for the
 * Otto Bus, the AppStorage model and the members of the Fragment supertype, and getDependencies
 * reports all three so the linker can check them. get builds a fragment with the no-arg
 * constructor and injects it, while injectMembers copies the bus and storage into the fragment's
 * protected fields and then hands over to the supertype binding. attach must run before get or
 * injectMembers, because the three binding fields are null until then.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

public final class ProductListFragment$$InjectAdapter extends Binding<ProductListFragment> {
    private Binding<AppStorage> appStorage;
    private Binding<Bus> bus;
    private Binding<Fragment> supertype;

    public ProductListFragment$$InjectAdapter() {
        // The plain class name is the provider key and the "members/" key is the members-injection
        // key; false marks the binding as not a singleton.
        super("se.vellador.pinchos.fragment.ProductListFragment", "members/se.vellador.pinchos.fragment.ProductListFragment", false, ProductListFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        this.bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProductListFragment.class, getClass().getClassLoader());
        this.appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", ProductListFragment.class, getClass().getClassLoader());
        // The two extra flags ask for the Fragment members binding without requiring it to declare
        // injections of its own.
        this.supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", ProductListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.bus);
        injectMembersBindings.add(this.appStorage);
        injectMembersBindings.add(this.supertype);
    }

    @Override
    public ProductListFragment get() {
        ProductListFragment result = new ProductListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ProductListFragment object) {
        object.bus = this.bus.get();
        object.appStorage = this.appStorage.get();
        // The supertype binding runs last, after this class's own fields are set.
        this.supertype.injectMembers(object);
    }
}
