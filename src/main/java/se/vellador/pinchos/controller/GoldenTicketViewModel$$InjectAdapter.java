/*
 * Injects the bus field into an existing GoldenTicketViewModel, then passes the object to the
 * AndroidViewModel members binding so superclass members are filled too. With a null provide key
 * and no get override, this binding never creates a view model itself. attach must have run so
 * that both bindings are set before injectMembers.
 */
package se.vellador.pinchos.controller;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class GoldenTicketViewModel$$InjectAdapter extends Binding<GoldenTicketViewModel> {
  private Binding<Bus> bus;
  private Binding<AndroidViewModel> supertype;

  public GoldenTicketViewModel$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.controller.GoldenTicketViewModel", false, GoldenTicketViewModel.class);
  }

  /**
   * Used to link the related bindings.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", GoldenTicketViewModel.class, getClass().getClassLoader());
    supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", GoldenTicketViewModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(GoldenTicketViewModel object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
