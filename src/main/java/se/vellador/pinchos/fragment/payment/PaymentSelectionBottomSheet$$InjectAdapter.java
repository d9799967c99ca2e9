/*
 * Dependency-injection binding for PaymentSelectionBottomSheet on Dagger's linker API. attach
 * looks up the bindings for the event bus, app storage and the superclass's members. injectMembers
 * fills the two fields, then delegates to the superclass binding. get builds an instance with the
 * no-argument constructor and injects it.
 */
package se.vellador.pinchos.fragment.payment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A binding {@link Binding<PaymentSelectionBottomSheet> } which is used to set-up the bindings for dependency injecting the class
 */
public final class PaymentSelectionBottomSheet$$InjectAdapter extends Binding<PaymentSelectionBottomSheet> {
  private Binding<Bus> bus;
  private Binding<AppStorage> appStorage;
  private Binding<BottomSheetDialogFragment> supertype;

  public PaymentSelectionBottomSheet$$InjectAdapter() {
    // The class name is the provision key and the members-prefixed name is the injection key.
    // false marks the binding as not a singleton, so each get creates a new sheet.
    super("se.vellador.pinchos.fragment.payment.PaymentSelectionBottomSheet", "members/se.vellador.pinchos.fragment.payment.PaymentSelectionBottomSheet", false, PaymentSelectionBottomSheet.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PaymentSelectionBottomSheet.class, getClass().getClassLoader());
    appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", PaymentSelectionBottomSheet.class, getClass().getClassLoader());
    // Requesting the superclass by its members key lets fields declared higher in the hierarchy be
    // injected too.
    supertype = (Binding<BottomSheetDialogFragment>) linker.requestBinding("members/com.google.android.material.bottomsheet.BottomSheetDialogFragment", PaymentSelectionBottomSheet.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(appStorage);
    injectMembersBindings.add(supertype);
  }

  @Override public PaymentSelectionBottomSheet get() {
    PaymentSelectionBottomSheet result = new PaymentSelectionBottomSheet();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PaymentSelectionBottomSheet object) {
    object.bus = bus.get();
    object.appStorage = appStorage.get();
    // The superclass members are injected after this class's own two fields.
    supertype.injectMembers(object);
  }

}
