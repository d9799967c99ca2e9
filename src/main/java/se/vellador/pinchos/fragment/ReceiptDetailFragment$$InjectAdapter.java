/*
 * Builds ReceiptDetailFragment instances for Dagger's linker and fills their injected bus field.
 * attach asks the linker for the Bus binding and for the DialogFragment members binding, and
 * getDependencies reports both as members-injection needs. get constructs a fragment and passes it
 * to injectMembers, which sets bus and then lets the supertype binding inject inherited fields.
 * attach has to run before get or injectMembers, since both read the bindings it stores.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ReceiptDetailFragment$$InjectAdapter extends Binding<ReceiptDetailFragment> {
  private Binding<com.squareup.otto.Bus> bus;
  private Binding<DialogFragment> supertype;

  public ReceiptDetailFragment$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get call creates a new
    // fragment.
    super("se.vellador.pinchos.fragment.ReceiptDetailFragment", "members/se.vellador.pinchos.fragment.ReceiptDetailFragment", false, se.vellador.pinchos.fragment.ReceiptDetailFragment.class);
  }

  @Override 
  public void attach(Linker linker) {
    bus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.fragment.ReceiptDetailFragment.class, getClass().getClassLoader());
    // The supertype is requested by its members key, so only its injectable fields are handled and
    // no DialogFragment is constructed.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", se.vellador.pinchos.fragment.ReceiptDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public se.vellador.pinchos.fragment.ReceiptDetailFragment get() {
    // The fragment's constructor also calls ObjectGraphHelper.inject; injectMembers below then
    // assigns bus again regardless.
    se.vellador.pinchos.fragment.ReceiptDetailFragment result = new se.vellador.pinchos.fragment.ReceiptDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override 
  public void injectMembers(se.vellador.pinchos.fragment.ReceiptDetailFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
