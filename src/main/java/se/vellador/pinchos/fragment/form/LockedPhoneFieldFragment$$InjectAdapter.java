/*
 * Connects LockedPhoneFieldFragment to a Dagger object graph. attach looks up the Otto Bus binding
 * and the member-injection binding of ValidatedFormTextFieldFragment. getDependencies reports both
 * as member-injection dependencies. get builds a fragment and runs injectMembers, which sets bus
 * and then lets the supertype binding fill the inherited fields. attach has to run before get or
 * injectMembers, because until then both binding fields are null.
 */
package se.vellador.pinchos.fragment.form;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LockedPhoneFieldFragment$$InjectAdapter extends Binding<LockedPhoneFieldFragment> {
  private Binding<com.squareup.otto.Bus> bus;
  private Binding<ValidatedFormTextFieldFragment> supertype;

  public LockedPhoneFieldFragment$$InjectAdapter() {
    // Passes the provide key, the members key and false for the singleton flag, so each get call
    // builds a new fragment.
    super("se.vellador.pinchos.fragment.form.LockedPhoneFieldFragment", "members/se.vellador.pinchos.fragment.form.LockedPhoneFieldFragment", false, LockedPhoneFieldFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LockedPhoneFieldFragment.class, getClass().getClassLoader());
    supertype = (Binding<ValidatedFormTextFieldFragment>) linker.requestBinding("members/se.vellador.pinchos.fragment.form.ValidatedFormTextFieldFragment", LockedPhoneFieldFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LockedPhoneFieldFragment get() {
    LockedPhoneFieldFragment result = new LockedPhoneFieldFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LockedPhoneFieldFragment object) {
    // The own field is set first, then the inherited members are injected through the supertype
    // binding.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
