/*
 * Dagger binding that fills the injected fields of a FetchDeliveryTimeTask. attach resolves the
 * Bus binding and the AbstractApiWorker members binding, getDependencies reports both, and
 * injectMembers uses them, so attach must run first.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FetchDeliveryTimeTask$$InjectAdapter extends Binding<FetchDeliveryTimeTask> {
  private Binding<Bus> bus;
  private Binding<AbstractApiWorker> supertype;

  public FetchDeliveryTimeTask$$InjectAdapter() {
    // The null provide key makes this binding members-only: it has no get() and only fills a task
    // built elsewhere.
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.FetchDeliveryTimeTask", false, FetchDeliveryTimeTask.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchDeliveryTimeTask.class, getClass().getClassLoader());
    supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", FetchDeliveryTimeTask.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(FetchDeliveryTimeTask object) {
    object.bus = bus.get();
    // Delegating after setting bus also fills the injected fields declared in AbstractApiWorker.
    supertype.injectMembers(object);
  }

}
