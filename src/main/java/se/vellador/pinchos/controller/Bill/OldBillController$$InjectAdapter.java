/*
 * Dagger binding that fills the fields of an OldBillController instance that already exists.
 * attach looks up bindings for the Otto Bus and for the AndroidViewModel supertype's members.
 * getDependencies reports both of these as member-injection dependencies. injectMembers sets the
 * bus field and then hands the object to the supertype binding. attach must run before
 * injectMembers, because both binding fields start out null.
 */
package se.vellador.pinchos.controller.Bill;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class OldBillController$$InjectAdapter extends Binding<OldBillController> {
  private Binding<Bus> bus;
  private Binding<AndroidViewModel> supertype;

  public OldBillController$$InjectAdapter() {
    // Only a members key is given and no provider key, so this binding injects into an instance;
    // it does not construct one.
    super(null, "members/se.vellador.pinchos.controller.Bill.OldBillController", false, OldBillController.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OldBillController.class, getClass().getClassLoader());
    supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", OldBillController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(OldBillController object) {
    // The bus field is package-private in OldBillController, which is what lets this adapter in
    // the same package assign it.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
