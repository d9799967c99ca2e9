/*
 * Binds HistoryFragment into the dependency graph. attach asks the linker for the Bus binding and
 * for the members binding of DialogFragment, and getDependencies reports both. get creates a
 * fragment and injects it, and injectMembers sets bus before letting the DialogFragment binding
 * inject inherited members.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class HistoryFragment$$InjectAdapter extends Binding<HistoryFragment> {
  private Binding<Bus> bus;
  private Binding<DialogFragment> supertype;

  public HistoryFragment$$InjectAdapter() {
    // Supplies the keys for providing and for member injection; false marks the binding as not a
    // singleton.
    super("se.vellador.pinchos.fragment.HistoryFragment", "members/se.vellador.pinchos.fragment.HistoryFragment", false, HistoryFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", HistoryFragment.class, getClass().getClassLoader());
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", HistoryFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public HistoryFragment get() {
    HistoryFragment result = new HistoryFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HistoryFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
