/*
 * Dagger 1 binding that builds PlatformErrorHandler instances and fills their Bus field. attach
 * resolves the Bus binding through the Linker, and getDependencies reports it as a
 * member-injection dependency. get calls the no-argument constructor and then injects members.
 * attach must run before get or injectMembers, because the bus binding is null until then.
 */
package se.rensavia.silentorder.app.platform.lib.error;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PlatformErrorHandler$$InjectAdapter extends Binding<PlatformErrorHandler> {
  private Binding<Bus> bus;

  public PlatformErrorHandler$$InjectAdapter() {
    // The first two strings are the provide and members keys, and false marks the binding as
    // non-singleton, so each get builds a new handler.
    super("se.rensavia.silentorder.app.platform.lib.error.PlatformErrorHandler", "members/se.rensavia.silentorder.app.platform.lib.error.PlatformErrorHandler", false, se.rensavia.silentorder.app.platform.lib.error.PlatformErrorHandler.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", se.rensavia.silentorder.app.platform.lib.error.PlatformErrorHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members dependency, because the constructor takes no arguments.
    injectMembersBindings.add(bus);
  }

  @Override
  public se.rensavia.silentorder.app.platform.lib.error.PlatformErrorHandler get() {
    se.rensavia.silentorder.app.platform.lib.error.PlatformErrorHandler result = new se.rensavia.silentorder.app.platform.lib.error.PlatformErrorHandler();
    // Assigns bus again after the constructor's own ObjectGraphHelper injection, so the linked
    // binding's instance is the one that stays.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(se.rensavia.silentorder.app.platform.lib.error.PlatformErrorHandler object) {
    object.bus = bus.get();
  }

}
