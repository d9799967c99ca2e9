/*
 * Builds an OrderAndPayOrderFragment and fills its injected bus field for the object graph. attach
 * looks up the bindings it needs by key, getDependencies reports them to the graph, and get
 * creates a fragment and hands it to injectMembers. injectMembers sets bus and then passes the
 * object to the DialogFragment members binding.
 */
package se.vellador.pinchos.fragment.order;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class OrderAndPayOrderFragment$$InjectAdapter extends Binding<OrderAndPayOrderFragment> {
  private Binding<Bus> bus;
  private Binding<DialogFragment> supertype;

  public OrderAndPayOrderFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.order.OrderAndPayOrderFragment", "members/se.vellador.pinchos.fragment.order.OrderAndPayOrderFragment", false, OrderAndPayOrderFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OrderAndPayOrderFragment.class, getClass().getClassLoader());
    // The "members/" key asks for the binding that injects the supertype's fields, not one that
    // provides a DialogFragment instance.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", OrderAndPayOrderFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
    dependencies.add(bus);
    dependencies.add(supertype);
  }

  @Override
  public OrderAndPayOrderFragment get() {
    OrderAndPayOrderFragment result = new OrderAndPayOrderFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OrderAndPayOrderFragment object) {
    // The bus binding must already be attached, so attach has to run before get or injectMembers.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
