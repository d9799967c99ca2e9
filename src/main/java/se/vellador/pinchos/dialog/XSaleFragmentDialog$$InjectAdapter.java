package se.vellador.pinchos.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} implementation which sets fields annotated with @{@link javax.inject.Inject}.
 */
public final class XSaleFragmentDialog$$InjectAdapter extends Binding<XSaleFragmentDialog> {

  // Injected fields.
  private Binding<Bus> bus;

  // Other fields.
  private Binding<BottomSheetDialogFragment> supertype;

  /**
   * Creates a new binding.  During injection any injected fields in
   * {@link XSaleFragmentDialog} or its supertypes will be
   * assigned.
   */
  public XSaleFragmentDialog$$InjectAdapter() {
    // The instance key and members key are both for XSaleFragmentDialog; false marks the binding
    // as not a singleton.
    super("se.vellador.pinchos.dialog.XSaleFragmentDialog", "members/se.vellador.pinchos.dialog.XSaleFragmentDialog", false, XSaleFragmentDialog.class);
  }

  /**
   * Attaches any necessary {@link Binding}s to the specified {@link Linker}.
   */
  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", XSaleFragmentDialog.class, getClass().getClassLoader());
    // Requested with mustHaveInjections false, so a supertype that has no injectable members is
    // accepted.
    supertype = (Binding<BottomSheetDialogFragment>) linker.requestBinding("members/com.google.android.material.bottomsheet.BottomSheetDialogFragment", XSaleFragmentDialog.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds any necessary injectable {@link Binding}s to the specified set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectBindings, Set<Binding<?>> dependentBindings) {
    dependentBindings.add(bus);
    dependentBindings.add(supertype);
  }

  /**
   * Creates a new {@link XSaleFragmentDialog} and injects its members.
   */
  @Override
  public XSaleFragmentDialog get() {
    // The constructor already calls ObjectGraphHelper.inject, so bus is assigned once there and
    // again below.
    XSaleFragmentDialog result = new XSaleFragmentDialog();
    injectMembers(result);
    return result;
  }

  /**
   * Assigns values to any members on the specified {@link XSaleFragmentDialog},
   * according to the binding's declared dependencies.
   */
  @Override
  public void injectMembers(XSaleFragmentDialog object) {
    // This class's own fields are set first, then the supertype's members.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
