/*
 * Dagger binding for ThanksForTonightFragment. attach looks up the Bus binding and the Fragment
 * members binding, getDependencies reports both as member-injection dependencies, and get builds a
 * fragment and fills it through injectMembers.
 */
package se.vellador.pinchos.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ThanksForTonightFragment$$InjectAdapter extends Binding<ThanksForTonightFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public ThanksForTonightFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.ThanksForTonightFragment", "members/se.vellador.pinchos.fragment.ThanksForTonightFragment", false, ThanksForTonightFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", ThanksForTonightFragment.class, getClass().getClassLoader());
    // Requests the members binding of the Fragment supertype, so fields injected there are filled
    // too.
    supertype = (Binding<Fragment>)linker.requestBinding("members/androidx.fragment.app.Fragment", ThanksForTonightFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ThanksForTonightFragment get() {
    ThanksForTonightFragment result = new ThanksForTonightFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ThanksForTonightFragment object) {
    // Sets the protected bus field directly; this works because the adapter is in the same package
    // as the fragment.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
