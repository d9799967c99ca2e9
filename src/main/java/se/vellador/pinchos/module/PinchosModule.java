/*
 * Declares the app's injection module and keeps the state behind one of its bindings. None of the
 * three @Provides methods is scoped, so each is called again for every injection. ClientConfig and
 * the progress colour array are built fresh each time, while the @ForActivity Context is read from
 * the activity field. That field is written by the AppStateListener callbacks: onAppResumed stores
 * the activity, onActivityWillDestroy clears it if it is the one stored, and pause and stop leave
 * it alone. PinchosModule$$ModuleAdapter repeats the annotation's lists and flags and the provider
 * keys as constants and calls these methods, so the two classes change together.
 */
package se.vellador.pinchos.module;

import android.app.Activity;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import se.rensavia.silentorder.app.platform.app2app.lib.error.SmsErrorHandler;
import se.rensavia.silentorder.app.platform.app2app.lib.fragment.LoginSlideFragment;
import se.rensavia.silentorder.app.platform.app2app.lib.fragment.NameFragment;
import se.rensavia.silentorder.app.platform.app2app.lib.fragment.SmsCodeSlideFragment;
import se.rensavia.silentorder.app.platform.app2app.lib.view.RequestSmsLoginView;
import se.rensavia.silentorder.app.platform.common.lib.module.ApplicationModule;
import se.rensavia.silentorder.app.platform.common.lib.module.ForActivity;
import se.rensavia.silentorder.app.platform.lib.com.FetchDeliveryTimeTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchGiftCardsTask;
import se.rensavia.silentorder.app.platform.lib.com.PushPongTask;
import se.rensavia.silentorder.app.platform.lib.com.ReceivePinchogramTask;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.rensavia.silentorder.clientcommon.ClientConfig;
import se.vellador.pinchos.PinchosApp;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.adapter.OrderableListViewHolder;
import se.vellador.pinchos.adapter.ProductListAdapter;
import se.vellador.pinchos.adapter.ProductListViewHolder;
import se.vellador.pinchos.adapter.RestaurantListAdapter;
import se.vellador.pinchos.adapter.RestaurantViewHolder;
import se.vellador.pinchos.adapter.UnpaidOrderAdapter;
import se.vellador.pinchos.broadcast.ReorderingBroadCastReceiver;
import se.vellador.pinchos.com.Games.EggHuntClient;
import se.vellador.pinchos.com.Games.EggHuntDialog;
import se.vellador.pinchos.com.GuardedFetchUnpaidOrdersTask;
import se.vellador.pinchos.com.NetworkStateHandler;
import se.vellador.pinchos.com.PinchosClientConfig;
import se.vellador.pinchos.com.PinchosInfoTask;
import se.vellador.pinchos.controller.Bill.OldBillController;
import se.vellador.pinchos.controller.BookTableViewModel;
import se.vellador.pinchos.controller.CheckoutController;
import se.vellador.pinchos.controller.ErrorController;
import se.vellador.pinchos.controller.GameController;
import se.vellador.pinchos.controller.GiftCardViewModel;
import se.vellador.pinchos.controller.GoldenTicketViewModel;
import se.vellador.pinchos.controller.LogInController;
import se.vellador.pinchos.controller.MessageController;
import se.vellador.pinchos.controller.OrderingController;
import se.vellador.pinchos.controller.PaymentController;
import se.vellador.pinchos.controller.PaymentStatusChecker;
import se.vellador.pinchos.controller.PhoneInputViewModel;
import se.vellador.pinchos.controller.PostPayController;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.controller.TheCircusSignupViewModel;
import se.vellador.pinchos.controller.VenueController;
import se.vellador.pinchos.controller.VenueViewModel;
import se.vellador.pinchos.controller.applinks.AppLinksManager;
import se.vellador.pinchos.coordinator.CSICoordinator;
import se.vellador.pinchos.coordinator.PostPayCoordinator;
import se.vellador.pinchos.dialog.EventsDialog;
import se.vellador.pinchos.dialog.ProductDialog;
import se.vellador.pinchos.dialog.ShowBillDialog;
import se.vellador.pinchos.dialog.XSaleFragmentDialog;
import se.vellador.pinchos.fragment.AddOrderToBillFragment;
import se.vellador.pinchos.fragment.AllergenSettingsFragment;
import se.vellador.pinchos.fragment.BeginPaymentFragment;
import se.vellador.pinchos.fragment.BookTableFragment;
import se.vellador.pinchos.fragment.BottomSheetTabFragment;
import se.vellador.pinchos.fragment.EventsFragment;
import se.vellador.pinchos.fragment.GiftCardFooterFragment;
import se.vellador.pinchos.fragment.GoldenTicketDetailFragment;
import se.vellador.pinchos.fragment.HistoryFragment;
import se.vellador.pinchos.fragment.InvoiceDetailsFragment;
import se.vellador.pinchos.fragment.LoyaltyStateFragment;
import se.vellador.pinchos.fragment.OrderSummaryFragment;
import se.vellador.pinchos.fragment.ProductListFragment;
import se.vellador.pinchos.fragment.ProductPagerFragment;
import se.vellador.pinchos.fragment.QuizFragment;
import se.vellador.pinchos.fragment.QuizTableCodeFragment;
import se.vellador.pinchos.fragment.ReceiptDetailFragment;
import se.vellador.pinchos.fragment.ReceiptListFragment;
import se.vellador.pinchos.fragment.RestaurantsFragment;
import se.vellador.pinchos.fragment.SelectGiftCardFragment;
import se.vellador.pinchos.fragment.SettleBillFragment;
import se.vellador.pinchos.fragment.TableCodeFragment;
import se.vellador.pinchos.fragment.ThanksForTonightFragment;
import se.vellador.pinchos.fragment.VenueFragment;
import se.vellador.pinchos.fragment.VenuePickerDialogFragment;
import se.vellador.pinchos.fragment.csi.CSICategoriesFragment;
import se.vellador.pinchos.fragment.csi.CSIContactFragment;
import se.vellador.pinchos.fragment.csi.CSIStartFragment;
import se.vellador.pinchos.fragment.csi.CSISurveyFragment;
import se.vellador.pinchos.fragment.csi.CSIUserMessageFragment;
import se.vellador.pinchos.fragment.csi.PaymentConfirmationEndFragment;
import se.vellador.pinchos.fragment.csi.PaymentConfirmationStartFragment;
import se.vellador.pinchos.fragment.form.FormStackFragment;
import se.vellador.pinchos.fragment.form.LockedPhoneFieldFragment;
import se.vellador.pinchos.fragment.giftcards.GiftCardsFragment;
import se.vellador.pinchos.fragment.giftcards.MyGiftCardsFragment;
import se.vellador.pinchos.fragment.giftcards.PurchasedGiftCardsFragment;
import se.vellador.pinchos.fragment.login.LoginPhoneNumberFragment;
import se.vellador.pinchos.fragment.map.ShowVenueMapFragment;
import se.vellador.pinchos.fragment.menu.MenuFragment;
import se.vellador.pinchos.fragment.menu.MenuListFragment;
import se.vellador.pinchos.fragment.menu.ShowProductDialogFragment;
import se.vellador.pinchos.fragment.menu.TakeAwayMenuFragment;
import se.vellador.pinchos.fragment.order.OrderAndPayOrderFragment;
import se.vellador.pinchos.fragment.order.OrderFragment;
import se.vellador.pinchos.fragment.order.TakeAwayOrderFragment;
import se.vellador.pinchos.fragment.payment.CardManagementBottomSheet;
import se.vellador.pinchos.fragment.payment.CheckoutFragment;
import se.vellador.pinchos.fragment.payment.PayBillBottomSheetFragment;
import se.vellador.pinchos.fragment.payment.PaymentDialogFragment;
import se.vellador.pinchos.fragment.payment.PaymentSelectionBottomSheet;
import se.vellador.pinchos.fragment.payment.PaymentWebViewFragment;
import se.vellador.pinchos.fragment.postpay.PostPayStartFragment;
import se.vellador.pinchos.fragment.postpay.PostPayViewModelImpl;
import se.vellador.pinchos.fragment.profile.ProfileBonusFragment;
import se.vellador.pinchos.fragment.profile.ProfileFragment;
import se.vellador.pinchos.fragment.thecircus.TheCircusStartFragment;
import se.vellador.pinchos.fragment.web.EditorialFragment;
import se.vellador.pinchos.fragment.web.EditorialWebViewClient;
import se.vellador.pinchos.fragment.web.WebViewFragment;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.networking.CheckProgramMembership;
import se.vellador.pinchos.networking.FetchUnpaidOrderForVenueNode;
import se.vellador.pinchos.pinchogram.controller.GiftCardElementController;
import se.vellador.pinchos.pinchogram.controller.ImageElementController;
import se.vellador.pinchos.pinchogram.controller.PinchogramController;
import se.vellador.pinchos.pinchogram.controller.PinchogramPaymentController;
import se.vellador.pinchos.pinchogram.controller.TextElementController;
import se.vellador.pinchos.pinchogram.controller.WebElementController;
import se.vellador.pinchos.pinchogram.fragment.BuildPinchogramFragment;
import se.vellador.pinchos.pinchogram.fragment.ElementPicker.BackgroundSwitcherFragment;
import se.vellador.pinchos.pinchogram.fragment.ElementPicker.EmojiPickerFragment;
import se.vellador.pinchos.pinchogram.fragment.ElementPicker.GifPickerFragment;
import se.vellador.pinchos.pinchogram.fragment.LoadPinchogramTemplateFragment;
import se.vellador.pinchos.pinchogram.fragment.PinchogramCheckoutFragment;
import se.vellador.pinchos.pinchogram.fragment.PinchogramPaymentConfirmationFragment;
import se.vellador.pinchos.pinchogram.fragment.PinchogramSelectPaymentOptionFragment;
import se.vellador.pinchos.pinchogram.fragment.PinchogramWebPaymentFragment;
import se.vellador.pinchos.pinchogram.fragment.ViewNewPinchogramFragment;
import se.vellador.pinchos.pinchos_ui.policies.PoliciesAdapter;
import se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel;
import se.vellador.pinchos.presenter.MainActivityPresenter;
import se.vellador.pinchos.repository.ChatMessageRepositoryImpl;
import se.vellador.pinchos.repository.GiftCardRepository;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;
import se.vellador.pinchos.repository.UserRepository;
import se.vellador.pinchos.repository.VenueVariantRepository;
import se.vellador.pinchos.repository.VenuesRepository;
import se.vellador.pinchos.services.PinchosMessagingService;
import se.vellador.pinchos.view.EggBasket;
import se.vellador.pinchos.view.HistoryView;
import se.vellador.pinchos.view.RatingCategoryView;
import se.vellador.pinchos.view.ShoppingCartButton;
import se.vellador.pinchos.view.TableCodeView;
import se.vellador.pinchos.viewmodel.CachedListLiveDataStorage;
import se.vellador.pinchos.viewmodel.CachedLiveDataStorage;
import se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel;
import se.vellador.pinchos.viewmodel.OrderViewModel;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

