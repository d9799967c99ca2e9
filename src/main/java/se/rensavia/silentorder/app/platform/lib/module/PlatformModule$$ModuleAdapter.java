/*
 * Registers the three objects that PlatformModule provides with a Dagger 1 object graph, and
 * declares which types that module lets the graph inject. The constructor passes the module class
 * and the injectable-type keys to ModuleAdapter. When the graph is built, getBindings adds one
 * ProvidesBinding per provided type under its fully qualified type name. Each nested binding keeps
 * the module instance it was created with and forwards get to the matching provide method, so
 * construction logic stays in PlatformModule and this class only maps keys to calls.
 */
package se.rensavia.silentorder.app.platform.lib.module;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;

public final class PlatformModule$$ModuleAdapter
    extends ModuleAdapter<PlatformModule> {
  /**
   * Keys of the types the graph may inject, in the same order as the injects list on
   * PlatformModule. Entries prefixed with members/ ask for a class's fields to be injected. The
   * unprefixed AppStorage and Billable entries are plain type keys that match two of the bindings
   * below. A type added to the annotation's injects list needs its key added here as well, because
   * the graph reads this array.
   */
  private static final String[] INJECTS = new String[] {
    "se.rensavia.silentorder.app.platform.common.lib.model.AppStorage",
    "members/se.rensavia.silentorder.app.platform.lib.util.AppStoragePrefs",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchOrdersTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchMeTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.UpdateUserTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.OrderTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.RemovePaymentProfileTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchVenueTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.RequestLoginTokenBySmsTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.Runner",
    "members/se.rensavia.silentorder.app.platform.lib.model.StateMachine",
    "members/se.rensavia.silentorder.app.platform.lib.com.LoginWithTokenTask",
    "members/se.rensavia.silentorder.app.platform.lib.model.BillableImpl",
    "se.rensavia.silentorder.app.platform.common.lib.model.Billable",
    "members/se.rensavia.silentorder.app.platform.lib.view.RefreshListener",
    "members/se.rensavia.silentorder.app.platform.lib.error.PlatformErrorHandler",
    "members/se.rensavia.silentorder.app.platform.lib.com.InitEAuthTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchEAuthStatusTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchVenuesTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchAssortmentTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.InviteFriendTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.SettleBillManuallyTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchUnpaidOrdersTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchLoyaltyInfo",
    "members/se.rensavia.silentorder.app.platform.lib.com.SettleBillTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.InitAppPaymentTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.CheckPaymentStatusTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.CancelPaymentTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.XSaleTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchNKITask",
    "members/se.rensavia.silentorder.app.platform.lib.com.SendRatingTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchReceiptsTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchSingleReceiptTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.SetPaymentPendingTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTemplateTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchVenueWithCallbackTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.CreatePinchogramTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.InitPinchogramPaymentTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchMyPinchogramsTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.MultiSettleBillTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchMyGiftCardsTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchTheCircusSignupTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchActiveGoldenTicketsTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchJoinTheCircusTicketsClass",
    "members/se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchUserMetaData",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchNPSTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.SendNPSTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.AddDiscountCodeTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchVenueVariantTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.SetFavoriteVenueTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.ClearFavoriteVenueTask",
  };
  /**
   * Empty because the module requests no static injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class[] {
  };
  /**
   * Empty because this module pulls in no other modules.
   */
  private static final Class<?>[] INCLUDES = new Class[] {
  };

  public PlatformModule$$ModuleAdapter() {
    // The literal flags match the module annotation. It is not an override module. complete is
    // false, so bindings may depend on types from the graph this one extends. library is true, so
    // provided types that no injection point asks for are not reported as unused.
    super(PlatformModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, /*complete*/false, /*library*/true);
  }

  @Override
  public void getBindings(BindingsGroup map, PlatformModule module) {
    map.contributeProvidesBinding("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", new ProvideAppStorageProvidesAdapter(module));
    map.contributeProvidesBinding("se.rensavia.silentorder.app.platform.common.lib.model.Billable", new ProvideBillableProvidesAdapter(module));
    map.contributeProvidesBinding("se.rensavia.silentorder.app.platform.lib.error.ErrorHandler", new ProvideErrorHandlerProvidesAdapter(module));
  }

  public static final class ProvideAppStorageProvidesAdapter extends ProvidesBinding<AppStorage>  {
    private final PlatformModule module;

    public ProvideAppStorageProvidesAdapter(PlatformModule module) {
      super("se.rensavia.silentorder.app.platform.common.lib.model.AppStorage", true, "se.rensavia.silentorder.app.platform.lib.module.PlatformModule", "provideAppStorage");
      this.module = module;
      // Marks this binding as library as well, so the graph does not complain when nothing injects
      // AppStorage.
      setLibrary(true);
    }

    @Override
    public AppStorage get() {
      // Delegates to the module instance captured at construction. Because the binding is a
      // singleton, the graph keeps the first result instead of reaching here again.
      return module.provideAppStorage();
    }
  }

  /**
   * Binding for Billable, created as non-singleton (false). Every lookup therefore calls
   * provideBillable again and gets a new instance.
   */
  public static final class ProvideBillableProvidesAdapter extends ProvidesBinding<Billable>  {
    private final PlatformModule module;

    public ProvideBillableProvidesAdapter(PlatformModule module) {
      super("se.rensavia.silentorder.app.platform.common.lib.model.Billable", false, "se.rensavia.silentorder.app.platform.lib.module.PlatformModule", "provideBillable");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Billable get() {
      // Each call runs provideBillable in full, which also moves the event-bus registration from
      // the previous bill model to the new one.
      return module.provideBillable();
    }
  }

  /**
   * Binding for ErrorHandler, also non-singleton, so each request produces a fresh
   * PlatformErrorHandler.
   */
  public static final class ProvideErrorHandlerProvidesAdapter extends ProvidesBinding<ErrorHandler>  {
    private final PlatformModule module;

    public ProvideErrorHandlerProvidesAdapter(PlatformModule module) {
      super("se.rensavia.silentorder.app.platform.lib.error.ErrorHandler", false, "se.rensavia.silentorder.app.platform.lib.module.PlatformModule", "provideErrorHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ErrorHandler get() {
      // Forwards straight to the module, with no caching at this level.
      return module.provideErrorHandler();
    }
  }
}
