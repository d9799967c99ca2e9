package se.vellador.pinchos.viewmodel;

import androidx.lifecycle.MutableLiveData;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A binding for {@link CachedLiveDataStorage}'s members.
 */
public final class CachedLiveDataStorage$$InjectAdapter extends Binding<CachedLiveDataStorage> {
  private Binding<AppStorage> appStorage;
  private Binding<MutableLiveData> supertype;

  public CachedLiveDataStorage$$InjectAdapter() {
    // A members-only binding keyed by "members/" and the full class name.
    super(null, "members/se.vellador.pinchos.viewmodel.CachedLiveDataStorage", false, CachedLiveDataStorage.class);
  }

  /**
   * Requests the bindings for the injected field and the supertype's members.
   */
  @Override
  public void attach(Linker linker) {
    appStorage = (Binding<AppStorage>)linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", CachedLiveDataStorage.class, getClass().getClassLoader());
    // MutableLiveData need not have injections and is treated as a library type.
    supertype = (Binding<MutableLiveData>)linker.requestBinding("members/androidx.lifecycle.MutableLiveData", CachedLiveDataStorage.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Gets the set of known dependencies for members.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // No provider dependencies, since nothing is constructor-injected.
    injectMembersBindings.add(appStorage);
    injectMembersBindings.add(supertype);
  }

  /**
   * Populates the injectable fields, then the supertype's members.
   */
  @Override
  public void injectMembers(CachedLiveDataStorage object) {
    // The field is set before the supertype's members are injected.
    object.appStorage = appStorage.get();
    supertype.injectMembers(object);
  }
}
