/*
 * Binding for MyGiftCardsFragment in the object graph. attach resolves two bindings: the Otto Bus
 * and the member binding of the Fragment superclass. getDependencies lists both as needed for
 * member injection. get builds a fragment and passes it to injectMembers, which fills the bus
 * field and then runs the superclass injection. Until attach runs, both binding fields are null.
 */
package se.vellador.pinchos.fragment.giftcards;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injection helper class.
 */
public final class MyGiftCardsFragment$$InjectAdapter extends Binding<MyGiftCardsFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public MyGiftCardsFragment$$InjectAdapter() {
    // Registers the class under a provide key and a "members/" key; the false flag means it is not
    // a singleton, so get returns a fresh fragment each call.
    super("se.vellador.pinchos.fragment.giftcards.MyGiftCardsFragment", "members/se.vellador.pinchos.fragment.giftcards.MyGiftCardsFragment", false, se.vellador.pinchos.fragment.giftcards.MyGiftCardsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.fragment.giftcards.MyGiftCardsFragment.class, getClass().getClassLoader());
    // Uses the Fragment members key, so injection declared on the superclass is applied after this
    // class's own field.
    supertype = (Binding<Fragment>)linker.requestBinding("members/androidx.fragment.app.Fragment", se.vellador.pinchos.fragment.giftcards.MyGiftCardsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve dependencies of a type.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyGiftCardsFragment get() {
    // The constructor already calls ObjectGraphHelper.inject, so the bus is assigned again here.
    se.vellador.pinchos.fragment.giftcards.MyGiftCardsFragment result = new se.vellador.pinchos.fragment.giftcards.MyGiftCardsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(MyGiftCardsFragment object) {
    // Assigns the package-private field directly, which needs this class in the same package as
    // the fragment.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
