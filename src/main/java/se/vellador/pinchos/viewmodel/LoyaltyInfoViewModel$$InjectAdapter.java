/*
 * Members-injection binding for LoyaltyInfoViewModel. attach() resolves the Bus binding and the
 * AndroidViewModel members binding through the linker. getDependencies() reports both so the graph
 * can check them. injectMembers() then writes the bus field and passes the object on to the
 * supertype binding.
 */
package se.vellador.pinchos.viewmodel;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an object's inject method.
 */
public final class LoyaltyInfoViewModel$$InjectAdapter extends Binding<se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel> {
  private Binding<com.squareup.otto.Bus> bus;
  private Binding<androidx.lifecycle.AndroidViewModel> supertype;

  public LoyaltyInfoViewModel$$InjectAdapter() {
    // The first argument is null, so this binding provides no instances of its own; it is
    // registered only under the members key and marked not singleton.
    super(null, "members/se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel", NOT_SINGLETON, se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    bus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel.class, getClass().getClassLoader());
    // The members key makes the supertype's own injectable fields get filled for the same object.
    supertype = (Binding<androidx.lifecycle.AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to inject dependencies.
   */
  @Override public void injectMembers(se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel object) {
    object.bus = bus.get();
    // The supertype binding runs after the bus field is set, so each level of the class hierarchy
    // gets injected on the same instance.
    supertype.injectMembers(object);
  }
}
