package se.vellador.pinchos.fragment;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding which injects the members of {@link se.vellador.pinchos.fragment.AllergenSettingsFragment}.
 */
public final class AllergenSettingsFragment$$InjectAdapter extends Binding<AllergenSettingsFragment> {
  /**
   * Dagger binding for AllergenSettingsFragment, resolved in attach().
   */
  private Binding<Bus> bus;
  private Binding<DialogFragment> supertype;

  public AllergenSettingsFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.AllergenSettingsFragment", "members/se.vellador.pinchos.fragment.AllergenSettingsFragment", NOT_SINGLETON, AllergenSettingsFragment.class);
  }

  /**
   * Used internally by dagger to resolve Bindings naming direct dependencies.
   */
  @Override 
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", AllergenSettingsFragment.class, getClass().getClassLoader());
    // Members binding of DialogFragment. The false flag allows it to have no injectable members.
    supertype = (Binding<DialogFragment>)linker.requestBinding("members/androidx.fragment.app.DialogFragment", AllergenSettingsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally by dagger to discover transitive Bindings.
   */
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies. The no-argument constructor needs none.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally by dagger for instance creation, usually through a subclass.
   */
  @Override public AllergenSettingsFragment get() {
    // Creates the fragment and then injects its fields through injectMembers.
    AllergenSettingsFragment result = new AllergenSettingsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally by dagger to inject fields into existing instances.
   */
  @Override public void injectMembers(AllergenSettingsFragment object) {
    // The fragment's own bus field is set first, then the superclass's members.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
