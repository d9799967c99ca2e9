/*
 * Dagger binding that builds PayBillBottomSheetFragment instances and fills their injected
 * members. attach resolves two bindings from the linker, one for the Bus and one for the members
 * of BottomSheetDialogFragment. getDependencies reports both, so they must be linked before get or
 * injectMembers runs. Until attach has run, both fields are null.
 */
package se.vellador.pinchos.fragment.payment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code PayBillBottomSheetFragment's} Injectable dependencies.
 * Scroll down to see Members in {@code PayBillBottomSheetFragment} that
 * this Adapter injects.
 */
public final class PayBillBottomSheetFragment$$InjectAdapter extends Binding<PayBillBottomSheetFragment> {
  private Binding<Bus> bus;
  private Binding<BottomSheetDialogFragment> supertype;

  public PayBillBottomSheetFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.payment.PayBillBottomSheetFragment", "members/se.vellador.pinchos.fragment.payment.PayBillBottomSheetFragment", false, PayBillBottomSheetFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PayBillBottomSheetFragment.class, getClass().getClassLoader());
    // The "members/" key asks for members injection of the superclass rather than for a provider
    // of it, so inherited injectable fields get filled too.
    supertype = (Binding<BottomSheetDialogFragment>) linker.requestBinding("members/com.google.android.material.bottomsheet.BottomSheetDialogFragment", PayBillBottomSheetFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PayBillBottomSheetFragment get() {
    // Creates the fragment with its no-argument constructor and then injects it, so callers get a
    // fully populated instance.
    PayBillBottomSheetFragment result = new PayBillBottomSheetFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PayBillBottomSheetFragment object) {
    // Sets this class's own field first, then lets the supertype binding handle any fields
    // declared higher in the hierarchy.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
