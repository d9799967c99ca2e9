/*
 * Lets Dagger's object graph build and fill MessageController objects. attach resolves two
 * bindings through the linker, the Bus and the AppStorage, keyed by their class names.
 * getDependencies reports both as needed for member injection. get makes a controller with the
 * no-argument constructor and then sets both fields in injectMembers.
 */
package se.vellador.pinchos.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A {@code Binding<MessageController>} implementation which injects the members of {@code
 * MessageController}.
 */
public final class MessageController$$InjectAdapter extends Binding<MessageController> {
  private Binding<Bus> bus;
  private Binding<AppStorage> appStorage;

  public MessageController$$InjectAdapter() {
    super("se.vellador.pinchos.controller.MessageController", "members/se.vellador.pinchos.controller.MessageController", false, MessageController.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MessageController.class, getClass().getClassLoader());
    // Both bindings must be attached before get or injectMembers runs, or their fields stay null.
    appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", MessageController.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    // The two bindings go into the members set and not the get set, because neither is a
    // constructor argument.
    injectMembersBindings.add(appStorage);
  }

  @Override
  public MessageController get() {
    MessageController result = new MessageController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MessageController object) {
    object.bus = bus.get();
    // Each call reads both bindings again, so the values follow whatever those bindings currently
    // supply.
    object.appStorage = appStorage.get();
  }
}
