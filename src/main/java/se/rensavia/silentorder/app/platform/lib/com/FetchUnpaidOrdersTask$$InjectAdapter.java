/*
 * Dagger binding that fills the injected members of a FetchUnpaidOrdersTask instance. attach asks
 * the linker for the Bus binding and for the members binding of AbstractApiWorker. getDependencies
 * reports both as member-injection dependencies. injectMembers sets the bus field and then hands
 * the same object to the superclass binding, so attach has to run before injectMembers.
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
public final class FetchUnpaidOrdersTask$$InjectAdapter extends Binding<FetchUnpaidOrdersTask> {
  private Binding<Bus> bus;
  private Binding<AbstractApiWorker> supertype;

  public FetchUnpaidOrdersTask$$InjectAdapter() {
    // No provide key is given, only a members key, and the binding is not a singleton; it only
    // fills fields on instances that already exist.
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.FetchUnpaidOrdersTask", false, FetchUnpaidOrdersTask.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", FetchUnpaidOrdersTask.class, getClass().getClassLoader());
    supertype = (Binding<AbstractApiWorker>) linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", FetchUnpaidOrdersTask.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(FetchUnpaidOrdersTask object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
