/*
 * Dagger binding that injects an existing VenueViewModel. attach requests a binding for the Otto
 * Bus and one for the AndroidViewModel supertype's members, and getDependencies declares both.
 * injectMembers assigns the package-private bus field and then lets the supertype binding inject
 * inherited members. Both fields are null until attach has run, so the linker must call attach
 * before any injection.
 */
package se.vellador.pinchos.controller;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class VenueViewModel$$InjectAdapter extends Binding<VenueViewModel> {
  private Binding<Bus> bus;
  private Binding<AndroidViewModel> supertype;

  public VenueViewModel$$InjectAdapter() {
    // A null provider key with a members key means this binding only fills fields and never
    // creates instances.
    super(null, "members/se.vellador.pinchos.controller.VenueViewModel", false, VenueViewModel.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", VenueViewModel.class, getClass().getClassLoader());
    supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", VenueViewModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(VenueViewModel object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
