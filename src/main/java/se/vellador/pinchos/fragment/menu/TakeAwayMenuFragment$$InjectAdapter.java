/*
 * Dagger binding that creates and fills a TakeAwayMenuFragment. attach looks up the Bus binding
 * and the members binding of the Fragment superclass through the linker, and getDependencies
 * reports both as member-injection needs. get builds the fragment and runs injectMembers, which
 * sets bus and then hands the object to the supertype binding. attach must run before get or
 * injectMembers, since both fields start null.
 */
package se.vellador.pinchos.fragment.menu;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TakeAwayMenuFragment$$InjectAdapter extends Binding<TakeAwayMenuFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public TakeAwayMenuFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.menu.TakeAwayMenuFragment", "members/se.vellador.pinchos.fragment.menu.TakeAwayMenuFragment", false, TakeAwayMenuFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TakeAwayMenuFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", TakeAwayMenuFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override public TakeAwayMenuFragment get() {
    // The fragment's own constructor already calls ObjectGraphHelper.inject before this method
    // sets its members.
    TakeAwayMenuFragment result = new TakeAwayMenuFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(TakeAwayMenuFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
