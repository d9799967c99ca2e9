package se.vellador.pinchos.fragment.login;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding of {@link LoginPhoneNumberFragment}
 * to its dependencies.
 */
public final class LoginPhoneNumberFragment$$InjectAdapter
        extends Binding<LoginPhoneNumberFragment> {
    private Binding<Bus> bus;
    private Binding<Fragment> supertype;

    public LoginPhoneNumberFragment$$InjectAdapter() {
        // The first key is the provide key and the second, prefixed "members/", is the
        // members-injection key. false marks the binding as not a singleton.
        super("se.vellador.pinchos.fragment.login.LoginPhoneNumberFragment", "members/se.vellador.pinchos.fragment.login.LoginPhoneNumberFragment", false, LoginPhoneNumberFragment.class);
    }

    /**
     * Links this binding's dependencies to their values in the Linker.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LoginPhoneNumberFragment.class, getClass().getClassLoader());
        // Links Fragment's members binding so that injections declared higher up the hierarchy
        // also run. The false flag allows Fragment to have no injectable members.
        supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", LoginPhoneNumberFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Adds all dependencies of this binding to the given set.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are members-injection dependencies, since construction takes no arguments.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns a new instance of this binding with its dependencies injected.
     */
    @Override
    public LoginPhoneNumberFragment get() {
        LoginPhoneNumberFragment result = new LoginPhoneNumberFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects the dependencies of the given {@code object} with their values.
     */
    @Override
    public void injectMembers( LoginPhoneNumberFragment object ) {
        object.bus = bus.get();
        // This class's own field is set first, then the supertype's members.
        supertype.injectMembers(object);
    }
}
