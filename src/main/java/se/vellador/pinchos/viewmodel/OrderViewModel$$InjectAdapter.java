/*
 * Dagger binding that fills OrderViewModel's injected bus field. attach asks the linker for the
 * Bus binding and for AndroidViewModel's members binding, and getDependencies reports both as
 * member-injection dependencies. injectMembers sets bus, then lets the supertype binding inject
 * inherited members. attach must run before injectMembers, because both bindings stay null until
 * then.
 */
package se.vellador.pinchos.viewmodel;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class OrderViewModel$$InjectAdapter extends Binding<OrderViewModel> {
  private Binding<Bus> bus;
  private Binding<AndroidViewModel> supertype;

  public OrderViewModel$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.viewmodel.OrderViewModel", NOT_SINGLETON, OrderViewModel.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OrderViewModel.class, getClass().getClassLoader());
    supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", OrderViewModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(OrderViewModel object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
