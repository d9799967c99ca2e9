/*
 * Dagger binding that fills the injected members of an InitPinchogramPaymentTask instance. Unlike
 * the other task bindings here, its superclass binding is for InitAppPaymentTask rather than
 * AbstractApiWorker, so that chain fills the inherited members. injectMembers sets bus on the
 * object first and then delegates to that superclass binding.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Bindings for task classes
 *
 */
public final class InitPinchogramPaymentTask$$InjectAdapter extends Binding<InitPinchogramPaymentTask> {
  private Binding<Bus> bus;
  private Binding<InitAppPaymentTask> supertype;

  public InitPinchogramPaymentTask$$InjectAdapter() {
    super(null, "members/se.rensavia.silentorder.app.platform.lib.com.InitPinchogramPaymentTask", false, InitPinchogramPaymentTask.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InitPinchogramPaymentTask.class, getClass().getClassLoader());
    // Requests the members binding keyed on InitAppPaymentTask, the direct superclass, rather than
    // on AbstractApiWorker.
    supertype = (Binding<InitAppPaymentTask>) linker.requestBinding("members/se.rensavia.silentorder.app.platform.lib.com.InitAppPaymentTask", InitPinchogramPaymentTask.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(InitPinchogramPaymentTask object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
