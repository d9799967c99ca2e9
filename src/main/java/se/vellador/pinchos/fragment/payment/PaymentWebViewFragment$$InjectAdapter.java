/*
 * Lets a Dagger ObjectGraph create and inject PaymentWebViewFragment. attach asks the linker for
 * the Bus binding and for the Fragment members binding. injectMembers then sets the bus field and
 * hands the object to the supertype binding. attach must run before get or injectMembers, because
 * both bindings start null.
 */
package se.vellador.pinchos.fragment.payment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding} implementation for {@link se.vellador.pinchos.fragment.payment.PaymentWebViewFragment}.
 */
public final class PaymentWebViewFragment$$InjectAdapter extends Binding<PaymentWebViewFragment> {
  private Binding<Bus> bus;
  /**
   * Members-only binding for the Fragment superclass, so superclass field injection runs after
   * this class's own field.
   */
  private Binding<Fragment> supertype;

  public PaymentWebViewFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.payment.PaymentWebViewFragment", "members/se.vellador.pinchos.fragment.payment.PaymentWebViewFragment", false, PaymentWebViewFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PaymentWebViewFragment.class, getClass().getClassLoader());
    // The trailing flags mean the Fragment binding need not have injectable members and is
    // requested as a library binding.
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", PaymentWebViewFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the transitive dependencies of this binding to {@code injectMembersBindings}.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override public PaymentWebViewFragment get() {
    // Creates the fragment with its no-arg constructor, then injects its fields.
    PaymentWebViewFragment result = new PaymentWebViewFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PaymentWebViewFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
