/*
 * Lets Dagger inject a ShoppingCartButton. attach requests two bindings: the Bus, and the members
 * binding of the superclass ActionButton. getDependencies reports both. injectMembers sets the bus
 * field and then lets the superclass binding inject its own members into the same object.
 */
package se.vellador.pinchos.view;

import com.software.shell.fab.ActionButton;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ShoppingCartButton$$InjectAdapter extends Binding<ShoppingCartButton> {
  private Binding<Bus> bus;
  private Binding<ActionButton> supertype;

  public ShoppingCartButton$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.view.ShoppingCartButton", false, ShoppingCartButton.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ShoppingCartButton.class, getClass().getClassLoader());
    // This is a members-only binding for ActionButton. It injects that class's fields into an
    // existing object rather than building a new ActionButton.
    supertype = (Binding<ActionButton>) linker.requestBinding("members/com.software.shell.fab.ActionButton", ShoppingCartButton.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ShoppingCartButton object) {
    object.bus = bus.get();
    // The object's own field is set first, then any fields declared on ActionButton are filled.
    supertype.injectMembers(object);
  }

}
