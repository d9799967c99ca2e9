/*
 * Builds an OrderFragment and fills its injected bus field for the object graph. attach resolves
 * the bus and Fragment member bindings by key, getDependencies reports both, get creates a
 * fragment and injects it, and injectMembers sets bus before delegating to the Fragment members
 * binding.
 */
package se.vellador.pinchos.fragment.order;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class OrderFragment$$InjectAdapter extends Binding<OrderFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public OrderFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.order.OrderFragment", "members/se.vellador.pinchos.fragment.order.OrderFragment", false, OrderFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OrderFragment.class, getClass().getClassLoader());
    // The "members/" key gives the injector for Fragment's own fields, not a provider of Fragment
    // instances.
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", OrderFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
    dependencies.add(bus);
    dependencies.add(supertype);
  }

  @Override
  public OrderFragment get() {
    OrderFragment result = new OrderFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OrderFragment object) {
    // bus.get() needs attach to have run first; otherwise the binding field is still null.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
