package se.vellador.pinchos.viewmodel;

import androidx.lifecycle.MutableLiveData;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A binding for {@link CachedListLiveDataStorage}'s members.
 */
public final class CachedListLiveDataStorage$$InjectAdapter extends Binding<CachedListLiveDataStorage> {
  private Binding<AppStorage> appStorage;
  private Binding<MutableLiveData> supertype;

  public CachedListLiveDataStorage$$InjectAdapter() {
    // There is no provide key, only a members key. The members key must be "members/" plus this
    // class's full name.
    super(null, "members/se.vellador.pinchos.viewmodel.CachedListLiveDataStorage", false, CachedListLiveDataStorage.class);
  }

  /**
   * Requests the bindings for the injected field and the supertype's members.
   */
  @Override
  public void attach(Linker linker) {
    // Binds by the full type name of AppStorage.
    appStorage = (Binding<AppStorage>)linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", CachedListLiveDataStorage.class, getClass().getClassLoader());
    // The flags mean MutableLiveData need not have injections and is treated as a library type.
    supertype = (Binding<MutableLiveData>)linker.requestBinding("members/androidx.lifecycle.MutableLiveData", CachedListLiveDataStorage.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Gets the set of known dependencies for members.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are added, because nothing here is constructor-injected.
    injectMembersBindings.add(appStorage);
    injectMembersBindings.add(supertype);
  }

  /**
   * Populates the injectable fields, then the supertype's members.
   */
  @Override
  public void injectMembers(CachedListLiveDataStorage object) {
    // Sets this class's field first, then injects the supertype's members.
    object.appStorage = appStorage.get();
    supertype.injectMembers(object);
  }
}
