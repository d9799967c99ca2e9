/*
 * Builds ReceiptListFragment instances for Dagger's linker and sets their injected bus field.
 * attach looks up the Bus binding and the Fragment members binding, getDependencies reports both
 * as members-injection needs, and get constructs a fragment then hands it to injectMembers.
 * injectMembers assigns bus before letting the supertype binding inject inherited fields, so
 * attach must have run first.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ReceiptListFragment$$InjectAdapter extends Binding<ReceiptListFragment> {
  private Binding<com.squareup.otto.Bus> bus;
  private Binding<Fragment> supertype;

  public ReceiptListFragment$$InjectAdapter() {
    // The false flag means the binding is not a singleton, so every get returns a new fragment.
    super("se.vellador.pinchos.fragment.ReceiptListFragment", "members/se.vellador.pinchos.fragment.ReceiptListFragment", false, se.vellador.pinchos.fragment.ReceiptListFragment.class);
  }

  @Override 
  public void attach(Linker linker) {
    bus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.fragment.ReceiptListFragment.class, getClass().getClassLoader());
    // Requesting the members key of Fragment covers only inherited injectable fields, not
    // construction.
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", se.vellador.pinchos.fragment.ReceiptListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public se.vellador.pinchos.fragment.ReceiptListFragment get() {
    // The constructor already calls ObjectGraphHelper.inject; injectMembers still assigns bus
    // afterwards.
    se.vellador.pinchos.fragment.ReceiptListFragment result = new se.vellador.pinchos.fragment.ReceiptListFragment();
    injectMembers(result);
    return result;
  }

  @Override 
  public void injectMembers(se.vellador.pinchos.fragment.ReceiptListFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
