/*
 * Supplies members injection for Runner through the dependency graph. attach asks the linker for
 * the Bus, the ErrorHandler and the members binding of VoidRepeateableAsyncTask, and
 * getDependencies reports all three as members-injection dependencies. injectMembers then writes
 * the two fields before handing the object to the superclass binding.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;

public final class Runner$$InjectAdapter extends Binding<Runner> {
  private Binding<Bus> bus;
  private Binding<ErrorHandler> errorHandler;
  private Binding<VoidRepeateableAsyncTask> supertype;

  public Runner$$InjectAdapter() {
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.Runner", false, Runner.class);
  }
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", Runner.class, getClass().getClassLoader());
    errorHandler = (Binding<ErrorHandler>)linker.requestBinding("se.rensavia.silentorder.app.platform.lib.error.ErrorHandler", Runner.class, getClass().getClassLoader());
    supertype = (Binding<VoidRepeateableAsyncTask>)linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.VoidRepeateableAsyncTask", Runner.class, getClass().getClassLoader(), false, true);
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(errorHandler);
    injectMembersBindings.add(supertype);
  }
  /**
   * Only bus and errorHandler are set here, and errorListener is left untouched. attach must have
   * run first, because until then the binding fields are null.
   */
  @Override public void injectMembers(Runner object) {
    object.bus = bus.get();
    object.errorHandler = errorHandler.get();
    supertype.injectMembers(object);
  }
}
