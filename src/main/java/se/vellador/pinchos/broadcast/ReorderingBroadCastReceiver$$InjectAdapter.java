/*
 * Dagger binding that creates ReorderingBroadCastReceiver instances and sets their appStorage
 * field. attach must run first: it asks the linker for the AppStorage binding by its class-name
 * key. getDependencies reports that binding as a members-injection dependency. get constructs a
 * receiver and then calls injectMembers, which copies appStorage.get() into the package-visible
 * field.
 */
package se.vellador.pinchos.broadcast;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A {@code dagger.internal.Binding<ReorderingBroadCastReceiver>} implementation which satisfies
 * Dagger's infrastructure requirements including: 
 * <ul>
 * <li>Injecting the fields of ReorderingBroadCastReceiver</li>
 * </ul>
 * 
 */
public final class ReorderingBroadCastReceiver$$InjectAdapter extends Binding<ReorderingBroadCastReceiver> {

  private Binding<AppStorage> appStorage;

  public ReorderingBroadCastReceiver$$InjectAdapter() {
    // Passes the provide key, the "members/"-prefixed key, false for not a singleton, and the
    // receiver class.
    super("se.vellador.pinchos.broadcast.ReorderingBroadCastReceiver", "members/se.vellador.pinchos.broadcast.ReorderingBroadCastReceiver", false, ReorderingBroadCastReceiver.class);
  }

  @Override 
  public void attach(Linker linker) {
    appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", ReorderingBroadCastReceiver.class, getClass().getClassLoader());
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appStorage);
  }

  @Override 
  public ReorderingBroadCastReceiver get() {
    ReorderingBroadCastReceiver result = new ReorderingBroadCastReceiver();
    // The receiver's constructor already called ObjectGraphHelper.inject(this); this call sets
    // appStorage again from this binding.
    injectMembers(result);
    return result;
  }

  @Override 
  public void injectMembers(ReorderingBroadCastReceiver object) {
    object.appStorage = appStorage.get();
  }

}
