/*
 * Dagger 1 binding that creates ProfileBonusFragment and fills its injected fields. attach must
 * run first to resolve the Bus binding and the superclass members binding. injectMembers then sets
 * bus and passes the same object to the superclass binding, which fills the inherited fields.
 */
package se.vellador.pinchos.fragment.profile;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.vellador.pinchos.controller.AbstractProfileChildFragment;

public final class ProfileBonusFragment$$InjectAdapter extends Binding<ProfileBonusFragment>
{
  private Binding<Bus> bus;
  private Binding<AbstractProfileChildFragment> supertype;

  public ProfileBonusFragment$$InjectAdapter()
  {
    // Registers both the provide key and the members key for the fragment. The false flag marks
    // the binding as not a singleton, so each get call makes a new instance.
    super("se.vellador.pinchos.fragment.profile.ProfileBonusFragment", "members/se.vellador.pinchos.fragment.profile.ProfileBonusFragment", false, ProfileBonusFragment.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void attach(Linker linker)
  {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProfileBonusFragment.class, getClass().getClassLoader());
    // The trailing false lets the superclass have no injections at all, and true marks the request
    // as a library binding.
    supertype = (Binding<AbstractProfileChildFragment>) linker.requestBinding("members/se.vellador.pinchos.controller.AbstractProfileChildFragment", ProfileBonusFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ProfileBonusFragment get()
  {
    ProfileBonusFragment result = new ProfileBonusFragment();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(ProfileBonusFragment object)
  {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
