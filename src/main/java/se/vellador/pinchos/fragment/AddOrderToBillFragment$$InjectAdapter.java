package se.vellador.pinchos.fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.app2app.lib.fragment.PaymentSlideFragment;

/**
 * A binding which injects the members of {@link se.vellador.pinchos.fragment.AddOrderToBillFragment}.
 */
public final class AddOrderToBillFragment$$InjectAdapter extends Binding<AddOrderToBillFragment> {
  /**
   * Dagger binding for AddOrderToBillFragment, resolved in attach().
   */
  private Binding<Bus> bus;
  private Binding<PaymentSlideFragment> supertype;

  public AddOrderToBillFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.AddOrderToBillFragment", "members/se.vellador.pinchos.fragment.AddOrderToBillFragment", NOT_SINGLETON, AddOrderToBillFragment.class);
  }

  /**
   * Used internally by dagger to resolve Bindings naming direct dependencies.
   */
  @Override 
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", AddOrderToBillFragment.class, getClass().getClassLoader());
    // Members binding of PaymentSlideFragment. The false flag lets the superclass have no
    // injectable members of its own.
    supertype = (Binding<PaymentSlideFragment>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.app2app.lib.fragment.PaymentSlideFragment", AddOrderToBillFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally by dagger to discover transitive Bindings.
   */
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies. None are needed for construction, since the
    // constructor takes no arguments.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally by dagger for instance creation, usually through a subclass.
   */
  @Override public AddOrderToBillFragment get() {
    // Builds a new fragment and then injects its fields through injectMembers.
    AddOrderToBillFragment result = new AddOrderToBillFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally by dagger to inject fields into existing instances.
   */
  @Override public void injectMembers(AddOrderToBillFragment object) {
    // The fragment's own field is set first, then the superclass's members.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
