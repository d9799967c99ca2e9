/*
 * Dagger members-injection binding for AbstractPaymentFragment. attach resolves a Bus binding and
 * the DialogFragment members binding through the Linker, and getDependencies reports both as field
 * dependencies. injectMembers then fills the bus field and hands the object to the supertype
 * binding.
 */
package se.vellador.pinchos.fragment.payment;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AbstractPaymentFragment$$InjectAdapter extends Binding<AbstractPaymentFragment> {
  private Binding<Bus> bus;
  private Binding<DialogFragment> supertype;

  public AbstractPaymentFragment$$InjectAdapter() {
    // The null provide key means this binding can only inject members, not create instances; false
    // marks it as not a singleton.
    super(null, "members/se.vellador.pinchos.fragment.payment.AbstractPaymentFragment", false, AbstractPaymentFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AbstractPaymentFragment.class, getClass().getClassLoader());
    // The members/ key asks for the superclass's members-injection binding, so inherited @Inject
    // fields get filled too.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", AbstractPaymentFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectFieldsBindings) {
    injectFieldsBindings.add(bus);
    injectFieldsBindings.add(supertype);
  }

  @Override
  public void injectMembers(AbstractPaymentFragment object) {
    object.bus = bus.get();
    // Runs after this class's own field, so the superclass chain is injected on the same object.
    supertype.injectMembers(object);
  }

}
