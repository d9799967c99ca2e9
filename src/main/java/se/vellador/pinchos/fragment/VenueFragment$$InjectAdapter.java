/*
 * Provides VenueFragment instances to Dagger and fills their injected members. attach looks up the
 * Bus binding and the members binding of the Fragment supertype through the Linker.
 * getDependencies reports both as members-injection dependencies, so attach must run before get or
 * injectMembers. get builds a fragment with the no-arg constructor and then injects it.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<VenueFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.
 * </ul>
 * <p>Note: This class was generated. Do not modify.
 */
public final class VenueFragment$$InjectAdapter extends Binding<VenueFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public VenueFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.VenueFragment", "members/se.vellador.pinchos.fragment.VenueFragment", false, VenueFragment.class);
  }

  /** {@inheritDoc} */
  @Override 
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", VenueFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", VenueFragment.class, getClass().getClassLoader(), false, true);
  }

  /** {@inheritDoc} */
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /** {@inheritDoc} */
  @Override 
  public VenueFragment get() {
    VenueFragment result = new VenueFragment();
    injectMembers(result);
    return result;
  }

  /** {@inheritDoc} */
  @Override 
  public void injectMembers(VenueFragment object) {
    // The bus field is set first, then the supertype binding injects any members declared on
    // Fragment into the same object.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
