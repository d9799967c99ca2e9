/*
 * Binding for PoliciesAdapter that fills its bus field and then lets the RecyclerView.Adapter
 * members binding inject the superclass. attach must run before injectMembers, because it resolves
 * the two bindings that injectMembers reads. getDependencies reports both as member-injection
 * dependencies. There is no get(), so this binding only injects members into an adapter built
 * elsewhere.
 */
package se.vellador.pinchos.pinchos_ui.policies;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PoliciesAdapter$$InjectAdapter extends Binding<PoliciesAdapter> {
  private Binding<Bus> bus;
  private Binding<RecyclerView.Adapter> supertype;

  public PoliciesAdapter$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.pinchos_ui.policies.PoliciesAdapter", false, se.vellador.pinchos.pinchos_ui.policies.PoliciesAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    // Resolved by name through the linker. The cast is unchecked because the linker returns an
    // untyped binding.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.pinchos_ui.policies.PoliciesAdapter.class, getClass().getClassLoader());
    supertype = (Binding<RecyclerView.Adapter>) linker.requestBinding("members/androidx.recyclerview.widget.RecyclerView$Adapter", se.vellador.pinchos.pinchos_ui.policies.PoliciesAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PoliciesAdapter object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
