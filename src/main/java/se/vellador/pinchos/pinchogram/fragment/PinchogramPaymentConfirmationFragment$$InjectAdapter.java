/*
 * Supplies the Bus dependency to PinchogramPaymentConfirmationFragment instances in Dagger's
 * object graph. attach resolves two bindings from the Linker: the Bus, by its class-name key, and
 * the members binding of AbstractPinchogramFragment. getDependencies reports both, so attach has
 * to run before get or injectMembers use them. get builds a fragment with its no-argument
 * constructor and passes it to injectMembers, which sets this class's bus field and then lets the
 * parent binding fill the inherited fields.
 */
package se.vellador.pinchos.pinchogram.fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PinchogramPaymentConfirmationFragment$$InjectAdapter extends Binding<se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment> {
  private Binding<Bus> bus;
  private Binding<se.vellador.pinchos.pinchogram.fragment.AbstractPinchogramFragment> supertype;

  public PinchogramPaymentConfirmationFragment$$InjectAdapter() {
    // The first key is the one used for provision and the second is the members-only key. The
    // false flag marks the binding as not a singleton, so each get call builds a new fragment.
    super("se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment", "members/se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment", false, se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment.class, getClass().getClassLoader());
    supertype = (Binding<se.vellador.pinchos.pinchogram.fragment.AbstractPinchogramFragment>) linker.requestBinding("members/se.vellador.pinchos.pinchogram.fragment.AbstractPinchogramFragment", se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment get() {
    se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment result = new se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
