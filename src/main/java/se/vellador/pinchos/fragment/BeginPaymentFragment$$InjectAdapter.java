/*
 * Dagger binding that builds BeginPaymentFragment instances and fills their injected Bus field.
 * attach resolves the Bus binding and the members binding for Fragment from the linker, and
 * getDependencies reports both as members-injection dependencies. attach must run before get or
 * injectMembers, because both fields stay null until then.
 */
package se.vellador.pinchos.fragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Accessor for members injected into instances of
 * se.vellador.pinchos.fragment.BeginPaymentFragment.
 */
public final class BeginPaymentFragment$$InjectAdapter extends Binding<se.vellador.pinchos.fragment.BeginPaymentFragment> {
  private Binding<com.squareup.otto.Bus> bus;
  private Binding<androidx.fragment.app.Fragment> supertype;

  public BeginPaymentFragment$$InjectAdapter() {
    // NOT_SINGLETON means each call to get builds a new fragment.
    super("se.vellador.pinchos.fragment.BeginPaymentFragment", "members/se.vellador.pinchos.fragment.BeginPaymentFragment", NOT_SINGLETON, se.vellador.pinchos.fragment.BeginPaymentFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.fragment.BeginPaymentFragment.class, getClass().getClassLoader());
    // The "members/" key asks for field injection of the Fragment superclass, not a provider of
    // Fragment instances.
    supertype = (Binding<androidx.fragment.app.Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", se.vellador.pinchos.fragment.BeginPaymentFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public se.vellador.pinchos.fragment.BeginPaymentFragment get() {
    // Builds the fragment, then injects its members.
    se.vellador.pinchos.fragment.BeginPaymentFragment result = new se.vellador.pinchos.fragment.BeginPaymentFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(se.vellador.pinchos.fragment.BeginPaymentFragment object) {
    // The bus is fetched on every injection, and then the superclass members are filled.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
