/*
 * Injects the Otto Bus into VenueController's bus field: attach looks up the Bus binding,
 * getDependencies lists it for member injection, and injectMembers assigns it. attach must run
 * before injectMembers.
 */
package se.vellador.pinchos.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class VenueController$$InjectAdapter extends Binding<VenueController>  {
  private Binding<Bus> bus;

  public VenueController$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.controller.VenueController", false, VenueController.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", VenueController.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override public void injectMembers(VenueController object) {
    object.bus = bus.get();
  }

}
