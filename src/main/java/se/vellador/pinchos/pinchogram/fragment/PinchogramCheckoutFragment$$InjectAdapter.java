/*
 * Supplies and injects PinchogramCheckoutFragment for Dagger: attach looks up the Bus binding and
 * the Fragment members binding from the linker, and getDependencies reports both. injectMembers
 * sets the bus field, then hands the instance to the Fragment members binding. get builds a
 * fragment with the no-argument constructor and injects it the same way. attach must run before
 * get or injectMembers, since both read the fields it sets.
 */
package se.vellador.pinchos.pinchogram.fragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * WARNING - This class is generated. Do not modify.
 */
public final class PinchogramCheckoutFragment$$InjectAdapter extends Binding<PinchogramCheckoutFragment> {
  private Binding<com.squareup.otto.Bus> bus;
  private Binding<androidx.fragment.app.Fragment> supertype;

  public PinchogramCheckoutFragment$$InjectAdapter() {
      // Passes the provide key, the "members/" key for field injection, false for a non-singleton
      // binding, and the class that needs it.
      super("se.vellador.pinchos.pinchogram.fragment.PinchogramCheckoutFragment", "members/se.vellador.pinchos.pinchogram.fragment.PinchogramCheckoutFragment", false, PinchogramCheckoutFragment.class);
    }



  @Override public void attach(Linker linker) {
      bus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", PinchogramCheckoutFragment.class, getClass().getClassLoader());
      supertype = (Binding<androidx.fragment.app.Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", PinchogramCheckoutFragment.class, getClass().getClassLoader(), false, true);
    }

  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersBindings2) {
      injectMembersBindings2.add(bus);
      injectMembersBindings2.add(supertype);
  }

  @Override public PinchogramCheckoutFragment get() {
      PinchogramCheckoutFragment result = new PinchogramCheckoutFragment();
      injectMembers(result);
      return result;
    }

  @Override public void injectMembers(PinchogramCheckoutFragment object) {
      object.bus = bus.get();

      supertype.injectMembers(object);

    }

}
