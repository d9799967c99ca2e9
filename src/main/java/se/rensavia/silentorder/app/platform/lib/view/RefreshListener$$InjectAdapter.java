/*
 * Dagger binding that fills RefreshListener's injected fields. attach looks up the Bus and
 * AppStorage bindings by key, getDependencies reports both as member-injection dependencies, and
 * injectMembers assigns them straight to the protected fields.
 */
package se.rensavia.silentorder.app.platform.lib.view;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A binding to inject members into a {@code RefreshListener} object.
 */
public final class RefreshListener$$InjectAdapter extends Binding<RefreshListener> {
  private Binding<Bus> field_bus;
  private Binding<AppStorage> field_appStorage;

  public RefreshListener$$InjectAdapter() {
    // The null provide key means this binding only injects members and never builds a
    // RefreshListener itself; it is not a singleton.
    super(null, "members/se.rensavia.silentorder.app.platform.lib.view.RefreshListener", NOT_SINGLETON, RefreshListener.class);
  }

  @Override public void attach(Linker linker) {
    field_bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", RefreshListener.class, getClass().getClassLoader());
    field_appStorage = (Binding<se.rensavia.silentorder.app.platform.common.lib.model.AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", RefreshListener.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(field_bus);
    injectMembersBindings.add(field_appStorage);
  }

  @Override public void injectMembers(RefreshListener object) {
    // attach must have run first, or both field bindings are still null.
    object.bus = field_bus.get();
    object.appStorage = field_appStorage.get();
  }
}