/**
 * Dagger 1 module of the app. It adds to the graph of ApplicationModule and PlatformModule: the
 * main API's ClientConfig, the activity in front as the @ForActivity context (hence the lifecycle
 * listening) and the progress colours. Every app class that injects itself, or is injected, is
 * listed in injects; the platform's own tasks are listed in PlatformModule.
 */
@Module(
        complete = false,
        library = true,
        addsTo = ApplicationModule.class,
        staticInjections = {
                ProductListViewHolder.class
        },
        injects = {
                PinchosApp.class,
                MainActivity.class,
                OrderableListViewHolder.class,
                ProductListAdapter.class,
                ProductListViewHolder.class,
                RestaurantListAdapter.class,
                RestaurantViewHolder.class,
                UnpaidOrderAdapter.class,
                ReorderingBroadCastReceiver.class,
                EggHuntClient.class,
                EggHuntDialog.class,
                GuardedFetchUnpaidOrdersTask.class,
                NetworkStateHandler.class,
                PinchosInfoTask.class,
                OldBillController.class,
                BookTableViewModel.class,
                CheckoutController.class,
                ErrorController.class,
                GameController.class,
                GiftCardViewModel.class,
                GoldenTicketViewModel.class,
                LogInController.class,
                MessageController.class,
                OrderingController.class,
                PaymentController.class,
                PaymentStatusChecker.class,
                PhoneInputViewModel.class,
                PostPayController.class,
                ProfileViewModel.class,
                TheCircusSignupViewModel.class,
                VenueController.class,
                VenueViewModel.class,
                AppLinksManager.class,
                CSICoordinator.class,
                PostPayCoordinator.class,
                EventsDialog.class,
                ProductDialog.class,
                ShowBillDialog.class,
                XSaleFragmentDialog.class,
                AddOrderToBillFragment.class,
                AllergenSettingsFragment.class,
                BeginPaymentFragment.class,
                BookTableFragment.class,
                BottomSheetTabFragment.class,
                EventsFragment.class,
                GiftCardFooterFragment.ViewModel.class,
                GoldenTicketDetailFragment.class,
                HistoryFragment.class,
                InvoiceDetailsFragment.class,
                LoyaltyStateFragment.class,
                OrderSummaryFragment.class,
                ProductListFragment.class,
                ProductPagerFragment.class,
                QuizFragment.class,
                QuizTableCodeFragment.ViewModel.class,
                ReceiptDetailFragment.class,
                ReceiptListFragment.class,
                RestaurantsFragment.class,
                SelectGiftCardFragment.class,
                SettleBillFragment.class,
                TableCodeFragment.class,
                ThanksForTonightFragment.class,
                VenueFragment.class,
                VenuePickerDialogFragment.class,
                CSICategoriesFragment.class,
                CSIContactFragment.class,
                CSIStartFragment.class,
                CSISurveyFragment.class,
                CSIUserMessageFragment.class,
                PaymentConfirmationEndFragment.class,
                PaymentConfirmationStartFragment.class,
                FormStackFragment.class,
                LockedPhoneFieldFragment.class,
                GiftCardsFragment.class,
                MyGiftCardsFragment.class,
                PurchasedGiftCardsFragment.class,
                LoginPhoneNumberFragment.class,
                ShowVenueMapFragment.class,
                MenuFragment.class,
                MenuListFragment.class,
                ShowProductDialogFragment.class,
                TakeAwayMenuFragment.class,
                OrderAndPayOrderFragment.class,
                OrderFragment.class,
                TakeAwayOrderFragment.class,
                CardManagementBottomSheet.class,
                CheckoutFragment.class,
                PayBillBottomSheetFragment.class,
                PaymentDialogFragment.class,
                PaymentSelectionBottomSheet.class,
                PaymentWebViewFragment.class,
                PostPayStartFragment.class,
                PostPayViewModelImpl.class,
                ProfileBonusFragment.class,
                ProfileFragment.class,
                TheCircusStartFragment.class,
                EditorialFragment.class,
                EditorialWebViewClient.class,
                WebViewFragment.class,
                ApiTask.class,
                CheckProgramMembership.class,
                FetchUnpaidOrderForVenueNode.class,
                GiftCardElementController.class,
                ImageElementController.class,
                PinchogramController.class,
                PinchogramPaymentController.class,
                TextElementController.class,
                WebElementController.class,
                BuildPinchogramFragment.class,
                BackgroundSwitcherFragment.class,
                EmojiPickerFragment.class,
                GifPickerFragment.class,
                LoadPinchogramTemplateFragment.class,
                PinchogramCheckoutFragment.class,
                PinchogramPaymentConfirmationFragment.class,
                PinchogramSelectPaymentOptionFragment.class,
                PinchogramWebPaymentFragment.class,
                ViewNewPinchogramFragment.class,
                PoliciesAdapter.class,
                PoliciesViewModel.class,
                MainActivityPresenter.class,
                ChatMessageRepositoryImpl.class,
                GiftCardRepository.class,
                LoyaltyInfoRepository.class,
                UserRepository.class,
                VenueVariantRepository.class,
                VenuesRepository.class,
                PinchosMessagingService.class,
                EggBasket.class,
                HistoryView.class,
                RatingCategoryView.class,
                ShoppingCartButton.class,
                TableCodeView.class,
                CachedListLiveDataStorage.class,
                CachedLiveDataStorage.class,
                LoyaltyInfoViewModel.class,
                OrderViewModel.class,
                BillViewModel.class,
                SmsErrorHandler.class,
                LoginSlideFragment.class,
                NameFragment.class,
                SmsCodeSlideFragment.class,
                RequestSmsLoginView.class,
                FetchDeliveryTimeTask.class,
                FetchGiftCardsTask.class,
                PushPongTask.class,
                ReceivePinchogramTask.class
        }
)
public class PinchosModule implements AppActivityState.AppStateListener {
    // The activity last resumed, until it is destroyed.
    private Activity activity;

