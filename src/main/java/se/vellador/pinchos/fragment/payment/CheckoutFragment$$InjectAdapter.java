/*
 * Dagger binding that builds a CheckoutFragment and fills its injected members. attach resolves
 * the Bus binding and the Fragment members binding through the Linker, and injectMembers sets the
 * bus field and then hands the object to the supertype binding.
 */
package se.vellador.pinchos.fragment.payment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CheckoutFragment$$InjectAdapter extends Binding<CheckoutFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public CheckoutFragment$$InjectAdapter() {
    // The members/ key identifies member injection, and false marks this binding as not a
    // singleton.
    super("se.vellador.pinchos.fragment.payment.CheckoutFragment", "members/se.vellador.pinchos.fragment.payment.CheckoutFragment", false, CheckoutFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", CheckoutFragment.class, getClass().getClassLoader());
    // The trailing false and true let Fragment resolve even though it declares no injectable
    // members of its own.
    supertype = (Binding<Fragment>)linker.requestBinding("members/androidx.fragment.app.Fragment", CheckoutFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CheckoutFragment get() {
    CheckoutFragment result = new CheckoutFragment();
    // The new instance is injected right away, so callers always receive it with bus set.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CheckoutFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
