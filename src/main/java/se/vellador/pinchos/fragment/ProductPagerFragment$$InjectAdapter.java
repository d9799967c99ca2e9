/*
 * Wires ProductPagerFragment into a Dagger 1 object graph. attach looks up the Otto Bus binding
 * and the Fragment supertype's members binding, and getDependencies reports both to the linker.
 * get constructs a fragment and injects it, while injectMembers sets the bus field and then hands
 * over to the supertype binding. attach has to run first, because both binding fields stay null
 * until then.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ProductPagerFragment$$InjectAdapter extends Binding<ProductPagerFragment> {
    private Binding<Bus> bus;
    private Binding<Fragment> supertype;

    public ProductPagerFragment$$InjectAdapter() {
        super("se.vellador.pinchos.fragment.ProductPagerFragment", "members/se.vellador.pinchos.fragment.ProductPagerFragment", false, ProductPagerFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        this.bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProductPagerFragment.class, getClass().getClassLoader());
        // The extra flags let the Fragment members binding resolve without Fragment declaring any
        // injections.
        this.supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", ProductPagerFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.bus);
        injectMembersBindings.add(this.supertype);
    }

    @Override
    public ProductPagerFragment get() {
        ProductPagerFragment result = new ProductPagerFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ProductPagerFragment object) {
        object.bus = this.bus.get();
        this.supertype.injectMembers(object);
    }
}
