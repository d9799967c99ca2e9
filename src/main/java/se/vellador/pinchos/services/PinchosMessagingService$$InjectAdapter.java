/*
 * Dagger binding that both creates and injects PinchosMessagingService. get constructs the service
 * with its no-argument constructor and then runs injectMembers. injectMembers sets the bus field
 * and hands the same object to the FirebaseMessagingService members binding so inherited
 * injections also run. Both bindings come from attach, so it must precede get or injectMembers.
 */
package se.vellador.pinchos.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an injectable type.
 */
public final class PinchosMessagingService$$InjectAdapter extends Binding<PinchosMessagingService> {

  private Binding<Bus> bus;

  private Binding<FirebaseMessagingService> supertype;

  public PinchosMessagingService$$InjectAdapter() {
    // Unlike the repository adapters, a provide key is given here, which lets get supply whole
    // instances.
    super("se.vellador.pinchos.services.PinchosMessagingService", "members/se.vellador.pinchos.services.PinchosMessagingService", false, PinchosMessagingService.class);
  }

  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PinchosMessagingService.class, getClass().getClassLoader());
    supertype = (Binding<FirebaseMessagingService>) linker.requestBinding("members/com.google.firebase.messaging.FirebaseMessagingService", PinchosMessagingService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
    injectMembers.add(bus);
    injectMembers.add(supertype);
  }

  @Override
  public PinchosMessagingService get() {
    PinchosMessagingService result = new PinchosMessagingService();
    injectMembers(result);
    return result;
  }

  public void injectMembers(PinchosMessagingService object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
