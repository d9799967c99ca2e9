/*
 * Dagger binding that builds WebViewFragment objects and fills in their injected fields. attach
 * asks the linker for the Bus binding and for the members binding of AbstractWebViewFragment.
 * getDependencies reports both of them, and get and injectMembers use them. attach must run before
 * get or injectMembers, since both binding fields start out null.
 */
package se.vellador.pinchos.fragment.web;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class WebViewFragment$$InjectAdapter extends Binding<WebViewFragment> {
    private Binding<Bus> bus;
    private Binding<AbstractWebViewFragment> supertype;

    public WebViewFragment$$InjectAdapter() {
        super("se.vellador.pinchos.fragment.web.WebViewFragment", "members/se.vellador.pinchos.fragment.web.WebViewFragment", false, se.vellador.pinchos.fragment.web.WebViewFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.fragment.web.WebViewFragment.class, getClass().getClassLoader());
        // Requested by its members key, so this binding only fills the superclass fields of an
        // object that already exists and never constructs one.
        supertype = (Binding<AbstractWebViewFragment>) linker.requestBinding("members/se.vellador.pinchos.fragment.web.AbstractWebViewFragment", se.vellador.pinchos.fragment.web.WebViewFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> injectableDependencies, Set<Binding<?>> moduleDependencies) {
        moduleDependencies.add(bus);
        moduleDependencies.add(supertype);
    }

    @Override
    public se.vellador.pinchos.fragment.web.WebViewFragment get() {
        se.vellador.pinchos.fragment.web.WebViewFragment result = new se.vellador.pinchos.fragment.web.WebViewFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(se.vellador.pinchos.fragment.web.WebViewFragment object) {
        object.bus = bus.get();
        // The superclass fields are filled after bus, on the same object.
        supertype.injectMembers(object);
    }

}
