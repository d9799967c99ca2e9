/*
 * Dagger member-injection binding for VenuesRepository. attach resolves the AppStorage binding
 * through the linker, and getDependencies declares it as a member dependency. injectMembers copies
 * the bound instance into the repository's appStorage field, which stays unset until attach has
 * run.
 */
package se.vellador.pinchos.repository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A binding representing an injectable type.
 */
public final class VenuesRepository$$InjectAdapter extends Binding<VenuesRepository> {

  private Binding<AppStorage> appStorage;

  public VenuesRepository$$InjectAdapter() {
    // The null provide key limits this binding to member injection.
    super(null, "members/se.vellador.pinchos.repository.VenuesRepository", false, VenuesRepository.class);
  }

  public void attach(Linker linker) {
    appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", VenuesRepository.class, getClass().getClassLoader());
  }

  public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
    injectMembers.add(appStorage);
  }

  public void injectMembers(VenuesRepository object) {
    object.appStorage = appStorage.get();
  }
}
