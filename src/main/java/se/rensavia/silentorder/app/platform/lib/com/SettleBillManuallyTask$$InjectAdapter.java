/*
 * Supplies members injection for SettleBillManuallyTask. attach obtains the Bus binding and the
 * AbstractApiWorker members binding, and getDependencies reports both. injectMembers sets bus and
 * then lets the superclass binding fill the fields AbstractApiWorker declares. attach must run
 * first, because both binding fields start out null.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SettleBillManuallyTask$$InjectAdapter extends Binding<SettleBillManuallyTask> {
  private Binding<Bus> bus;
  private Binding<AbstractApiWorker> supertype;

  public SettleBillManuallyTask$$InjectAdapter() {
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.SettleBillManuallyTask", false, SettleBillManuallyTask.class);
  }
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", SettleBillManuallyTask.class, getClass().getClassLoader());
    supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", SettleBillManuallyTask.class, getClass().getClassLoader(), false, true);
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }
  @Override public void injectMembers(SettleBillManuallyTask object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
