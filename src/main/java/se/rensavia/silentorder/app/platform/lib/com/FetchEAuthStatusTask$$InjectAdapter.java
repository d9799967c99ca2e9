/*
 * Dagger binding that fills the injected fields of a FetchEAuthStatusTask. attach resolves the Bus
 * binding and the AbstractApiWorker members binding, getDependencies reports both as
 * members-injection needs, and injectMembers reads them, so attach must come first.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FetchEAuthStatusTask$$InjectAdapter extends Binding<FetchEAuthStatusTask> {
  private Binding<Bus> bus;
  private Binding<AbstractApiWorker> supertype;

  public FetchEAuthStatusTask$$InjectAdapter() {
    // The null provide key makes this binding members-only, with no get(), so it never builds a
    // task itself.
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.FetchEAuthStatusTask", false, FetchEAuthStatusTask.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchEAuthStatusTask.class, getClass().getClassLoader());
    supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", FetchEAuthStatusTask.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(FetchEAuthStatusTask object) {
    object.bus = bus.get();
    // The supertype binding fills the injected fields declared in AbstractApiWorker after bus is
    // set.
    supertype.injectMembers(object);
  }

}
