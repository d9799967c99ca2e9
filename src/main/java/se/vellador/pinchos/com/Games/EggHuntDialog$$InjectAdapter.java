/*
 * Dagger binding that builds an EggHuntDialog and fills its injected Bus field. attach must run
 * first: it looks up the Bus binding and the members binding for DialogFragment through the
 * linker. getDependencies reports both as members-injection dependencies. get creates a new dialog
 * and calls injectMembers, which sets bus and then hands the object to the supertype binding.
 */
package se.vellador.pinchos.com.Games;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class EggHuntDialog$$InjectAdapter extends Binding<EggHuntDialog> {
  private Binding<Bus> bus;
  private Binding<DialogFragment> supertype;

  public EggHuntDialog$$InjectAdapter() {
    super("se.vellador.pinchos.com.Games.EggHuntDialog", "members/se.vellador.pinchos.com.Games.EggHuntDialog", false, EggHuntDialog.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", EggHuntDialog.class, getClass().getClassLoader());
    // The trailing flags ask for a members-only binding of the superclass, so that any injected
    // fields of DialogFragment are filled too.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", EggHuntDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override public EggHuntDialog get() {
    EggHuntDialog result = new EggHuntDialog();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(EggHuntDialog object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
