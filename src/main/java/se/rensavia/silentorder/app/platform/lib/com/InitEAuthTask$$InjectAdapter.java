/*
 * Dagger binding that fills the injected members of an InitEAuthTask instance. attach resolves the
 * Bus binding and the members binding of AbstractApiWorker. getDependencies lists both so the
 * linker can check them. injectMembers assigns bus first and then lets the superclass binding fill
 * the inherited members of the same object.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Bindings for task classes
 *
 */
public final class InitEAuthTask$$InjectAdapter extends Binding<InitEAuthTask> {
  private Binding<Bus> bus;
  private Binding<AbstractApiWorker> supertype;

  public InitEAuthTask$$InjectAdapter() {
    // Only a members key is registered, with no provide key, so this binding injects fields into
    // instances built elsewhere.
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.InitEAuthTask", false, InitEAuthTask.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InitEAuthTask.class, getClass().getClassLoader());
    supertype = (Binding<AbstractApiWorker>) linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", InitEAuthTask.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(InitEAuthTask object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
