/*
 * Dagger binding that fills the injected fields of a FetchLoyaltyInfo. attach resolves the Bus
 * binding and the AbstractApiWorker members binding, getDependencies lists both, and injectMembers
 * applies them, so attach must run first.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FetchLoyaltyInfo$$InjectAdapter extends Binding<FetchLoyaltyInfo> {
  private Binding<Bus> bus;
  private Binding<AbstractApiWorker> supertype;

  public FetchLoyaltyInfo$$InjectAdapter() {
    // The null provide key makes this binding members-only, with no get() method.
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.FetchLoyaltyInfo", false, FetchLoyaltyInfo.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", FetchLoyaltyInfo.class, getClass().getClassLoader());
    supertype = (Binding<AbstractApiWorker>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", FetchLoyaltyInfo.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(FetchLoyaltyInfo object) {
    object.bus = bus.get();
    // Calling the supertype after bus also fills the injected fields of AbstractApiWorker.
    supertype.injectMembers(object);
  }

}