    // Unscoped: there is no @Singleton and the adapter's singleton flag is false, so every
    // injection of ClientConfig calls this method and gets its own PinchosClientConfig. That
    // includes the one put into ProductListViewHolder's static field by injectStatics.
    @Provides
    public ClientConfig provideClientConfig() {
        return new PinchosClientConfig();
    }

    // The @ForActivity qualifier keeps this Context apart from an unqualified Context key; its key
    // is the ForActivity() string in the adapter.
    @Provides @ForActivity
    public Context provideActivityContext() {
        // Returns the field as it is at injection time, so the result depends on when the
        // injection happens. It is null before any onAppResumed or once the last resumed activity
        // has been destroyed. It is still a paused or stopped activity, since those callbacks
        // leave the field alone. A class injected once keeps the activity it got even after the
        // field changes.
        return activity;
    }

    // The adapter looks this method up by name with getMethod to build the runtime key. Its name,
    // its public access, its empty parameter list and the "progressColors" value must stay in step
    // with the adapter's constants.
    @Provides @Named("progressColors")
    public int[] provideProgressColors() {
        // A new one-element array on each call, so an injectee that changes its copy affects no
        // other. The element is a colour resource id, not a resolved colour.
        return new int[]{R.color.pinchos_red};
    }

    // Only the destruction of the activity currently held clears the field. For example, with A
    // resumed and then B resumed, the field holds B; destroying A leaves B in place, and
    // destroying B sets it to null.
    @Override
    public void onActivityWillDestroy(Activity activity) {
        // Compared by identity, not equals, so only that exact instance matches.
        if (this.activity == activity) {
            // From here provideActivityContext returns null until some activity resumes.
            this.activity = null;
        }
    }

    // Stopping does not clear the field, so a stopped activity is still provided until it is
    // destroyed or another activity resumes.
    @Override
    public void onActivityWillStop(Activity activity) {
    }

    // The most recently resumed activity always wins; the earlier one is replaced without any
    // check.
    @Override
    public void onAppResumed(Activity activity) {
        this.activity = activity;
    }

    // Pausing leaves the field as it is, the same as onActivityWillStop.
    @Override
    public void onAppPaused(Activity activity) {
    }
}
