/*
 * Binding that creates and injects PurchasedGiftCardsFragment for the object graph. attach gets
 * the Bus binding and the Fragment superclass member binding from the linker. getDependencies adds
 * both to the member-injection set, so the graph can check them. injectMembers fills the bus field
 * from its binding, then lets the superclass binding inject the rest. get and injectMembers read
 * fields that only attach assigns, so attach has to come first.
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
public final class PurchasedGiftCardsFragment$$InjectAdapter extends Binding<PurchasedGiftCardsFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public PurchasedGiftCardsFragment$$InjectAdapter() {
    // A provide key and a "members/" key name the same class; false marks it as not a singleton,
    // so every get call creates a new fragment.
    super("se.vellador.pinchos.fragment.giftcards.PurchasedGiftCardsFragment", "members/se.vellador.pinchos.fragment.giftcards.PurchasedGiftCardsFragment", false, se.vellador.pinchos.fragment.giftcards.PurchasedGiftCardsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.fragment.giftcards.PurchasedGiftCardsFragment.class, getClass().getClassLoader());
    // Looked up by the Fragment members key, so superclass injection still runs after the bus
    // field is set.
    supertype = (Binding<Fragment>)linker.requestBinding("members/androidx.fragment.app.Fragment", se.vellador.pinchos.fragment.giftcards.PurchasedGiftCardsFragment.class, getClass().getClassLoader(), false, true);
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
  public PurchasedGiftCardsFragment get() {
    // The fragment's constructor has already run ObjectGraphHelper.inject, so injectMembers here
    // assigns the field a second time.
    se.vellador.pinchos.fragment.giftcards.PurchasedGiftCardsFragment result = new se.vellador.pinchos.fragment.giftcards.PurchasedGiftCardsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(PurchasedGiftCardsFragment object) {
    // Works only because the bus field is package-private and this class is in the fragment's
    // package.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
