/*
 * Dagger binding for FetchGiftCardsTask that can both build and inject it: it has a provide key,
 * and get() constructs through the no-argument constructor. attach must run before get or
 * injectMembers, because both read the Bus and AbstractApiWorker bindings it resolves.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FetchGiftCardsTask$$InjectAdapter extends Binding<FetchGiftCardsTask> {
  private Binding<Bus> bus;
  private Binding<AbstractApiWorker> supertype;

  public FetchGiftCardsTask$$InjectAdapter() {
    // The first argument is the provide key that lets the graph hand out new instances.
    super("se.rensavia.silentorder.app.platform.lib.com.FetchGiftCardsTask", "members/se.rensavia.silentorder.app.platform.lib.com.FetchGiftCardsTask", false, FetchGiftCardsTask.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchGiftCardsTask.class, getClass().getClassLoader());
    supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", FetchGiftCardsTask.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FetchGiftCardsTask get() {
    // injectMembers runs on the new instance, so bus is set even though the constructor takes no
    // arguments.
    FetchGiftCardsTask result = new FetchGiftCardsTask();
    injectMembers(result);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(FetchGiftCardsTask object) {
    object.bus = bus.get();
    // Supertype injection follows bus, so the injected fields of AbstractApiWorker are filled as
    // well.
    supertype.injectMembers(object);
  }

}
