/*
 * Dagger binding that creates PaymentDialogFragment instances and injects their Bus field. attach
 * must run first to resolve the Bus binding and the members binding of DialogFragment.
 * getDependencies declares both for members injection, and injectMembers sets the Bus before
 * delegating to the superclass binding.
 */
package se.vellador.pinchos.fragment.payment;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code PaymentDialogFragment's} Injectable dependencies.
 * Scroll down to see Members in {@code PaymentDialogFragment} that
 * this Adapter injects.
 */
public final class PaymentDialogFragment$$InjectAdapter extends Binding<PaymentDialogFragment> {
  private Binding<Bus> bus;
  private Binding<DialogFragment> supertype;

  public PaymentDialogFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.payment.PaymentDialogFragment", "members/se.vellador.pinchos.fragment.payment.PaymentDialogFragment", false, PaymentDialogFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PaymentDialogFragment.class, getClass().getClassLoader());
    // Requests members injection for DialogFragment, so any injectable superclass fields are
    // filled after this class's field.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", PaymentDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PaymentDialogFragment get() {
    // Builds with the no-argument constructor, then injects, so get returns a ready instance.
    PaymentDialogFragment result = new PaymentDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PaymentDialogFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
