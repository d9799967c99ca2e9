/*
 * Binding that lets an object graph create and inject GiftCardsFragment. attach looks up the Bus
 * binding and the member binding of the Fragment superclass. getDependencies reports both as
 * member-injection dependencies. injectMembers sets the bus field and then hands the object to the
 * superclass binding. Both binding fields stay null until attach has run, so get and injectMembers
 * depend on it being called first.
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
public final class GiftCardsFragment$$InjectAdapter extends Binding<GiftCardsFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public GiftCardsFragment$$InjectAdapter() {
    // The first key is the provided type and the second the "members/" key for field injection;
    // false means no singleton, so each get makes a new fragment.
    super("se.vellador.pinchos.fragment.giftcards.GiftCardsFragment", "members/se.vellador.pinchos.fragment.giftcards.GiftCardsFragment", false, se.vellador.pinchos.fragment.giftcards.GiftCardsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", se.vellador.pinchos.fragment.giftcards.GiftCardsFragment.class, getClass().getClassLoader());
    // Requested under the Fragment members key, so any injection declared on the superclass is
    // applied too.
    supertype = (Binding<Fragment>)linker.requestBinding("members/androidx.fragment.app.Fragment", se.vellador.pinchos.fragment.giftcards.GiftCardsFragment.class, getClass().getClassLoader(), false, true);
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
  public GiftCardsFragment get() {
    // The no-arg constructor already calls ObjectGraphHelper.inject, and then injectMembers sets
    // the same fields again.
    se.vellador.pinchos.fragment.giftcards.GiftCardsFragment result = new se.vellador.pinchos.fragment.giftcards.GiftCardsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(GiftCardsFragment object) {
    // Writes straight into the package-private field, which works only because this class shares
    // the fragment's package.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
