/*
 * Dagger binding that fills the injected members of an InviteFriendTask instance. attach looks up
 * the Bus binding and the AbstractApiWorker members binding. getDependencies exposes both to the
 * linker. injectMembers sets the bus field and then passes the object on to the superclass binding
 * for its inherited fields.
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
public final class InviteFriendTask$$InjectAdapter extends Binding<InviteFriendTask> {
  private Binding<Bus> bus;
  private Binding<AbstractApiWorker> supertype;

  public InviteFriendTask$$InjectAdapter() {
    // Constructed with a members key only and no provide key, and not as a singleton.
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.InviteFriendTask", false, InviteFriendTask.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InviteFriendTask.class, getClass().getClassLoader());
    supertype = (Binding<AbstractApiWorker>) linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", InviteFriendTask.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(InviteFriendTask object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
