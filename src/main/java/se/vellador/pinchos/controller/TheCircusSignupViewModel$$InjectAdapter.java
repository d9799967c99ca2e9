/*
 * Injects TheCircusSignupViewModel's fields. attach resolves bindings for the Otto Bus and for the
 * members of the AndroidViewModel supertype, getDependencies reports both as member-injection
 * dependencies, and injectMembers sets bus and then runs the supertype's injection. attach must
 * run first, since both bindings are null until then.
 */
package se.vellador.pinchos.controller;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TheCircusSignupViewModel$$InjectAdapter extends Binding<TheCircusSignupViewModel> {
  private Binding<Bus> bus;
  private Binding<AndroidViewModel> supertype;

  public TheCircusSignupViewModel$$InjectAdapter() {
    // The null provide key makes this a members-only binding: it fills an existing instance and
    // never constructs one.
    super(null, "members/se.vellador.pinchos.controller.TheCircusSignupViewModel", false, TheCircusSignupViewModel.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TheCircusSignupViewModel.class, getClass().getClassLoader());
    supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", TheCircusSignupViewModel.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(TheCircusSignupViewModel object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
