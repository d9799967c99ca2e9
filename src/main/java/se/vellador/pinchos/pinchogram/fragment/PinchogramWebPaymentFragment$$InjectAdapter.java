/*
 * Supplies the Bus dependency to PinchogramWebPaymentFragment instances in Dagger's object graph.
 * attach fetches the Bus binding and the members binding of the androidx Fragment from the Linker,
 * and getDependencies lists both for member injection. get creates a fragment with its no-argument
 * constructor and hands it to injectMembers, which sets bus and then defers to the Fragment
 * binding. That binding is requested in library mode without requiring injections, so Fragment
 * needs no injectable fields of its own.
 */
package se.vellador.pinchos.pinchogram.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PinchogramWebPaymentFragment$$InjectAdapter extends Binding<se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public PinchogramWebPaymentFragment$$InjectAdapter() {
    // The false flag means this binding is not a singleton, so each get call builds a new
    // fragment.
    super("se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment", "members/se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment", false, se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment get() {
    se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment result = new se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
