/*
 * Member-injection binding for CSICoordinator in Dagger's linker. attach looks up the bindings for
 * the Bus field and for FlowCoordinator's members, getDependencies reports both, and injectMembers
 * uses them. attach must run before injectMembers, or both binding fields are still null.
 */
package se.vellador.pinchos.coordinator;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CSICoordinator$$InjectAdapter extends Binding<CSICoordinator> {
  private Binding<Bus> bus;
  private Binding<FlowCoordinator> supertype;

  public CSICoordinator$$InjectAdapter() {
    // The null provide key means this binding only injects members and never builds a
    // CSICoordinator; the false flag marks it as not a singleton.
    super(null, "members/se.vellador.pinchos.coordinator.CSICoordinator", false, se.vellador.pinchos.coordinator.CSICoordinator.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.coordinator.CSICoordinator.class, getClass().getClassLoader());
    supertype = (Binding<FlowCoordinator>) linker.requestBinding("members/se.vellador.pinchos.coordinator.FlowCoordinator", se.vellador.pinchos.coordinator.CSICoordinator.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(se.vellador.pinchos.coordinator.CSICoordinator object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
