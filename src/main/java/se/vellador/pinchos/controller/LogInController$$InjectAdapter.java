/*
 * Lets Dagger's object graph build and fill LogInController objects. attach asks the linker for
 * the Bus binding, and getDependencies reports that binding as needed for member injection. get
 * makes a controller with the no-argument constructor and then sets its bus field through
 * injectMembers.
 */
package se.vellador.pinchos.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<LogInController>} implementation which injects the members of {@code
 * LogInController}.
 */
public final class LogInController$$InjectAdapter extends Binding<LogInController> {
  private Binding<Bus> bus;

  public LogInController$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call builds a new
    // controller.
    super("se.vellador.pinchos.controller.LogInController", "members/se.vellador.pinchos.controller.LogInController", false, LogInController.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // This must run before get or injectMembers, because bus stays null until the linker has
    // attached it.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LogInController.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public LogInController get() {
    LogInController result = new LogInController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LogInController object) {
    object.bus = bus.get();
  }
}
