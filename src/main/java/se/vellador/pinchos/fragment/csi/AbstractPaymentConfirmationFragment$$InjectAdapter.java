/*
 * Wires Dagger member injection into AbstractPaymentConfirmationFragment. attach looks up the Bus
 * binding and the members binding of the Fragment supertype through the Linker, and
 * getDependencies reports both as member dependencies. injectMembers sets the bus field and then
 * hands the object to the supertype binding. attach must run before injectMembers, because both
 * bindings stay null until then.
 */
package se.vellador.pinchos.fragment.csi;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * injectable Class Adapter.
 */
public final class AbstractPaymentConfirmationFragment$$InjectAdapter extends Binding<AbstractPaymentConfirmationFragment> {

  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public AbstractPaymentConfirmationFragment$$InjectAdapter() {
    // The null provide key means this binding only fills members of existing instances, and false
    // marks it as not singleton.
    super(null, "members/se.vellador.pinchos.fragment.csi.AbstractPaymentConfirmationFragment", false, AbstractPaymentConfirmationFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AbstractPaymentConfirmationFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", AbstractPaymentConfirmationFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AbstractPaymentConfirmationFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
