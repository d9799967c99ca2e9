package se.rensavia.silentorder.app.platform.lib.model;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A {@code Binding<StateMachine>} implementation which satisfies Dagger's
 * infrastructure requirements including:
 * <ul>
 * <li>Fulfilling the injectable dependencies of {@code StateMachine}
 * <li>Injecting the injectable fields of {@code StateMachine}
 * <li>Ensuring that {@code StateMachine}'s dependencies are linked
 * </ul>
 *
 * @see se.rensavia.silentorder.app.platform.lib.model.StateMachine
 */
public final class StateMachine$$InjectAdapter extends Binding<StateMachine> {
  private Binding<Bus> bus;
  private Binding<AppStorage> appStorage;

  /**
   * Registers under the class key and its members key. The false flag marks the binding as not a
   * singleton.
   */
  public StateMachine$$InjectAdapter() {
    super("se.rensavia.silentorder.app.platform.lib.model.StateMachine", "members/se.rensavia.silentorder.app.platform.lib.model.StateMachine", false, StateMachine.class);
  }

  /**
   * Links this adapter to its dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // Both bindings are resolved here, before get or injectMembers can run.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", StateMachine.class, getClass().getClassLoader());
    appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", StateMachine.class, getClass().getClassLoader());
  }

  /**
   * Adds the dependencies of this binding to {@code getBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as members-injection dependencies because StateMachine takes them as fields, not
    // constructor arguments.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(appStorage);
  }

  /**
   * Returns a fully-injected instance of {@code StateMachine}.
   */
  @Override
  public StateMachine get() {
    // The constructor injects itself through ObjectGraphHelper and reads both fields. The
    // assignments below come after it has used them.
    StateMachine result = new StateMachine();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the injectable fields of {@code StateMachine}.
   */
  @Override
  public void injectMembers(StateMachine object) {
    object.bus = bus.get();
    object.appStorage = appStorage.get();
  }

}
