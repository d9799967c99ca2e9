/*
 * Supplies Dagger 1, through the ModuleAdapter base, with what PinchosModule declares: the
 * injectable types, the statically injected class, the module flags and the provider bindings.
 * getBindings registers a ProvidesBinding for each provider key. Each binding holds the module
 * instance and calls its method on every get, and newModule creates that instance. The progress
 * colours binding is the only one whose key is worked out at run time, from the provider method's
 * own annotations, so it can be registered under a second spelling when this VM prints the
 * qualifier differently.
 */
package se.vellador.pinchos.module;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.Keys;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.lang.reflect.Method;

import se.rensavia.silentorder.clientcommon.ClientConfig;
import se.vellador.pinchos.adapter.ProductListViewHolder;

/**
 * Every value here repeats part of PinchosModule's annotation or one of its provider methods as a
 * string or class constant, so a change to the module needs the matching change in this class.
 * Nested classes appear under their binary name, e.g. GiftCardFooterFragment$ViewModel, while
 * Games in com.Games.EggHuntClient is a package segment and keeps its dot.
 */
public final class PinchosModule$$ModuleAdapter
    extends ModuleAdapter<PinchosModule> {
  /**
   * Every entry is a class, so each carries the "members/" prefix: they are only ever injected
   * through ObjectGraph.inject.
   */
  private static final String[] INJECTS = new String[] {
    "members/se.vellador.pinchos.PinchosApp",
    "members/se.vellador.pinchos.activity.MainActivity",
    "members/se.vellador.pinchos.adapter.OrderableListViewHolder",
    "members/se.vellador.pinchos.adapter.ProductListAdapter",
    "members/se.vellador.pinchos.adapter.ProductListViewHolder",
    "members/se.vellador.pinchos.adapter.RestaurantListAdapter",
    "members/se.vellador.pinchos.adapter.RestaurantViewHolder",
    "members/se.vellador.pinchos.adapter.UnpaidOrderAdapter",
    "members/se.vellador.pinchos.broadcast.ReorderingBroadCastReceiver",
    "members/se.vellador.pinchos.com.Games.EggHuntClient",
    "members/se.vellador.pinchos.com.Games.EggHuntDialog",
    "members/se.vellador.pinchos.com.GuardedFetchUnpaidOrdersTask",
    "members/se.vellador.pinchos.com.NetworkStateHandler",
    "members/se.vellador.pinchos.com.PinchosInfoTask",
    "members/se.vellador.pinchos.controller.Bill.OldBillController",
    "members/se.vellador.pinchos.controller.BookTableViewModel",
    "members/se.vellador.pinchos.controller.CheckoutController",
    "members/se.vellador.pinchos.controller.ErrorController",
    "members/se.vellador.pinchos.controller.GameController",
    "members/se.vellador.pinchos.controller.GiftCardViewModel",
    "members/se.vellador.pinchos.controller.GoldenTicketViewModel",
    "members/se.vellador.pinchos.controller.LogInController",
    "members/se.vellador.pinchos.controller.MessageController",
    "members/se.vellador.pinchos.controller.OrderingController",
    "members/se.vellador.pinchos.controller.PaymentController",
    "members/se.vellador.pinchos.controller.PaymentStatusChecker",
    "members/se.vellador.pinchos.controller.PhoneInputViewModel",
    "members/se.vellador.pinchos.controller.PostPayController",
    "members/se.vellador.pinchos.controller.ProfileViewModel",
    "members/se.vellador.pinchos.controller.TheCircusSignupViewModel",
    "members/se.vellador.pinchos.controller.VenueController",
    "members/se.vellador.pinchos.controller.VenueViewModel",
    "members/se.vellador.pinchos.controller.applinks.AppLinksManager",
    "members/se.vellador.pinchos.coordinator.CSICoordinator",
    "members/se.vellador.pinchos.coordinator.PostPayCoordinator",
    "members/se.vellador.pinchos.dialog.EventsDialog",
    "members/se.vellador.pinchos.dialog.ProductDialog",
    "members/se.vellador.pinchos.dialog.ShowBillDialog",
    "members/se.vellador.pinchos.dialog.XSaleFragmentDialog",
    "members/se.vellador.pinchos.fragment.AddOrderToBillFragment",
    "members/se.vellador.pinchos.fragment.AllergenSettingsFragment",
    "members/se.vellador.pinchos.fragment.BeginPaymentFragment",
    "members/se.vellador.pinchos.fragment.BookTableFragment",
    "members/se.vellador.pinchos.fragment.BottomSheetTabFragment",
    "members/se.vellador.pinchos.fragment.EventsFragment",
    "members/se.vellador.pinchos.fragment.GiftCardFooterFragment$ViewModel",
    "members/se.vellador.pinchos.fragment.GoldenTicketDetailFragment",
    "members/se.vellador.pinchos.fragment.HistoryFragment",
    "members/se.vellador.pinchos.fragment.InvoiceDetailsFragment",
    "members/se.vellador.pinchos.fragment.LoyaltyStateFragment",
    "members/se.vellador.pinchos.fragment.OrderSummaryFragment",
    "members/se.vellador.pinchos.fragment.ProductListFragment",
    "members/se.vellador.pinchos.fragment.ProductPagerFragment",
    "members/se.vellador.pinchos.fragment.QuizFragment",
    "members/se.vellador.pinchos.fragment.QuizTableCodeFragment$ViewModel",
    "members/se.vellador.pinchos.fragment.ReceiptDetailFragment",
    "members/se.vellador.pinchos.fragment.ReceiptListFragment",
    "members/se.vellador.pinchos.fragment.RestaurantsFragment",
    "members/se.vellador.pinchos.fragment.SelectGiftCardFragment",
    "members/se.vellador.pinchos.fragment.SettleBillFragment",
    "members/se.vellador.pinchos.fragment.TableCodeFragment",
    "members/se.vellador.pinchos.fragment.ThanksForTonightFragment",
    "members/se.vellador.pinchos.fragment.VenueFragment",
    "members/se.vellador.pinchos.fragment.VenuePickerDialogFragment",
    "members/se.vellador.pinchos.fragment.csi.CSICategoriesFragment",
    "members/se.vellador.pinchos.fragment.csi.CSIContactFragment",
    "members/se.vellador.pinchos.fragment.csi.CSIStartFragment",
    "members/se.vellador.pinchos.fragment.csi.CSISurveyFragment",
    "members/se.vellador.pinchos.fragment.csi.CSIUserMessageFragment",
    "members/se.vellador.pinchos.fragment.csi.PaymentConfirmationEndFragment",
    "members/se.vellador.pinchos.fragment.csi.PaymentConfirmationStartFragment",
    "members/se.vellador.pinchos.fragment.form.FormStackFragment",
    "members/se.vellador.pinchos.fragment.form.LockedPhoneFieldFragment",
    "members/se.vellador.pinchos.fragment.giftcards.GiftCardsFragment",
    "members/se.vellador.pinchos.fragment.giftcards.MyGiftCardsFragment",
    "members/se.vellador.pinchos.fragment.giftcards.PurchasedGiftCardsFragment",
    "members/se.vellador.pinchos.fragment.login.LoginPhoneNumberFragment",
    "members/se.vellador.pinchos.fragment.map.ShowVenueMapFragment",
    "members/se.vellador.pinchos.fragment.menu.MenuFragment",
    "members/se.vellador.pinchos.fragment.menu.MenuListFragment",
    "members/se.vellador.pinchos.fragment.menu.ShowProductDialogFragment",
    "members/se.vellador.pinchos.fragment.menu.TakeAwayMenuFragment",
    "members/se.vellador.pinchos.fragment.order.OrderAndPayOrderFragment",
    "members/se.vellador.pinchos.fragment.order.OrderFragment",
    "members/se.vellador.pinchos.fragment.order.TakeAwayOrderFragment",
    "members/se.vellador.pinchos.fragment.payment.CardManagementBottomSheet",
    "members/se.vellador.pinchos.fragment.payment.CheckoutFragment",
    "members/se.vellador.pinchos.fragment.payment.PayBillBottomSheetFragment",
    "members/se.vellador.pinchos.fragment.payment.PaymentDialogFragment",
    "members/se.vellador.pinchos.fragment.payment.PaymentSelectionBottomSheet",
    "members/se.vellador.pinchos.fragment.payment.PaymentWebViewFragment",
    "members/se.vellador.pinchos.fragment.postpay.PostPayStartFragment",
    "members/se.vellador.pinchos.fragment.postpay.PostPayViewModelImpl",
    "members/se.vellador.pinchos.fragment.profile.ProfileBonusFragment",
    "members/se.vellador.pinchos.fragment.profile.ProfileFragment",
    "members/se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment",
    "members/se.vellador.pinchos.fragment.web.EditorialFragment",
    "members/se.vellador.pinchos.fragment.web.EditorialWebViewClient",
    "members/se.vellador.pinchos.fragment.web.WebViewFragment",
    "members/se.vellador.pinchos.networking.ApiTask",
    "members/se.vellador.pinchos.networking.CheckProgramMembership",
    "members/se.vellador.pinchos.networking.FetchUnpaidOrderForVenueNode",
    "members/se.vellador.pinchos.pinchogram.controller.GiftCardElementController",
    "members/se.vellador.pinchos.pinchogram.controller.ImageElementController",
    "members/se.vellador.pinchos.pinchogram.controller.PinchogramController",
    "members/se.vellador.pinchos.pinchogram.controller.PinchogramPaymentController",
    "members/se.vellador.pinchos.pinchogram.controller.TextElementController",
    "members/se.vellador.pinchos.pinchogram.controller.WebElementController",
    "members/se.vellador.pinchos.pinchogram.fragment.BuildPinchogramFragment",
    "members/se.vellador.pinchos.pinchogram.fragment.ElementPicker.BackgroundSwitcherFragment",
    "members/se.vellador.pinchos.pinchogram.fragment.ElementPicker.EmojiPickerFragment",
    "members/se.vellador.pinchos.pinchogram.fragment.ElementPicker.GifPickerFragment",
    "members/se.vellador.pinchos.pinchogram.fragment.LoadPinchogramTemplateFragment",
    "members/se.vellador.pinchos.pinchogram.fragment.PinchogramCheckoutFragment",
    "members/se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment",
    "members/se.vellador.pinchos.pinchogram.fragment.PinchogramSelectPaymentOptionFragment",
    "members/se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment",
    "members/se.vellador.pinchos.pinchogram.fragment.ViewNewPinchogramFragment",
    "members/se.vellador.pinchos.pinchos_ui.policies.PoliciesAdapter",
    "members/se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel",
    "members/se.vellador.pinchos.presenter.MainActivityPresenter",
    "members/se.vellador.pinchos.repository.ChatMessageRepositoryImpl",
    "members/se.vellador.pinchos.repository.GiftCardRepository",
    "members/se.vellador.pinchos.repository.LoyaltyInfoRepository",
    "members/se.vellador.pinchos.repository.UserRepository",
    "members/se.vellador.pinchos.repository.VenueVariantRepository",
    "members/se.vellador.pinchos.repository.VenuesRepository",
    "members/se.vellador.pinchos.services.PinchosMessagingService",
    "members/se.vellador.pinchos.view.EggBasket",
    "members/se.vellador.pinchos.view.HistoryView",
    "members/se.vellador.pinchos.view.RatingCategoryView",
    "members/se.vellador.pinchos.view.ShoppingCartButton",
    "members/se.vellador.pinchos.view.TableCodeView",
    "members/se.vellador.pinchos.viewmodel.CachedListLiveDataStorage",
    "members/se.vellador.pinchos.viewmodel.CachedLiveDataStorage",
    "members/se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel",
    "members/se.vellador.pinchos.viewmodel.OrderViewModel",
    "members/se.vellador.pinchos.viewmodel.payment.BillViewModel",
    "members/se.rensavia.silentorder.app.platform.app2app.lib.error.SmsErrorHandler",
    "members/se.rensavia.silentorder.app.platform.app2app.lib.fragment.LoginSlideFragment",
    "members/se.rensavia.silentorder.app.platform.app2app.lib.fragment.NameFragment",
    "members/se.rensavia.silentorder.app.platform.app2app.lib.fragment.SmsCodeSlideFragment",
    "members/se.rensavia.silentorder.app.platform.app2app.lib.view.RequestSmsLoginView",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchDeliveryTimeTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.FetchGiftCardsTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.PushPongTask",
    "members/se.rensavia.silentorder.app.platform.lib.com.ReceivePinchogramTask",
  };
  /**
   * ProductListViewHolder's static ClientConfig is set by ObjectGraph.injectStatics.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class[] {
    ProductListViewHolder.class,
  };
  /**
   * Empty: no further module is pulled in through this adapter.
   */
  private static final Class<?>[] INCLUDES = new Class[] {
  };
  /**
   * The progress colours are asked for under two spellings of their qualifier: the adapters' keys
   * print it as @javax.inject.Named(value=progressColors), while classes without an adapter are
   * injected by reflection, which spells it the way the running VM prints the annotation (the same
   * on Android, @javax.inject.Named("progressColors") on newer JVMs). Where the two differ,
   * the binding is given under both.
   */
  private static final String PROGRESS_COLORS_KEY = "@javax.inject.Named(value=progressColors)/int[]";
  /**
   * Worked out once, when the class initialises, by asking Keys for the key of
   * provideProgressColors' return type and annotations, so it spells the qualifier exactly as this
   * VM does. getBindings then compares it with the fixed key.
   */
  private static final String PROGRESS_COLORS_RUNTIME_KEY = progressColorsRuntimeKey();

  private static String progressColorsRuntimeKey() {
    try {
      // getMethod finds only public methods, and here only one with no parameters.
      // provideProgressColors is both, so renaming it or giving it parameters lands in the catch
      // below.
      Method method = PinchosModule.class.getMethod("provideProgressColors");
      return Keys.get(method.getGenericReturnType(), method.getAnnotations(), method);
    } catch (NoSuchMethodException e) {
      // A missing method becomes an Error here, so the static initialiser fails and the adapter
      // class cannot be loaded at all.
      throw new AssertionError(e);
    }
  }

  /**
   * complete=false lets bindings here need keys that other modules supply, and library=true keeps
   * Dagger from reporting these bindings when nothing injects them.
   */
  public PinchosModule$$ModuleAdapter() {
    // These flags mirror the annotation: not overriding, not complete, library.
    super(PinchosModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, /*complete*/false, /*library*/true);
  }

  /**
   * Called with the module instance the graph uses, so every binding below shares one
   * PinchosModule and therefore one tracked activity. Three or four keys are contributed, four
   * only when the two progress colour spellings differ.
   */
  @Override
  public void getBindings(BindingsGroup map, PinchosModule module) {
    // Qualified keys start with the qualifier annotation as Dagger prints it, then the type.
    map.contributeProvidesBinding("se.rensavia.silentorder.clientcommon.ClientConfig", new ProvideClientConfigProvidesAdapter(module));
    // A qualifier with no members prints with empty parentheses, hence ForActivity() in front of
    // the type.
    map.contributeProvidesBinding("@se.rensavia.silentorder.app.platform.common.lib.module.ForActivity()/android.content.Context", new ProvideActivityContextProvidesAdapter(module));
    // The key is passed in so the binding reports the same key it is registered under.
    map.contributeProvidesBinding(PROGRESS_COLORS_KEY, new ProvideProgressColorsProvidesAdapter(module, PROGRESS_COLORS_KEY));
    // On Android the two strings match and only the first binding is added, so one key never gets
    // two contributions. On a JVM that prints @javax.inject.Named("progressColors"), the runtime
    // key differs and a second binding is added.
    if (!PROGRESS_COLORS_RUNTIME_KEY.equals(PROGRESS_COLORS_KEY)) {
      // A second adapter over the same module. Both call provideProgressColors, so either key
      // yields the same colours.
      map.contributeProvidesBinding(PROGRESS_COLORS_RUNTIME_KEY, new ProvideProgressColorsProvidesAdapter(module, PROGRESS_COLORS_RUNTIME_KEY));
    }
  }

  @Override
  public PinchosModule newModule() {
    // Built with the no-argument constructor, so the module holds no activity until its
    // onAppResumed runs.
    return new PinchosModule();
  }

  /**
   * None of the three bindings overrides attach or getDependencies: their provider methods take no
   * arguments, so they ask nothing of the graph.
   */
  public static final class ProvideClientConfigProvidesAdapter extends ProvidesBinding<ClientConfig>  {
    private final PinchosModule module;

    /**
     * After the key and the singleton flag come the module class name and the method name, which
     * name the provider behind this binding.
     */
    public ProvideClientConfigProvidesAdapter(PinchosModule module) {
      // Not a singleton: each injection gets a new PinchosClientConfig.
      super("se.rensavia.silentorder.clientcommon.ClientConfig", false, "se.vellador.pinchos.module.PinchosModule", "provideClientConfig");
      this.module = module;
      // Marks this binding as library, as the module is, so it is not flagged when no injection
      // uses it.
      setLibrary(true);
    }

    @Override
    public ClientConfig get() {
      // Calls straight into the module on every get, so each call makes a new PinchosClientConfig.
      return module.provideClientConfig();
    }
  }

  public static final class ProvideActivityContextProvidesAdapter extends ProvidesBinding<Context>  {
    private final PinchosModule module;

    public ProvideActivityContextProvidesAdapter(PinchosModule module) {
      // Not a singleton: each injection gets the activity in front at that moment.
      super("@se.rensavia.silentorder.app.platform.common.lib.module.ForActivity()/android.content.Context", false, "se.vellador.pinchos.module.PinchosModule", "provideActivityContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      // Returns whatever activity the module holds at this moment. That is null before the first
      // onAppResumed and after that activity's onActivityWillDestroy.
      return module.provideActivityContext();
    }
  }

  /**
   * Unlike the other two adapters, it takes its key as a constructor argument, so getBindings can
   * register the same provider under both spellings.
   */
  public static final class ProvideProgressColorsProvidesAdapter extends ProvidesBinding<int[]>  {
    private final PinchosModule module;

    public ProvideProgressColorsProvidesAdapter(PinchosModule module, String key) {
      super(key, false, "se.vellador.pinchos.module.PinchosModule", "provideProgressColors");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public int[] get() {
      // Each get returns a fresh one-element array holding the resource id R.color.pinchos_red, an
      // id rather than a resolved colour value.
      return module.provideProgressColors();
    }
  }
}
