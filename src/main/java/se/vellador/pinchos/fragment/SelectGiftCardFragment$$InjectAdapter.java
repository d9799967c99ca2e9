/*
 * Binds SelectGiftCardFragment for the Dagger linker. attach requests a binding for the Otto Bus
 * and one for the members of the androidx Fragment supertype, and getDependencies lists both as
 * member-injection dependencies. get constructs the fragment with its no-argument constructor and
 * then runs injectMembers on it.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of class se.vellador.pinchos.fragment.SelectGiftCardFragment
 */
public final class SelectGiftCardFragment$$InjectAdapter extends Binding<SelectGiftCardFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public SelectGiftCardFragment$$InjectAdapter() {
    // The members/ key identifies member injection, separate from the plain type key. false marks
    // the binding as not a singleton.
    super("se.vellador.pinchos.fragment.SelectGiftCardFragment", "members/se.vellador.pinchos.fragment.SelectGiftCardFragment", false, SelectGiftCardFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", SelectGiftCardFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>)linker.requestBinding("members/androidx.fragment.app.Fragment", SelectGiftCardFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SelectGiftCardFragment get() {
    SelectGiftCardFragment result = new SelectGiftCardFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SelectGiftCardFragment object) {
    // Assigns bus before letting the supertype binding inject its own members. Both fields are set
    // by attach, so attach must run first.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
