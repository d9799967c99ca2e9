/*
 * Dagger binding that creates TheCircusStartFragment and fills its injected members. attach
 * resolves the Bus binding and the member binding of Fragment from the Linker. getDependencies
 * reports both as member-injection dependencies. attach has to run before get or injectMembers,
 * because both use the binding fields it sets.
 */
package se.vellador.pinchos.fragment.thecircus;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A class file for compile-time injection of se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment
 */
public final class TheCircusStartFragment$$InjectAdapter extends Binding<TheCircusStartFragment> {


  private Binding<Bus> bus;
  private Binding<Fragment> supertype;





  public TheCircusStartFragment$$InjectAdapter() {
    // Arguments are the provide key, the members key, false for not a singleton, and the class the
    // binding is required by. As a result, every get() builds a new fragment.
    super("se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment", "members/se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment", false, se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment.class);
  }




  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {

    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment.class, getClass().getClassLoader());
    // Requests Fragment's member binding so that any injected members declared in the superclass
    // are filled as well.
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment.class, getClass().getClassLoader(), false, true);

  }


  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {

    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);

  }

  @Override
  public se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment get() {
    se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment result = new se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment();
    // get runs the same member injection as an external injectMembers call, so both paths set bus.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment object) {

    // Asks the Bus binding for its instance each time a fragment is injected.
    object.bus = bus.get();

    supertype.injectMembers(object);
  }


}
