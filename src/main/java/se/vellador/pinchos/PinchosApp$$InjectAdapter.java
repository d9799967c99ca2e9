package se.vellador.pinchos;

import androidx.multidex.MultiDexApplication;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.clientcommon.ClientConfig;

/**
 * A {@link Binding} that creates {@link PinchosApp} and injects its members.
 */
public final class PinchosApp$$InjectAdapter extends Binding<PinchosApp> {
  /**
   * Filled in by attach(); get() and injectMembers() may only run after linking.
   */
  private Binding<ClientConfig> clientConfig;
  private Binding<Bus> bus;
  private Binding<AppStorage> appStorage;
  private Binding<MultiDexApplication> supertype;

  public PinchosApp$$InjectAdapter() {
    // Not a singleton: each get() builds a new instance.
    super("se.vellador.pinchos.PinchosApp", "members/se.vellador.pinchos.PinchosApp", false, PinchosApp.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names and must match exactly the keys the modules provide.
    clientConfig = (Binding<ClientConfig>) linker.requestBinding("se.rensavia.silentorder.clientcommon.ClientConfig", PinchosApp.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PinchosApp.class, getClass().getClassLoader());
    appStorage = (Binding<AppStorage>) linker.requestBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", PinchosApp.class, getClass().getClassLoader());
    // Marked as a library binding that need not have injections, so the superclass links even
    // without any @Inject fields.
    supertype = (Binding<MultiDexApplication>) linker.requestBinding("members/androidx.multidex.MultiDexApplication", PinchosApp.class, getClass().getClassLoader(), /* mustHaveInjections */ false, /* library */ true);
  }

  /**
   * Adds the bindings needed to inject the members of {@link PinchosApp}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(clientConfig);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(appStorage);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates a new {@link PinchosApp} and injects its members.
   */
  @Override
  public PinchosApp get() {
    PinchosApp result = new PinchosApp();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} annotated fields of the given instance,
   * then those of its superclass.
   */
  @Override
  public void injectMembers(PinchosApp object) {
    object.clientConfig = clientConfig.get();
    object.bus = bus.get();
    object.appStorage = appStorage.get();
    // The superclass is injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
