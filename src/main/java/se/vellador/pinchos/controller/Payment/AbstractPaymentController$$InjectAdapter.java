/*
 * Supplies members injection for AbstractPaymentController through Dagger. attach asks the Linker
 * for the AppStorage and Bus bindings by key. getDependencies reports those two bindings.
 * injectMembers copies each binding's value into the controller's fields. attach must run before
 * injectMembers, because both binding fields stay null until then.
 */
package se.vellador.pinchos.controller.Payment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

public final class AbstractPaymentController$$InjectAdapter extends Binding<AbstractPaymentController>  {
  private Binding<AppStorage> appStorage;
  private Binding<Bus> bus;

  public AbstractPaymentController$$InjectAdapter() {
    // A null provide key, a members/ key and a non-singleton flag give a binding that only injects
    // an existing instance.
    super(null, "members/se.vellador.pinchos.controller.Payment.AbstractPaymentController", false, AbstractPaymentController.class);
  }
  @Override
  public void attach(Linker linker) {
    appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", AbstractPaymentController.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AbstractPaymentController.class, getClass().getClassLoader());
  }
  @Override
  public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> dependencies) {
    dependencies.add(appStorage);
    dependencies.add(bus);
  }
  @Override
  public void injectMembers(AbstractPaymentController object) {
    object.appStorage = appStorage.get();
    object.bus = bus.get();
  }
}
