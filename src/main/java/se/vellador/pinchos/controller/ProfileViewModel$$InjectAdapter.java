/*
 * Performs member injection for ProfileViewModel. attach looks up bindings by key for Bus, for
 * AppStorage and for the AndroidViewModel members binding. getDependencies reports all three as
 * member dependencies, and injectMembers fills the two fields from their bindings. attach must run
 * before injectMembers, because the binding fields stay null until then.
 */
package se.vellador.pinchos.controller;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

public final class ProfileViewModel$$InjectAdapter extends Binding<ProfileViewModel> {

  private Binding<Bus> bus;

  private Binding<AppStorage> appStorage;
  private Binding<AndroidViewModel> supertype;

  public ProfileViewModel$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.controller.ProfileViewModel", false, ProfileViewModel.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProfileViewModel.class, getClass().getClassLoader());
    appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", ProfileViewModel.class, getClass().getClassLoader());
    supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", ProfileViewModel.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(appStorage);
    injectMembersBindings.add(supertype);
  }

  /**
   * The view model's own fields are set first, then the supertype binding injects any members
   * declared on AndroidViewModel.
   */
  @Override public void injectMembers(ProfileViewModel object) {
    object.bus = bus.get();
    object.appStorage = appStorage.get();
    supertype.injectMembers(object);
  }

}
