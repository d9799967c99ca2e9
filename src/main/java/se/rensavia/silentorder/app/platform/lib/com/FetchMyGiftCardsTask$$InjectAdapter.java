/*
 * Dagger binding for FetchMyGiftCardsTask that can both construct and inject it. get() builds
 * through the no-argument constructor, then runs injectMembers. attach must run first, because
 * get() and injectMembers rely on the Bus and AbstractApiWorker bindings it resolves.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FetchMyGiftCardsTask$$InjectAdapter extends Binding<FetchMyGiftCardsTask> {
  private Binding<Bus> bus;
  private Binding<AbstractApiWorker> supertype;

  public FetchMyGiftCardsTask$$InjectAdapter() {
    // A non-null provide key lets the object graph create new instances through get().
    super("se.rensavia.silentorder.app.platform.lib.com.FetchMyGiftCardsTask", "members/se.rensavia.silentorder.app.platform.lib.com.FetchMyGiftCardsTask", false, FetchMyGiftCardsTask.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchMyGiftCardsTask.class, getClass().getClassLoader());
    supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", FetchMyGiftCardsTask.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FetchMyGiftCardsTask get() {
    // The new instance gets its bus from injectMembers, since the constructor takes no arguments.
    FetchMyGiftCardsTask result = new FetchMyGiftCardsTask();
    injectMembers(result);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(FetchMyGiftCardsTask object) {
    object.bus = bus.get();
    // The supertype binding runs after bus, so the injected fields of AbstractApiWorker are filled
    // too.
    supertype.injectMembers(object);
  }

}
