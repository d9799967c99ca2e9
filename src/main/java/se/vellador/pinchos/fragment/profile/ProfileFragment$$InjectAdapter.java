/*
 * Dagger 1 binding for ProfileFragment: get builds the fragment with its no-arg constructor, and
 * injectMembers sets its bus field. injectMembers then passes the same object to the members
 * binding of androidx Fragment. attach has to run before either, so that both bindings are
 * resolved.
 */
package se.vellador.pinchos.fragment.profile;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ProfileFragment$$InjectAdapter extends Binding<ProfileFragment>
{
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public ProfileFragment$$InjectAdapter()
  {
    super("se.vellador.pinchos.fragment.profile.ProfileFragment", "members/se.vellador.pinchos.fragment.profile.ProfileFragment", false, ProfileFragment.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void attach(Linker linker)
  {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProfileFragment.class, getClass().getClassLoader());
    // The false flag allows Fragment to have no injected fields, and true marks the request as a
    // library binding.
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", ProfileFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    // Both are needed only for member injection; nothing beyond them is listed for get.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ProfileFragment get()
  {
    ProfileFragment result = new ProfileFragment();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(ProfileFragment object)
  {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
