/*
 * Registers the two provider methods of ApplicationModule with the Dagger 1 object graph.
 * getBindings adds one binding per method under the type's key, and each binding's get calls back
 * into the module instance it was built with. The INJECTS keys make Context and Bus available for
 * direct lookup from the graph.
 */
package se.rensavia.silentorder.app.platform.common.lib.module;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

public final class ApplicationModule$$ModuleAdapter
    extends ModuleAdapter<ApplicationModule> {
  /**
   * Context and Bus are classes, so their entries carry the "members/" prefix; ObjectGraph.get
   * looks them up under that key.
   */
  private static final String[] INJECTS = new String[] {
    "members/android.content.Context",
    "members/com.squareup.otto.Bus",
  };
  /**
   * No static injections and no included modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class[] {
  };
  private static final Class<?>[] INCLUDES = new Class[] {
  };

  public ApplicationModule$$ModuleAdapter() {
    // These flags mirror the annotation: not overriding, complete, library.
    super(ApplicationModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, /*complete*/true, /*library*/true);
  }

  @Override
  public void getBindings(BindingsGroup map, ApplicationModule module) {
    // Bindings are keyed by the plain class name, while the injects list uses the members/ form.
    map.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
  }

  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context>  {
    private final ApplicationModule module;

    public ProvideApplicationContextProvidesAdapter(ApplicationModule module) {
      // The true argument marks the binding as a singleton, matching @Singleton on
      // provideApplicationContext.
      super("android.content.Context", true, "se.rensavia.silentorder.app.platform.common.lib.module.ApplicationModule", "provideApplicationContext");
      this.module = module;
      // Marks the binding as library, so the graph does not report it when nothing uses it.
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideApplicationContext();
    }
  }

  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus>  {
    private final ApplicationModule module;

    public ProvideBusProvidesAdapter(ApplicationModule module) {
      // A singleton: every injection of Bus gets the same one.
      super("com.squareup.otto.Bus", true, "se.rensavia.silentorder.app.platform.common.lib.module.ApplicationModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Bus get() {
      // provideBus builds a new Bus on each call, so the sharing rests on the singleton binding.
      return module.provideBus();
    }
  }
}
