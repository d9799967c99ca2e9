/*
 * Supplies members injection for SettleBillTask. attach obtains bindings for the Bus, an
 * activity-qualified Context and the AbstractApiWorker members, and getDependencies reports all
 * three. injectMembers sets bus and context before the superclass binding fills its own fields.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SettleBillTask$$InjectAdapter extends Binding<SettleBillTask> {
  private Binding<Bus> bus;
  private Binding<Context> context;
  private Binding<AbstractApiWorker> supertype;

  public SettleBillTask$$InjectAdapter() {
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.SettleBillTask", false, SettleBillTask.class);
  }
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", SettleBillTask.class, getClass().getClassLoader());
    // The key carries the ForActivity qualifier, so only a Context bound with that qualifier
    // satisfies it, not a plain Context.
    context = (Binding<Context>)linker.requestBinding("@se.rensavia.silentorder.app.platform.common.lib.module.ForActivity()/android.content.Context", SettleBillTask.class, getClass().getClassLoader());
    supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", SettleBillTask.class, getClass().getClassLoader(), false, true);
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(context);
    injectMembersBindings.add(supertype);
  }
  /**
   * attach must run first, because until then the binding fields are null.
   */
  @Override public void injectMembers(SettleBillTask object) {
    object.bus = bus.get();
    object.context = context.get();
    supertype.injectMembers(object);
  }
}
