/*
 * Binding that builds a PoliciesViewModel and fills its bus field. attach resolves the Bus binding
 * and the ViewModel members binding through the linker, and getDependencies reports both. get
 * constructs a new instance and runs injectMembers on it, so attach must have run first.
 * injectMembers sets bus and then hands the object to the supertype binding.
 */
package se.vellador.pinchos.pinchos_ui.policies;

import androidx.lifecycle.ViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PoliciesViewModel$$InjectAdapter extends Binding<PoliciesViewModel> {
  private Binding<Bus> bus;
  private Binding<ViewModel> supertype;

  public PoliciesViewModel$$InjectAdapter() {
    // The first key is the class name, where PoliciesAdapter's binding passes null. Together with
    // get() below, this lets the binding hand out new instances as well as inject them.
    super("se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel", "members/se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel", false, se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel.class, getClass().getClassLoader());
    supertype = (Binding<ViewModel>) linker.requestBinding("members/androidx.lifecycle.ViewModel", se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel get() {
    se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel result = new se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel();
    // Members are injected before the instance is returned, so the caller receives it with bus
    // already set.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PoliciesViewModel object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
