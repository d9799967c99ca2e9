/*
 * Injects the bus field into an existing GiftCardViewModel, then passes the same object to the
 * AndroidViewModel members binding so superclass members are filled as well. The provide key is
 * null and get is not overridden, so this binding only fills in instances created elsewhere.
 * attach must run first so that both bindings are set before injectMembers.
 */
package se.vellador.pinchos.controller;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class GiftCardViewModel$$InjectAdapter extends Binding<GiftCardViewModel> {
  private Binding<Bus> bus;
  private Binding<AndroidViewModel> supertype;

  public GiftCardViewModel$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.controller.GiftCardViewModel", false, GiftCardViewModel.class);
  }

  /**
   * Used to link the related bindings.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", GiftCardViewModel.class, getClass().getClassLoader());
    supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", GiftCardViewModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(GiftCardViewModel object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
