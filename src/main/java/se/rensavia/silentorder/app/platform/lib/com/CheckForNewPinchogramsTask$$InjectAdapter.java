/*
 * Dagger binding for CheckForNewPinchogramsTask. It can both construct the task and inject into
 * it. Injection sets the Bus field and then hands the object to the binding for
 * AbstractApiWorker's members. attach has to run before get or injectMembers, because both read
 * the bindings that attach resolves.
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
public final class CheckForNewPinchogramsTask$$InjectAdapter
    extends Binding<se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask> {
  /**
   * Resolved in attach. Before that it is null.
   */
  private Binding<com.squareup.otto.Bus> bus;

  /**
   * Binding for the superclass's injectable members, looked up under its members/ key.
   */
  private Binding<se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker> supertype;

  /**
   * The arguments are the provide key, the members key, not a singleton, and the class that
   * requires the binding.
   */
  public CheckForNewPinchogramsTask$$InjectAdapter() {
    super("se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask", "members/se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask", false, se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The linker resolves the bindings by key string. The task class is passed as the class that
    // requires them, for error reporting.
    bus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask.class, getClass().getClassLoader());
    supertype = (Binding<se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker>) linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker", se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are members-injection dependencies. getBindings stays empty because
    // construction uses the no-argument constructor.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask get() {
    // Constructs through the public no-argument constructor and then injects the members.
    se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask result = new se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask object) {
    // The Bus field is set first, and then the superclass fields are filled.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
