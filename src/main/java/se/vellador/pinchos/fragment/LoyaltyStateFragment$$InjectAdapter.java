package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LoyaltyStateFragment$$InjectAdapter extends Binding<LoyaltyStateFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public LoyaltyStateFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.LoyaltyStateFragment", "members/se.vellador.pinchos.fragment.LoyaltyStateFragment", false, LoyaltyStateFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // The key is the plain qualified type name, so it must match the field's type exactly.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LoyaltyStateFragment.class, getClass().getClassLoader());
    // Fragment is linked as a library type with no injections required, so its members step may do
    // nothing.
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", LoyaltyStateFragment.class, getClass().getClassLoader(), /* mustHaveInjections */ false, /* library */ true);
  }

  /**
   * Used internally to collect dependencies for bindings/providers.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to obtain instances with the {@code @Inject} annotated fields set.
   */
  @Override public LoyaltyStateFragment get() {
    LoyaltyStateFragment result = new LoyaltyStateFragment();
    // The constructor has already called ObjectGraphHelper.inject before this call runs.
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject into the annotated members of the object including
   * its supertypes.
   *
   * @param object The object that will be injected.
   */
  @Override public void injectMembers(LoyaltyStateFragment object) {
    // This direct write relies on bus being package-visible in the same package.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
