/*
 * Dagger members-only binding for CreatePinchogramTask. It sets the Bus field on a task that
 * already exists and then passes the task to the binding for AbstractApiWorker's members. attach
 * must resolve both bindings before injectMembers is called.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter extended to support Field Injection.
 *
 */
public final class CreatePinchogramTask$$InjectAdapter
    extends Binding<se.rensavia.silentorder.app.platform.lib.com.CreatePinchogramTask> {
  /**
   * Resolved in attach. Before that it is null.
   */
  private Binding<com.squareup.otto.Bus> bus;

  /**
   * Binding for the superclass's injectable members, looked up under its members/ key.
   */
  private Binding<se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker> supertype;

  public CreatePinchogramTask$$InjectAdapter() {
    // The provide key is null and there is no get method, so this binding cannot create tasks.
    // That fits CreatePinchogramTask, which has no no-argument constructor.
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.CreatePinchogramTask", false, se.rensavia.silentorder.app.platform.lib.com.CreatePinchogramTask.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The linker resolves each binding by key string. The task class is passed as the class that
    // requires it.
    bus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", se.rensavia.silentorder.app.platform.lib.com.CreatePinchogramTask.class, getClass().getClassLoader());
    supertype = (Binding<se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker>) linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", se.rensavia.silentorder.app.platform.lib.com.CreatePinchogramTask.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // There is no constructor injection, so only members-injection dependencies are reported.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(se.rensavia.silentorder.app.platform.lib.com.CreatePinchogramTask object) {
    // The subclass field is set first, and then the superclass members are filled.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
