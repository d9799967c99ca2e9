/*
 * Lets the injection framework build a GameController and fill its bus field from the Bus binding
 * it gets through the linker. attach must run before get or injectMembers, because bus stays null
 * until then.
 */
package se.vellador.pinchos.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class GameController$$InjectAdapter extends Binding<GameController> {
  private Binding<Bus> bus;

  public GameController$$InjectAdapter() {
    super("se.vellador.pinchos.controller.GameController", "members/se.vellador.pinchos.controller.GameController", false, GameController.class);
  }

  /**
   * Used to link the related bindings.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", GameController.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public GameController get() {
    // The no-argument constructor already asks ObjectGraphHelper to inject, and injectMembers then
    // sets bus once more from this binding.
    GameController result = new GameController();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GameController object) {
    object.bus = bus.get();
  }

}
