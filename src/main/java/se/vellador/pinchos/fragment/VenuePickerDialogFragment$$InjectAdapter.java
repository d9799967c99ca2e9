/*
 * Dagger binding that creates VenuePickerDialogFragment objects and fills their injected Bus
 * field. attach must run before get or injectMembers, because it asks the linker for the Bus
 * binding and for the members binding of DialogFragment. getDependencies reports both as
 * members-injection dependencies. injectMembers sets bus and then hands the same object to the
 * DialogFragment binding.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class VenuePickerDialogFragment$$InjectAdapter extends Binding<VenuePickerDialogFragment> {
  private Binding<Bus> bus;
  private Binding<DialogFragment> supertype;

  public VenuePickerDialogFragment$$InjectAdapter() {
    // The first key provides instances and the second, prefixed "members/", injects fields into an
    // existing object.
    super("se.vellador.pinchos.fragment.VenuePickerDialogFragment", "members/se.vellador.pinchos.fragment.VenuePickerDialogFragment", false, VenuePickerDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", VenuePickerDialogFragment.class, getClass().getClassLoader());
    // Requests the DialogFragment members binding so that any injection declared above this class
    // also runs.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", VenuePickerDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public VenuePickerDialogFragment get() {
    VenuePickerDialogFragment result = new VenuePickerDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(VenuePickerDialogFragment object) {
    object.bus = bus.get();
    // Runs after bus is assigned, so the subclass field is set first and the superclass members
    // follow.
    supertype.injectMembers(object);
  }

}
