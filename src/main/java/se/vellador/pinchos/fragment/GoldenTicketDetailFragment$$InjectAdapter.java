/*
 * Creates GoldenTicketDetailFragment instances and fills their Bus field from the Dagger object
 * graph, then applies the Fragment members binding to the same instance. attach resolves both
 * bindings and must run before get or injectMembers, which dereference them.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that creates {@link GoldenTicketDetailFragment} and injects its members.
 */
public final class GoldenTicketDetailFragment$$InjectAdapter extends Binding<GoldenTicketDetailFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public GoldenTicketDetailFragment$$InjectAdapter() {
    // Giving both a provide key and a members key lets this binding construct the fragment as well
    // as inject members into an existing one.
    super("se.vellador.pinchos.fragment.GoldenTicketDetailFragment", "members/se.vellador.pinchos.fragment.GoldenTicketDetailFragment", false, GoldenTicketDetailFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", GoldenTicketDetailFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", GoldenTicketDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public GoldenTicketDetailFragment get() {
    GoldenTicketDetailFragment result = new GoldenTicketDetailFragment();
    // The fragment's own constructor also injects itself through ObjectGraphHelper, so instances
    // made here pass through both injection paths.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GoldenTicketDetailFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
