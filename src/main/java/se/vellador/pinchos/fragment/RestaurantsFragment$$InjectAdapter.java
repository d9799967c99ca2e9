/*
 * Binds RestaurantsFragment for the Dagger linker. attach resolves one binding for the Otto Bus
 * and one for the members of the androidx Fragment supertype, and getDependencies reports both as
 * member-injection dependencies. get builds a fragment with the no-argument constructor and fills
 * it through injectMembers.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of class se.vellador.pinchos.fragment.RestaurantsFragment
 */
public final class RestaurantsFragment$$InjectAdapter extends Binding<RestaurantsFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public RestaurantsFragment$$InjectAdapter() {
    // The first key names the provided type and the second, prefixed with members/, names member
    // injection. false marks the binding as not a singleton.
    super("se.vellador.pinchos.fragment.RestaurantsFragment", "members/se.vellador.pinchos.fragment.RestaurantsFragment", false, RestaurantsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", RestaurantsFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>)linker.requestBinding("members/androidx.fragment.app.Fragment", RestaurantsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RestaurantsFragment get() {
    RestaurantsFragment result = new RestaurantsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RestaurantsFragment object) {
    // Sets the package-visible bus field first, then delegates to the supertype binding. Both
    // bindings exist only after attach has run.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
