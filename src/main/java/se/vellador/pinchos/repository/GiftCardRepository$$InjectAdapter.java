package se.vellador.pinchos.repository;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A {@code Binder} of members and their dependencies that do not have an
 * {@code @Inject} annotation on their constructor.
 */
public final class GiftCardRepository$$InjectAdapter extends Binding<GiftCardRepository> {

  private Binding<AppStorage> appStorage;
  private Binding<Bus> bus;

  public GiftCardRepository$$InjectAdapter() {
    // Members-only binding: the private constructor is never called by the graph; only the shared
    // instance gets injected.
    super(null, "members/se.vellador.pinchos.repository.GiftCardRepository", false, GiftCardRepository.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    appStorage = (Binding<AppStorage>)linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", GiftCardRepository.class, getClass().getClassLoader());
    // Both keys must be provided by some module, or linking fails.
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", GiftCardRepository.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather all dependencies of the given {@code Binding}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appStorage);
    injectMembersBindings.add(bus);
  }

  /**
   * Inject the dependencies of the given {@code injectMembers}.
   * <p/>
   * This can be used to inject the members of a framework-instantiated type,
   * such as an Android activity, that cannot be supplied via constructor
   * injection.
   * <p/>
   * This feature is limited to members of the following types:
   * <ul>
   * <li>fields annotated with {@code @Inject}
   * <li>methods annotated with {@code @Inject}
   * </ul>
   */
  @Override
  public void injectMembers(GiftCardRepository object) {
    // Fields are set directly, so they cannot be private. This runs inside the constructor's
    // inject call, before registerForBus needs bus.
    object.appStorage = appStorage.get();
    object.bus = bus.get();
  }

}
