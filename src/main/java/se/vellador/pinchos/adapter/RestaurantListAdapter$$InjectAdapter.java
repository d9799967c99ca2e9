/*
 * Dagger binding for RestaurantListAdapter. attach resolves the Bus binding and the members
 * binding of RecyclerView.Adapter. get builds the adapter with its no-argument constructor and
 * injects it, and injectMembers sets bus before handing the object to the supertype binding.
 */
package se.vellador.pinchos.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class RestaurantListAdapter$$InjectAdapter extends Binding<RestaurantListAdapter> {
  private Binding<Bus> bus;
  private Binding<RecyclerView.Adapter> supertype;

  public RestaurantListAdapter$$InjectAdapter() {
    super("se.vellador.pinchos.adapter.RestaurantListAdapter", "members/se.vellador.pinchos.adapter.RestaurantListAdapter", false, se.vellador.pinchos.adapter.RestaurantListAdapter.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.adapter.RestaurantListAdapter.class, getClass().getClassLoader());
    supertype = (Binding<RecyclerView.Adapter>) linker.requestBinding("members/androidx.recyclerview.widget.RecyclerView$Adapter", se.vellador.pinchos.adapter.RestaurantListAdapter.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Both bindings are reported only as member-injection dependencies; construction needs nothing,
   * matching the no-argument constructor.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override public se.vellador.pinchos.adapter.RestaurantListAdapter get() {
    se.vellador.pinchos.adapter.RestaurantListAdapter result = new se.vellador.pinchos.adapter.RestaurantListAdapter();
    injectMembers(result);
    return result;
  }

  /**
   * Runs on every get as well, so a built adapter always has bus set before it is returned.
   */
  @Override public void injectMembers(se.vellador.pinchos.adapter.RestaurantListAdapter object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
