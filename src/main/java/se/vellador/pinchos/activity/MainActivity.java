/*
 * Hosts the app's single-activity shell: a toolbar, a no-internet banner, an active take-away hint
 * and one fragment container, R.id.fragContainer, whose back stack drives every screen change.
 * Screens open in response to events on an Otto Bus. The activity and an ErrorController register
 * on the bus in onResume and unregister in onPause, so the @Subscribe handlers fire only while the
 * activity is resumed. A back-stack listener finds the top fragment by treating the last
 * back-stack entry's name as a fragment tag. It then sets the toolbar title, visibility, elevation
 * and navigation icon from the marker interfaces that fragment implements. App state is read and
 * written through Platform.getStateMachine(). App links, picked contacts and a pending camera
 * request are stored in fields and acted on later in onPostResume.
 */
package se.vellador.pinchos.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkConnectivityListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionSet;

import com.example.bookingclient.model.Reservation;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.rensavia.silentorder.app.platform.app2app.lib.event.AbortedEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.CouldNotReachServerEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.PreviousEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.fragment.ResumeAwareFragment;
import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask;
import se.rensavia.silentorder.app.platform.lib.com.ConfirmReservationTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTemplateTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchTheCircusSignupTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchUserMetaData;
import se.rensavia.silentorder.app.platform.lib.com.ReceivePinchogramTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.InputErrorEvent;
import se.rensavia.silentorder.app.platform.lib.event.OrderPlacedEvent;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.VenueUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.broadcast.PaymentReminderBroadcastReceiver;
import se.vellador.pinchos.broadcast.ReorderingBroadCastReceiver;
import se.vellador.pinchos.com.Games.EggHuntClient;
import se.vellador.pinchos.com.Games.EggHuntDialog;
import se.vellador.pinchos.com.GiphyGetImage;
import se.vellador.pinchos.com.NetworkStateHandler;
import se.vellador.pinchos.com.PinchosInfoTask;
import se.vellador.pinchos.com.RefreshTask;
import se.vellador.pinchos.com.TLSSocketFactory;
import se.vellador.pinchos.controller.CheckoutController;
import se.vellador.pinchos.controller.ErrorController;
import se.vellador.pinchos.controller.GameController;
import se.vellador.pinchos.controller.LogInController;
import se.vellador.pinchos.controller.MessageController;
import se.vellador.pinchos.controller.OrderingController;
import se.vellador.pinchos.controller.PaymentController;
import se.vellador.pinchos.controller.PostPayController;
import se.vellador.pinchos.controller.TakeAwayController;
import se.vellador.pinchos.controller.applinks.AppLinksManager;
import se.vellador.pinchos.coordinator.FlowType;
import se.vellador.pinchos.coordinator.LoginCoordinator;
import se.vellador.pinchos.dialog.ProductDialog;
import se.vellador.pinchos.enduserclient.model.CheckIn;
import se.vellador.pinchos.enduserclient.model.DiscountCode;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.model.VenueUrls;
import se.vellador.pinchos.event.ActiveFragmentChangedEvent;
import se.vellador.pinchos.event.AlertEvent;
import se.vellador.pinchos.event.AlertEventWithStringId;
import se.vellador.pinchos.event.AppLinkEvent;
import se.vellador.pinchos.event.CardManagementEvent;
import se.vellador.pinchos.event.ClaimGiftcardEvent;
import se.vellador.pinchos.event.EnterOrderAndPayModeEvent;
import se.vellador.pinchos.event.EventsRequestEvent;
import se.vellador.pinchos.event.ExitOrderAndPayModeEvent;
import se.vellador.pinchos.event.GiphyProductRequestedEvent;
import se.vellador.pinchos.event.HistoryRequestEvent;
import se.vellador.pinchos.event.LocalMessageEvent;
import se.vellador.pinchos.event.LogoutRequestEvent;
import se.vellador.pinchos.event.NetworkStateChangedEvent;
import se.vellador.pinchos.event.OverrideTitleEvent;
import se.vellador.pinchos.event.PermissionGrantedEvent;
import se.vellador.pinchos.event.PermissionRejectedEvent;
import se.vellador.pinchos.event.PhoneNumberPicked;
import se.vellador.pinchos.event.PickContactRequestEvent;
import se.vellador.pinchos.event.PostPayEvent;
import se.vellador.pinchos.event.ProductsNoLongerInAssortmentEvent;
import se.vellador.pinchos.event.PromptToLoginForGame;
import se.vellador.pinchos.event.QuitGameEvent;
import se.vellador.pinchos.event.QuizEvent;
import se.vellador.pinchos.event.RequestPermissionEvent;
import se.vellador.pinchos.event.RevealEvent;
import se.vellador.pinchos.event.ScheduledNotificationEvent;
import se.vellador.pinchos.event.ShowActiveTakeAwayEvent;
import se.vellador.pinchos.event.ShowAllergenSettingsEvent;
import se.vellador.pinchos.event.ShowBookTableEvent;
import se.vellador.pinchos.event.ShowEditProfileEvent;
import se.vellador.pinchos.event.ShowGiftCardDetailEvent;
import se.vellador.pinchos.event.ShowGiftCardsEvent;
import se.vellador.pinchos.event.ShowGoldenTicketEvent;
import se.vellador.pinchos.event.ShowMenuEvent;
import se.vellador.pinchos.event.ShowMessagesEvent;
import se.vellador.pinchos.event.ShowProductDialogEvent;
import se.vellador.pinchos.event.ShowProductEvent;
import se.vellador.pinchos.event.ShowProfileEvent;
import se.vellador.pinchos.event.ShowReceiptEvent;
import se.vellador.pinchos.event.ShowReceiptsEvent;
import se.vellador.pinchos.event.ShowSettingsEvent;
import se.vellador.pinchos.event.ShowTakeAwayEvent;
import se.vellador.pinchos.event.ShowTakeAwayReservationChangeOrderEvent;
import se.vellador.pinchos.event.ShowVenueEvent;
import se.vellador.pinchos.event.ShowVenueOnMapEvent;
import se.vellador.pinchos.event.StartAppLinkEvent;
import se.vellador.pinchos.event.TakeAwayReservationExpiredEvent;
import se.vellador.pinchos.event.TheCircusMembershipChangedEvent;
import se.vellador.pinchos.event.TheCircusSignupFinishedEvent;
import se.vellador.pinchos.event.ToastEvent;
import se.vellador.pinchos.event.VenueSelectedEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.event.navigation.NavigationEvent;
import se.vellador.pinchos.fragment.AllergenSettingsFragment;
import se.vellador.pinchos.fragment.BookTableFragment;
import se.vellador.pinchos.fragment.DialogSwipeContainerFragment;
import se.vellador.pinchos.fragment.EditProfileFragment;
import se.vellador.pinchos.fragment.GoldenTicketDetailFragment;
import se.vellador.pinchos.fragment.HistoryFragment;
import se.vellador.pinchos.fragment.InvoiceDetailsFragment;
import se.vellador.pinchos.fragment.ProductPagerFragment;
import se.vellador.pinchos.fragment.QRScannerFragment;
import se.vellador.pinchos.fragment.QuizFragment;
import se.vellador.pinchos.fragment.QuizTableCodeFragment;
import se.vellador.pinchos.fragment.ReceiptDetailFragment;
import se.vellador.pinchos.fragment.ReceiptListFragment;
import se.vellador.pinchos.fragment.RestaurantsFragment;
import se.vellador.pinchos.fragment.SettingsFragment;
import se.vellador.pinchos.fragment.VenueFragment;
import se.vellador.pinchos.fragment.giftcards.GiftCardDetailFragment;
import se.vellador.pinchos.fragment.giftcards.GiftCardsFragment;
import se.vellador.pinchos.fragment.map.ShowVenueMapFragment;
import se.vellador.pinchos.fragment.menu.MenuFragment;
import se.vellador.pinchos.fragment.menu.ShowProductDialogFragment;
import se.vellador.pinchos.fragment.menu.TakeAwayMenuFragment;
import se.vellador.pinchos.fragment.order.OrderFragment;
import se.vellador.pinchos.fragment.payment.CardManagementBottomSheet;
import se.vellador.pinchos.fragment.payment.CheckoutFragment;
import se.vellador.pinchos.fragment.payment.OngoingPaymentFragment;
import se.vellador.pinchos.fragment.payment.PaymentDialogFragment;
import se.vellador.pinchos.fragment.payment.ResumePaymentFragment;
import se.vellador.pinchos.fragment.postpay.PostPayControllerInterface;
import se.vellador.pinchos.fragment.postpay.PostPayViewModelImpl;
import se.vellador.pinchos.fragment.profile.ProfileFragment;
import se.vellador.pinchos.fragment.takeaway.ActiveTakeAwayFragment;
import se.vellador.pinchos.fragment.web.WebViewFragment;
import se.vellador.pinchos.model.ModalBehaviourModel;
import se.vellador.pinchos.model.ProductDetailViewModel;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.networking.CancelPayment;
import se.vellador.pinchos.networking.CheckProgramMembership;
import se.vellador.pinchos.pinchogram.controller.PinchogramContentClient;
import se.vellador.pinchos.pinchogram.controller.PinchogramController;
import se.vellador.pinchos.pinchogram.fragment.ViewNewPinchogramFragment;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchos_ui.policies.PoliciesViewModel;
import se.vellador.pinchos.pinchos_ui.policies.UpdatedPoliciesDialog;
import se.vellador.pinchos.repository.GiftCardRepository;
import se.vellador.pinchos.services.PinchosMessagingService;
import se.vellador.pinchos.util.BackableFragment;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.util.FragmentUtils;
import se.vellador.pinchos.util.FuzzyTimeLogic;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.NotificationChannels;
import se.vellador.pinchos.util.OnBackPressedListener;
import se.vellador.pinchos.util.PermissionConstants;
import se.vellador.pinchos.util.PredicateUtils;
import se.vellador.pinchos.util.ToolbarNavigationIconStateSetter;
import se.vellador.pinchos.view.ClaimGiftcardAlert;
import se.vellador.pinchos.view.ToolbarElevationSetter;
import se.vellador.pinchos.view.ToolbarHiding;
import se.vellador.pinchos.view.ToolbarTitleSetter;
import se.vellador.pinchos.viewmodel.AlcoholViewModel;
import se.vellador.pinchos.viewmodel.takeaway.ActiveTakeAwayViewModel;
import se.vellador.pinchos.viewmodel.takeaway.TakeAwayViewModel;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions for the camera. onRequestPermissionsResult checks
     * this code before anything else, so camera results go to the pending QR scanner logic rather
     * than to the generic path that posts granted and rejected events.
     */
    static final int CAMERA_PERMISSION_REQUEST_CODE = 133737;
    public static final String TAG = "MainActivity";
    private static final String BOOK_TABLE_TAG = "";
    private static final String TAKE_AWAY_TAG = "";
    /**
     * Request code for the contact picker started in onPickContactRequest. onActivityResult keeps
     * the result intent only when the request code matches this value and the result is RESULT_OK.
     */
    private static final int PICK_CONTACT_REQUEST = 9893;
    /**
     * Maps a permission name to the string resource shown in the rationale dialog. The static
     * block fills it once per process, and showGrantPermissionDialog reads it when it builds the
     * dialog message.
     */
    private static final Map<String, Integer> permissionRationaleMap = new HashMap<>();
    /**
     * Records permissions that checkPermission must not ask for again. A permission is added when
     * the user denies it and the system no longer offers a rationale, or when the user presses
     * deny in the rationale dialog. The map is static, so an entry lasts for the life of the
     * process rather than for one activity instance.
     */
    private static final Map<String, Boolean> permissionAskedMap = new HashMap<>();
    /**
     * The controllers are static, so every MainActivity instance in the process shares one of
     * each. Their state survives the activity being recreated, which is why onPostCreate re-points
     * paymentController at the new fragment manager.
     */
    private static final LogInController loginController = new LogInController();
    private static final OrderingController orderingController = new OrderingController();
    private static final MessageController messageController = new MessageController();
    private static final PaymentController paymentController = new PaymentController();
    private static final PostPayController postPayController = new PostPayController();
    private static final PinchogramController pinchogramController = new PinchogramController();
    private static final GameController gameController = new GameController();

    /**
     * onReveal only switches this from false to true. Every back-stack change resets it to false,
     * so a later RevealEvent sets it again once per screen.
     */
    private boolean revealedState = false;

    /**
     * Registered on the bus together with the activity in onResume and unregistered in onPause, so
     * error events reach it only while the activity is in front.
     */
    private ErrorController errorController;

    /**
     * Created and injected in the constructor. It receives connectivity callbacks only between
     * registerHandler in onResume and unregisterHandler in onPause.
     */
    private NetworkStateHandler networkStateHandler;

    /**
     * Otto bus injected in the constructor. Handlers here receive posted events only between
     * bus.register in onResume and bus.unregister in onPause.
     */
    @Inject
    protected Bus bus;

    /**
     * Injected key-value store. onUserUpdated removes the loyaltyLevel key from it when the update
     * carries no user.
     */
    @Inject
    protected AppStorage appStorage;
    private Toolbar toolbar;
    private TextView noInternetBanner;
    /**
     * Navigation icons built on first use. The close and profile getters store what they build in
     * these fields and reuse it afterwards.
     */
    private Drawable toolbarBackIcon;
    private Drawable toolbarCloseIcon;
    private Drawable toolbarProfileIcon;
    /**
     * Result intent from the contact picker. onActivityResult stores it, and onPostResume reads it
     * once and then clears it, so a picked contact is handled exactly one time.
     */
    private Intent contactInviteIntent;
    private TextView toolbarTextView;
    private PoliciesViewModel policiesViewModel;

    /**
     * The navigation icon the toolbar currently shows. onToolbarIconClick decides what a tap does
     * from this value, so it must always match the drawable that updateToolbarIcon sets.
     */
    public enum ToolbarNavigationIconState {
        PROFILE, CLOSE, BACK;

    }

    /**
     * PROFILE until the first back-stack change or resume runs updateToolbarIcon. The root
     * restaurant list therefore opens with the profile action on the toolbar.
     */
    private ToolbarNavigationIconState toolbarIconState = ToolbarNavigationIconState.PROFILE;

    /**
     * Injection runs in the constructor, before onCreate, so bus and appStorage are already set
     * when the first lifecycle method uses them. The network handler is injected on its own
     * because it is created here with new, not by the object graph.
     */
    public MainActivity() {
        ObjectGraphHelper.inject(this);
        errorController = new ErrorController();
        networkStateHandler = new NetworkStateHandler();
        ObjectGraphHelper.inject(networkStateHandler);
    }

    static Random random = new Random();
    /**
     * Fragment tags that double as back-stack entry names. showFragment, getActiveFragment and the
     * popTo navigation in onPostPay all find the venue and menu screens by these strings.
     */
    public static final String VENUE_TAG = VenueFragment.class.getSimpleName();
    public static final String MENU_TAG = MenuFragment.class.getSimpleName();

    /**
     * Tag used when showProduct shows the product dialog fragment.
     */
    private static final String SHOW_PRODUCT_TAG = ShowProductDialogFragment.class.getSimpleName();

    /**
     * Tag and back-stack name of the profile screen. onShowProfile pops back to it when it exists,
     * and both logout paths pop past it.
     */
    public static final String PROFILE_TAG = "PROFILE";
    private TakeAwayViewModel takeAwayViewModel;

    static {
        // The fingerprint permission constant was added in API 23, so its rationale is only
        // registered on that level and above. Both location permissions share the same rationale
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionRationaleMap.put(Manifest.permission.USE_FINGERPRINT, R.string.fingerprint_rationale);
        }
        permissionRationaleMap.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.location_rationale);
        permissionRationaleMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.location_rationale);
        permissionRationaleMap.put(Manifest.permission.POST_NOTIFICATIONS, R.string.notification_rationale);
    }

    /**
     * showVenue resets its alcohol eligibility each time the venue screen is shown. showMenu asks
     * it to update eligibility before opening the menu when verifyToken is true.
     */
    AlcoholViewModel alcoholViewModel;

    /**
     * App link URI waiting to be handled. onCreate or onNewIntent sets it, and onPostResume hands
     * it to appLinksManager and then clears it.
     */
    Uri appLink;
    /**
     * Activity-scoped view model from ViewModelProvider. It is created in onCreate before
     * isAppLinkIntent is first called, because that method returns false while this field is null.
     */
    private AppLinksManager appLinksManager;

    /**
     * Multiplies dp by the display density from the context's metrics. For example, 16 dp at a
     * density of 2.0 gives 32.0 px. The result is a float and is not rounded.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the stored table code on every creation. Until a new code is set, onQuiz routes
        // the user through QuizTableCodeFragment.
        Platform.getStateMachine().setTableCode(null);

        // Starts the security provider update in the background. It does not block the rest of
        // onCreate; its callbacks arrive later.
        installTLSAsync();
        // Notification channels are set up before the layout and before anything in this activity
        // can build a notification.
        NotificationChannels.create(this);
        setContentView(R.layout.drawer_activity);

        FuzzyTimeLogic.init(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTextView = (TextView) findViewById(R.id.toolbarTitle);
        // Taps on the navigation icon go to onToolbarIconClick. The action bar home item is routed
        // there as well, through onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarIconClick();
            }
        });

        // The toolbar becomes the support action bar. Its built-in title is turned off because
        // titles are written to the separate toolbarTitle TextView through setToolbarTitle.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Hidden at start. onCouldNotReachServerEvent shows it when there is no connection, and
        // onNetworkStateChanged hides it again once internet returns.
        noInternetBanner = (TextView) findViewById(R.id.no_internet);
        noInternetBanner.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();

        // Runs after every back-stack change and brings all activity chrome in line with the new
        // top fragment. Each setting has both branches, visible or gone and custom or default
        // elevation, so nothing carries over from the previous screen.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            // Simple class name of the fragment that was on top at the previous change. The
            // listener instance keeps it between calls.
            String lastActiveFragment = null;

            @Override
            public void onBackStackChanged() {
                revealedState = false;
                Fragment fragment = getActiveFragment();
                        if (fragment != null) {
                            // The top fragment is announced on the bus so subscribers can react to
                            // the screen change.
                            bus.post(new ActiveFragmentChangedEvent(MainActivity.this, fragment));
                        }
                // The floating take-away hint is hidden while the active take-away screen is on
                // top and shown again for every other screen.
                if (fragment instanceof ActiveTakeAwayFragment) {
                    activeTakeAwayViewModel.setHintHidden(true);
                } else {
                    activeTakeAwayViewModel.setHintHidden(false);
                }
                if (fragment instanceof ToolbarTitleSetter) {
                    String newTitle = ((ToolbarTitleSetter) fragment).getToolbarTitle();
                    setToolbarTitle(newTitle);
                }
                if (fragment instanceof ToolbarHiding) {
                    if (((ToolbarHiding) fragment).hideToolbar()) {
                        toolbar.setVisibility(View.GONE);
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
                if (fragment instanceof ToolbarElevationSetter) {
                    // A ToolbarElevationSetter supplies its own elevation in dp. Every other
                    // fragment, and a null top, gets 5 dp converted to pixels.
                    int elevationPixels = ViewUtils.fromDpToPixels(((ToolbarElevationSetter) fragment).getElevation());
                    ViewCompat.setElevation(toolbar, elevationPixels);
                } else {
                    int elevationPixels = ViewUtils.fromDpToPixels(5);
                    ViewCompat.setElevation(toolbar, elevationPixels);
                }


                // A ResumeAwareFragment is told it resumed only when the previous top fragment can
                // no longer be found under its simple class name as tag, meaning it was removed
                // rather than merely covered. On the first change lastActiveFragment is still
                // null, so no call is made.
                if (fragment instanceof ResumeAwareFragment) {
                    if (lastActiveFragment != null) {
                        Fragment backStackFragment = getSupportFragmentManager().findFragmentByTag(lastActiveFragment);
                        if (backStackFragment == null) {
                            ((ResumeAwareFragment) fragment).onFragmentResumed();
                        }
                    }
                }
                if (fragment != null) {
                    lastActiveFragment = fragment.getClass().getSimpleName();
                }

                // Runs last, after the title and visibility are set, so the icon state matches the
                // fragment that is now on top.
                updateToolbarIcon(fragment);
            }
        });
        // On a fresh start the restaurant list is added as the root without a back-stack entry.
        // getActiveFragment falls back to it by its class-name tag when the stack is empty. After
        // a restore with state, the fragment manager recreates the existing fragments instead.
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            Fragment activeFragment = getActiveFragment();
            if (!(activeFragment instanceof RestaurantsFragment)) {
                RestaurantsFragment venuesFragment = new RestaurantsFragment();
                fm.beginTransaction()
                        .add(R.id.fragContainer, venuesFragment, venuesFragment.getClass().getSimpleName())
                        .commit();
            }
            setToolbarTitle(getString(R.string.choose_restaurant));
        }

        appLinksManager = new ViewModelProvider(this).get(AppLinksManager.class);
        // The link is only stored here. onPostResume handles it after onResume has registered the
        // activity on the bus.
        if (isAppLinkIntent(getIntent())){
            appLink = getIntent().getData();
        }

        // Must run in onCreate because the back-stack listener, onPostResume and
        // showActiveTakeAway all use activeTakeAwayViewModel.
        setupActiveTakeAwayHint();
        takeAwayViewModel = new ViewModelProvider(this).get(TakeAwayViewModel.class);

        alcoholViewModel = new ViewModelProvider(this).get(AlcoholViewModel.class);

        policiesViewModel = new ViewModelProvider(this).get(PoliciesViewModel.class);

        // A payment order still held by the static CheckoutController at creation opens the
        // resume-payment screen. onNavigationEvent is called directly because the bus is not
        // registered until onResume.
        Order paymentOrder = CheckoutController.getInstance().getPaymentOrder();
        if (paymentOrder != null) {
            onNavigationEvent(NavigationEvent.showFragment(ResumePaymentFragment.newInstance()));
        }
    }

    private void onToolbarIconClick() {
        // The action depends on the state that updateToolbarIcon chose, not on what the user sees
        // elsewhere. With PROFILE, a registered user gets the profile, and anyone else gets a
        // login request carrying a ShowProfileEvent.
        switch (toolbarIconState) {
            case PROFILE:
                if (Platform.getStateMachine().hasRegisteredUser()) {
                    bus.post(new ShowProfileEvent());
                } else {
                    bus.post(new LoginRequestEvent(new ShowProfileEvent()));
                }
                break;
            // CLOSE and BACK share one path. Checkout and ongoing payment use normal back
            // handling. Payment, order and login screens instead post an AbortedEvent with their
            // flow type rather than popping a single screen.
            case CLOSE:
            case BACK:
                Fragment activeFragment = getActiveFragment();
                if (activeFragment instanceof CheckoutFragment || activeFragment instanceof OngoingPaymentFragment) {
                    onBackPressed();
                } else if (activeFragment instanceof PaymentDialogFragment) {
                    bus.post(new AbortedEvent(FlowType.Pay));
                } else if (activeFragment instanceof OrderFragment) {
                    bus.post(new AbortedEvent(FlowType.Order));
                } else if (LoginCoordinator.isLoginFragment(activeFragment)) {
                    bus.post(new AbortedEvent(FlowType.LogIn));
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Order of precedence: CloseableFragment first, then BackableFragment, then a fragment that
     * names its own icon. Anything else, including null, gets PROFILE. The state field and the
     * drawable are always set together, so a tap matches the icon shown.
     */
    private void updateToolbarIcon(Fragment fragment) {
        if (fragment instanceof CloseableFragment) {
            toolbarIconState = ToolbarNavigationIconState.CLOSE;
            setCloseNavigationIcon();
        } else if (fragment instanceof BackableFragment) {
            toolbarIconState = ToolbarNavigationIconState.BACK;
            setToolbarBackIcon();
        } else if (fragment instanceof ToolbarNavigationIconStateSetter) {
            toolbarIconState = ((ToolbarNavigationIconStateSetter) fragment).getToolbarNavigationIcon();
            switch (toolbarIconState) {
                case PROFILE:
                    setProfileDrawerIcon();
                    break;
                case CLOSE:
                    setCloseNavigationIcon();
                    break;
                case BACK:
                    setToolbarBackIcon();
                    break;
            }
        } else {
            toolbarIconState = ToolbarNavigationIconState.PROFILE;
            setProfileDrawerIcon();
        }
    }

    private ActiveTakeAwayViewModel activeTakeAwayViewModel;
    ViewGroup activeTakeAwayOrderHint;

    private void setupActiveTakeAwayHint() {
        // LiveData is observed with this activity as lifecycle owner, so the hint's visibility,
        // title and subtitle update only while the activity is started. The observers are removed
        // when it is destroyed.
        activeTakeAwayViewModel = new ViewModelProvider(this).get(ActiveTakeAwayViewModel.class);
        activeTakeAwayOrderHint = findViewById(R.id.active_takeaway_order_hint_container);
        // Tapping the hint runs the same showActiveTakeAway used by onPostResume and
        // ShowActiveTakeAwayEvent.
        activeTakeAwayOrderHint.setOnClickListener(v -> showActiveTakeAway());
        activeTakeAwayViewModel.shouldShowHint.observe(this, visible -> activeTakeAwayOrderHint.setVisibility(visible ? View.VISIBLE : View.GONE));
        activeTakeAwayViewModel.hintTitle().observe(this, title -> ((TextView) activeTakeAwayOrderHint.findViewById(R.id.title_view)).setText(title));
        activeTakeAwayViewModel.hintSubtitle().observe(this, subtitle -> ((TextView) activeTakeAwayOrderHint.findViewById(R.id.subtitle_view)).setText(subtitle));

        ImageView chevron = activeTakeAwayOrderHint.findViewById(R.id.right_icon);
        chevron.setImageDrawable(activeTakeAwayViewModel.getChevron(16));
    }

    @Override
    protected void onStop() {
        Log.d("Activity", "onStop");
        // AppActivityState is told before the superclass stops the activity. onDestroy, onPause
        // and onResume follow the same pattern, each with its own AppActivityState call.
        AppActivityState.willStop(MainActivity.this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("Activity", "onDestroy");
        AppActivityState.willDestroy(MainActivity.this);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Payment screens go into this activity's container. It is set on every creation because
        // the static controller would otherwise still point at a previous activity's fragment
        // manager.
        paymentController.setTarget(getSupportFragmentManager(), R.id.fragContainer);

        // Fetches app info at startup. onShowAllergenSettings runs the same task with false when
        // that info is still missing.
        Runner.run(new PinchosInfoTask(true));

        // A pinchogram payment transaction still open at creation is cancelled, and the user is
        // told the gift-card payment failed.
        if (pinchogramController.getOngoingPaymentTransaction() != null) {
            pinchogramController.cancelOngoingPaymentTransaction();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.payment_failed);
            builder.setMessage(R.string.giftcard_payment_error);
            builder.setNeutralButton("OK", (dialog, which) -> dialog.dismiss());
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    private Pair<FragmentManager, Integer> getFragmentManagerOnTop() {
        // When the top fragment is a PaymentDialogFragment, new screens go into that dialog's
        // child fragment manager and the container id the payment controller holds for it.
        // Otherwise they go into the activity's own container.
        Fragment activeFragment = getActiveFragment();
        boolean isDialog = activeFragment != null && activeFragment instanceof PaymentDialogFragment;
        FragmentManager fm = isDialog ? activeFragment.getChildFragmentManager() : getSupportFragmentManager();
        Integer containerId = isDialog ? paymentController.dialogContainerId : R.id.fragContainer;
        return new Pair<>(fm, containerId);
    }

    private void presentFragmentOnTop(Fragment fragment) {
        Pair<FragmentManager, Integer> managerAndId = getFragmentManagerOnTop();
        // The simple class name serves as both tag and back-stack name. When the activity's own
        // manager is used, getActiveFragment can then find the fragment by that name.
        String tag = fragment.getClass().getSimpleName();
        managerAndId.first.beginTransaction()
                .replace(managerAndId.second, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    private void installTLSAsync() {
        // Updates the security provider through Google Play services, then makes TLSSocketFactory
        // the default for HttpsURLConnection. On failure, the app either shows the Play services
        // recovery dialog or carries on without the update.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                Log.d("PINCHOS", "TSL SUCCESS");
                try {
                    // If TLSv1.2 cannot be obtained or initialised, the exception is thrown before
                    // the default socket factory is replaced, and only the stack trace is printed.
                    SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
                    sslcontext.init(null, null, null);
                    SSLEngine sslengine = sslcontext.createSSLEngine();
                    String[] supportedProtocols = {"TLSv1.2"};
                    sslengine.setEnabledProtocols(supportedProtocols);
                    HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
                } catch (NoSuchAlgorithmException | KeyManagementException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                // A user-recoverable error shows the Play services dialog. Cancelling that dialog
                // ends in the same no-op handler as an unrecoverable error.
                if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                    GooglePlayServicesUtil.showErrorDialogFragment(errorCode, MainActivity.this, 1, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onProviderInstallerNotAvailable();
                        }
                    });
                } else {
                    onProviderInstallerNotAvailable();
                }
            }

            private void onProviderInstallerNotAvailable() {
                // This is reached if the provider cannot be updated for some reason.
            }
        });
    }

    @Override
    protected void onPostResume() {
        // Runs after onResume, so the bus is registered. The top fragment is announced again and
        // the icon refreshed because the back-stack listener does not fire on resume.
        super.onPostResume();
        Log.d(TAG, "onPostResume");
        Fragment activeFragment = getActiveFragment();
        if (activeFragment != null) {
            ActiveFragmentChangedEvent activeFragmentChangedEvent = new ActiveFragmentChangedEvent(this, activeFragment);
            bus.post(activeFragmentChangedEvent);
            updateToolbarIcon(activeFragment);
        }
        // At most one deferred action runs per resume: an app link wins over a picked contact,
        // which wins over a pending camera request.
        if (appLink != null) {
            Log.d(TAG, "AppLink: " + appLink);
            appLinksManager.handle(appLink);
            appLink = null;
        } else if (contactInviteIntent != null) {
            handleContactIntent(contactInviteIntent);
            contactInviteIntent = null;
        } else {
            // The stored QRScannerFragment is posted again, and onQRScannerRequested opens it if
            // the camera is now allowed. It is not cleared here: onQRScannerRequested clears it
            // once permission is granted, and onRequestPermissionsResult clears it on a denial.
            if (pendingCameraPermissionEvent != null){
                // Show pending qr scanner
                bus.post(pendingCameraPermissionEvent);
            }
        }

        activeTakeAwayViewModel.refreshData();
        // The check is posted as an event instead of being run here; onCheckForNewPinchogramTask
        // then runs it through Runner.
        bus.post(new CheckForNewPinchogramsTask());

        // New take-away messages open the active take-away screen. showActiveTakeAway resets the
        // flag, so this happens only once per batch of messages.
        if (Platform.getStateMachine().getNewTakeAwayMessages()){
            showActiveTakeAway();
        }
    }

    @Subscribe
    public void onLoginSuccessful(LogInController.LoginSuccessfulEvent event) {
        activeTakeAwayViewModel.refreshData();
    }

    @Subscribe
    public void onCheckForNewPinchogramTask(CheckForNewPinchogramsTask task) {
        if (task != null) {
            Runner.run(task);
        }
    }

    @Subscribe
    public void onNewPinchogramFound(CheckForNewPinchogramsTask.FoundNewPinchogramEvent event) {
        Pinchogram pinchogram = event.getPinchogram();
        if (pinchogram == null) {
            return;
        }
        showPinchogram(pinchogram.getContentUrl(), pinchogram.getId());
    }

    @Subscribe
    public void onShowGoldenTicketViewModel(ShowGoldenTicketEvent event) {
        Fragment fragment = GoldenTicketDetailFragment.newInstance(event.getGoldenTicket());

        fragment.setSharedElementEnterTransition(new DetailsTransition());

        fragment.setEnterTransition(new Fade(Fade.IN));
        fragment.setExitTransition(new Fade(Fade.OUT));

        fragment.setSharedElementReturnTransition(new DetailsTransition());

        getSupportFragmentManager().beginTransaction()
                .addSharedElement(event.getImageView(), "hero")
                .replace(R.id.fragContainer, fragment, "GoldenTicketDetailFragment")
                .addToBackStack("GoldenTicketDetailFragment")
                .commit();
    }

    /**
     * Picks one entry uniformly at random. Random.nextInt throws for a size of zero, so the list
     * must not be empty.
     */
    private void showRandomPinchogram(List<Pinchogram> pinchograms) {
        Random random = new Random();
        int randomIndex = random.nextInt(pinchograms.size());
        Pinchogram pinchogram = pinchograms.get(randomIndex);

        showPinchogram(pinchogram.getContentUrl(), pinchogram.getId());
    }

    @Subscribe
    public void onShowProfile(ShowProfileEvent event) {
        if (Platform.getStateMachine().hasRegisteredUser()) {
            ProfileFragment profileFragment = FragmentUtils.findFragmentByTag(PROFILE_TAG, ProfileFragment.class, getSupportFragmentManager());
            if (profileFragment != null) {
                getSupportFragmentManager().popBackStack(PROFILE_TAG, 0);
            } else {
                ProfileFragment fragment = new ProfileFragment();
                fragment.setEnterTransition(new Fade(Fade.IN));
                fragment.setExitTransition(new Fade(Fade.OUT));
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragContainer, fragment, PROFILE_TAG)
                        .addToBackStack(PROFILE_TAG)
                        .commit();
            }
        } else {
            bus.post(new LoginRequestEvent());
        }
    }

    private void showPinchogram(String url, String pinchogramId) {

        PinchogramContentClient.getInstance().fetchPinchogramContent(url, new Callback<PinchogramContent>() {
            @Override
            public void onResponse(Call<PinchogramContent> call, Response<PinchogramContent> response) {
                PinchogramContent pinchogramContent = response.body();
                if (pinchogramContent == null) {
                    Log.d("PINCHOGRAM", "No content, HTTP " + response.code());
                    return;
                }
                bus.post(new PinchogramContent.NewPinchogramEvent(pinchogramContent, pinchogramId));
                Log.d("PINCHOGRAM", pinchogramContent.toString());
            }

            @Override
            public void onFailure(Call<PinchogramContent> call, Throwable t) {
                Log.d("PINCHOGRAM", t.getMessage());
            }
        });
    }

    @Subscribe
    public void onEnterTakeAway(EnterOrderAndPayModeEvent event) {
        if (!(getActiveFragment() instanceof TakeAwayMenuFragment)) {
            // Don't start over if we already are in OrderAndPay
            NavigationEvent navigationEvent = NavigationEvent.showFragment(new TakeAwayMenuFragment());
            bus.post(navigationEvent);
        }

        TakeAwayViewModel.resetSessionId();
    }

    @Subscribe
    public void onExitTakeAway(ExitOrderAndPayModeEvent event) {
        showVenue(true);

        if (event.getOutcome() != null) {
            if (event.getOutcome() == StateMachine.VenueVariantOutcome.ORDER_PLACED) {
                bus.post(NavigationEvent.showFragment(new ActiveTakeAwayFragment()));
            }
        }
        takeAwayViewModel.clearNextFreeTimeSlot();
    }

    @Subscribe
    public void onNewPinchogram(PinchogramContent.NewPinchogramEvent event) {
        // The content and id are set directly on the fragment's fields before it is shown.
        // presentFragmentOnTop places it inside an open payment dialog if one is on top.
        ViewNewPinchogramFragment fragment = new ViewNewPinchogramFragment();
        fragment.pinchogramContent = event.getPinchogramContent();
        fragment.pinchogramId = event.getPinchogramId();
        presentFragmentOnTop(fragment);
    }

    @Subscribe
    public void onPinchogramTemplateFetched(FetchPinchogramTemplateTask.Result event) {
        Log.d("PINCHOGRAM", event.templatePath);
        Log.d("PINCHOGRAM", event.template.toString());
    }

    @Subscribe
    public void onShowGiftCards(ShowGiftCardsEvent event) {
        Log.d("PINCHOGRAM", "SHOW GIFTCARDS");
        // Replaces the container and uses the class simple name as both tag and back-stack name,
        // so getActiveFragment can find the gift card list.
        Fragment giftCardsFragment = new GiftCardsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, giftCardsFragment, GiftCardsFragment.class.getSimpleName()).addToBackStack(GiftCardsFragment.class.getSimpleName()).commit();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The payment controller restores its state after the superclass, and onSaveInstanceState
        // writes it before the superclass. Both sides use the same Bundle as the activity's own
        // state.
        super.onRestoreInstanceState(savedInstanceState);
        paymentController.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        paymentController.onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches the signup model on every start and stores it in the state machine when the
        // fetch returns.
        Runner.run(new FetchTheCircusSignupTask(theCircus -> {
            Log.d("TheCircus", "Prefetching signup model to prefetch images");
            Platform.getStateMachine().setTheCircusSignupModel(theCircus);
        }, null));

    }

    @Override
    protected void onResume() {
        // The payment reminder is cancelled on every resume. onPause schedules a new one only if
        // the payment order still has no receipt.
        PaymentReminderBroadcastReceiver.cancelPaymentReminder(this);
        super.onResume();
        // From here until onPause, the activity's and the error controller's @Subscribe methods
        // receive events. onPause undoes both registrations.
        bus.register(this);
        AppActivityState.activityResumed(MainActivity.this);
        bus.register(errorController);

        messageController.loadStrings(this);
        // The network state handler receives connectivity changes only while the activity is
        // resumed; onPause stops listening and unregisters it.
        NetworkConnectivityListener.instance().registerHandler(networkStateHandler, 3211);

        // Two notifications with fixed ids are removed every time the activity comes to the front.
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
        nm.cancel(2);

         activeTakeAwayViewModel.refreshData();

        // Fetches policies the user still has to accept. The dialog is created through
        // runOnUiThread, whatever thread delivers the result. It is skipped when an
        // UpdatedPoliciesDialog is already among the fragments, so repeated resumes do not stack
        // dialogs. Any error from result.get() is only logged.
        this.policiesViewModel.fetchPoliciesThatUserNeedsToSee(result -> {
            if (result == null) {
                return;
            }
            try {
                List policies = result.get();
                if (policies != null && policies.size() > 0) {
                    List<Fragment> currentFragments = getSupportFragmentManager().getFragments();
                    if (currentFragments == null || PredicateUtils.satisfyAll(currentFragments, fragment -> !(fragment instanceof UpdatedPoliciesDialog))) {
                        this.runOnUiThread(() -> {
                            UpdatedPoliciesDialog dialog = UpdatedPoliciesDialog.newInstance(policies);
                            bus.post(NavigationEvent.showDialog(dialog));
                        });
                    } else {
                        Log.d(TAG, "Already showing updated policies dialog");
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        });
    }

    //region AppLinks

    private boolean isAppLinkIntent(Intent intent) {
        // An intent counts as an app link only when it carries data, the manager has been created
        // and AppLinksManager accepts the URI.
        Uri url = intent.getData();
        if (url == null){
            return false;
        }

        if (appLinksManager == null) {
            return false;
        }

        return AppLinksManager.canHandle(url);
    }
    //endregion

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, intent.toString());

        // App links are only stored here. onPostResume, which follows when the activity returns to
        // the front, handles them, and the return skips the extras below.
        if (isAppLinkIntent(intent)) {
            appLink = intent.getData();
            return;
        } else if (intent.getScheme() != null && intent.getScheme().equals("pinchos")) {
            Uri uri = intent.getData();
            if (uri != null && uri.getHost() != null) {
                String host = uri.getHost();
                if (host.equals("payment")) {
                    String status = uri.getQueryParameter("status");
                    if (status != null && status.equals("999")) {
                        // status 999 means the payment was cancelled
                        // We must cancel payment in backend
                        CancelPayment cancelPayment = new CancelPayment();
                        new ApiTask(cancelPayment).execute();
                    }
                    return;
                }
            }
        }

        // A non-empty alert extra is shown in an OK dialog, whatever else the intent carries.
        String alert = intent.getStringExtra("alert");
        if (alert != null && alert.length() > 0) {
            showAlert(alert);
        }

        String type = intent.getStringExtra("type");
        if (type != null) {
            // The type is compared case-insensitively, so "Pinchogram" and "GIFTCARD" also stop
            // handling here.
            if (type.toLowerCase().equals("pinchogram") || type.toLowerCase().equals("giftcard")) {
                // Pinchogram and giftcard notifications don't request the events view
                return;
            }
        }

        // getNotification puts both eventAlert and type into its tap intent. A scheduled
        // notification therefore opens the events view here unless its type is pinchogram or
        // giftcard.
        String eventAlert = intent.getStringExtra("eventAlert");
        if (eventAlert != null && eventAlert.length() > 0) {
            bus.post(new EventsRequestEvent(this));
        }
    }

    @Override
    protected void onPause() {
        Log.d("Activity", "onPause");
        AppActivityState.activityPaused(MainActivity.this);
        // Otto throws when unregistering an object that is not registered, so each call is wrapped
        // and the exception ignored. Listening stops and the handler is removed as well.
        try {
            bus.unregister(this);
        } catch (Exception e) {
        }
        try {
            bus.unregister(errorController);
        } catch (Exception e) {
        }
        NetworkConnectivityListener.instance().stopListening();
        NetworkConnectivityListener.instance().unregisterHandler(networkStateHandler);
        Order paymentOrder = CheckoutController.getInstance().getPaymentOrder();
        // A payment order without a receipt schedules a reminder, and onResume cancels it again
        // when the user comes back.
        if (paymentOrder != null && paymentOrder.getReceipt() == null) {
            PaymentReminderBroadcastReceiver.schedulePaymentReminder(this);
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("Toolbar", "onOptionsItemSelected: " + item.getItemId());
        // The action bar home item is the toolbar navigation icon, so it goes to the same handler
        // as a direct tap.
        if (item.getItemId() == android.R.id.home) {
            onToolbarIconClick();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Clears cached API results and cookies first. Only then is the state machine marked logged
     * out and given a UserUpdatedEvent with a null user.
     */
    private void logout() {
        AbstractApiWorker.resetAllCaches();
        ClientProvider.getCookieStore().removeAll();
        Platform.getStateMachine().setUserLoggedInState(false);
        Platform.getStateMachine().onUserUpdated(new UserUpdatedEvent(null));
    }

    private void showInvoice() {
        // Uses the class simple name as both tag and back-stack name, like the other
        // replace-and-push helpers here.
        Fragment fragment = new InvoiceDetailsFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragContainer, fragment, InvoiceDetailsFragment.class.getSimpleName())
                .addToBackStack(InvoiceDetailsFragment.class.getSimpleName())
                .commit();
    }

    @Subscribe
    public void onShowAllergenSettings(ShowAllergenSettingsEvent allergenSettingsEvent) {
        // The allergen screen needs app info. When that info is missing, only the fetch is started
        // and no screen opens for this request.
        if (Platform.getStateMachine().getAppInfo() != null) {
            addDrawerDialog(new AllergenSettingsFragment());
        } else {
            Runner.run(new PinchosInfoTask(false));
        }
    }

    @Subscribe
    public void onOrderPlaced(OrderPlacedEvent event) {
        bus.post(new RequestPermissionEvent(103));
        if (!event.getOrder().isOrderAndPay()) {
            ReorderingBroadCastReceiver receiver = new ReorderingBroadCastReceiver();
            receiver.onOrderPlaced(event);
            Runner.run(new RefreshTask(true));
            bus.post(new ShowMessagesEvent(Platform.getStateMachine().getUser(), false, MainActivity.this));

        }

        DiscountCode code = GetUtils.get(event, OrderPlacedEvent::getOrder, Order::getDiscountCode);
        // A discount code on the placed order clears the stored discount codes in the state
        // machine.
        if (code != null) {
            Platform.getStateMachine().clearDiscountCodes();
        }

        Boolean order_is_takeaway = GetUtils.getWithDefaultValue(event, OrderPlacedEvent::getOrder, Order::isTakeAway, false);
        // For take-away orders, the venue variant is cleared with ORDER_PLACED when the order has
        // a venue id, and the active order is fetched. A reservation held by TakeAwayController is
        // confirmed with the backend and then cleared.
        if (order_is_takeaway) {
            String venueId = GetUtils.get(event, OrderPlacedEvent::getOrder, Order::getCheckIn, CheckIn::getVenueId);
            if (venueId != null) {
                Platform.getStateMachine().clearVenueVariant(StateMachine.VenueVariantOutcome.ORDER_PLACED);
            }
            Platform.getStateMachine().fetchActiveTakeAwayOrder();

            Reservation restaurantReservation = TakeAwayController.getInstance().getReservation().getValue();
            if (restaurantReservation != null) {
                Runner.run(new ConfirmReservationTask(restaurantReservation));
                TakeAwayController.getInstance().clearReservation(false);
            }
        }
    }

    @Subscribe
    public void onHistoryRequest(HistoryRequestEvent event) {
        addDrawerDialog(new HistoryFragment());
    }


    private void addDrawerDialog(Fragment f) {
        // Keeps at most one screen tagged "dialog" on the stack. The pop of an existing one is
        // enqueued before the commit, so it runs first, and the new fragment takes the same tag
        // and back-stack name.
        FragmentManager fm = getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag("dialog");
        final FragmentTransaction t = fm.beginTransaction();
        if (existing != null) {
            fm.popBackStack("dialog", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Fragment fragment = f;
        t.replace(R.id.fragContainer, fragment, "dialog")
                .addToBackStack("dialog")
                .commit();
    }

    @Subscribe
    public void onBillableUpdated(BillableUpdatedEvent event) {
        // When the bill has no orderable items left, an order screen on top is closed. Any other
        // top screen is left as it is.
        if (event.getBillable().getOrderableCount() == 0) {
            popOrderFragment();
        }
    }

    private void popOrderFragment() {
        Fragment topFragment = getActiveFragment();
        if (topFragment != null && topFragment instanceof OrderFragment) {
            getSupportFragmentManager().popBackStack();
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes through a fixed chain and stops at the first handler that consumes it: the
        // pinchogram controller, then an active login flow, which steps back one login screen,
        // then post-pay.
        if (pinchogramController.onBackPressed()) {
            return;
        }

        if (loginController.inProcess()) {
            loginController.onPrevious(new PreviousEvent(FlowType.LogIn));
            return;
        } else if (postPayController.handleBackPress()) {
            return;
        }

        Fragment fragment = getActiveFragment();
        if (fragment != null) {
            // Menu screens first try to go back inside themselves. The activity-level pop runs
            // only when goBack returns false.
            if (fragment instanceof MenuFragment) {
                MenuFragment menuFragment = (MenuFragment) fragment;
                if (menuFragment.goBack()) {
                    return;
                }
            }

            if (fragment instanceof TakeAwayMenuFragment) {
                TakeAwayMenuFragment menuFragment = (TakeAwayMenuFragment) fragment;
                if (menuFragment.goBack()) {
                    return;
                }
            }
        }
        // The last fragment in the manager's list can stop the pop by returning false from
        // canGoBack. Otherwise it is notified and the default back handling follows.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            Fragment parentFragment = fragments.get(fragments.size() - 1);
            if (parentFragment instanceof OnBackPressedListener) {
                OnBackPressedListener onBackPressedListener = (OnBackPressedListener) parentFragment;
                if (!onBackPressedListener.canGoBack()) {
                    return;
                }
                onBackPressedListener.onBackPressed();
            }
        }
        super.onBackPressed();
    }

    private Fragment getActiveFragment() {
        // Depends on every back-stack entry being named with its fragment's tag. For example,
        // after showVenue the top entry is "VenueFragment", which finds the VenueFragment. An
        // entry whose name differs from the tag gives null. With an empty stack the root
        // restaurant list is returned.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return getSupportFragmentManager().findFragmentByTag(RestaurantsFragment.class.getSimpleName());
        }
        String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Subscribe
    public void onInputError(InputErrorEvent event) {
        // Validation errors are shown in a plain OK dialog with no follow-up event.
        showAlert(event.getErrorMessage());
    }

    @Subscribe
    public void onAlert(AlertEvent event) {
        showAlert(event.getMessage(), event.getOkEvent());
    }

    @Subscribe
    public void onAlertWithStringId(AlertEventWithStringId event) {
        // Like onAlert, but the message is a string resource resolved here.
        showAlert(getString(event.getStringId()), event.getOkEvent());
    }

    @Subscribe
    public void onCouldNotReachServerEvent(CouldNotReachServerEvent event) {
        // No connection shows the banner instead of a dialog. Timeouts and unknown hosts get a
        // generic message, and any other error shows its own localized text.
        if (NetworkConnectivityListener.instance().getState() == NetworkConnectivityListener.State.NOT_CONNECTED) {
            noInternetBanner.setVisibility(View.VISIBLE); // Let the user know there's no interwebz
        } else if (event.getError() instanceof SocketTimeoutException || event.getError() instanceof UnknownHostException) {
            showAlert(getString(R.string.api_not_reached));
        } else {
            showAlert(event.getError().getLocalizedMessage());
        }
    }

    @Subscribe
    public void onNetworkStateChanged(NetworkStateChangedEvent event) {
        // Only hides the banner. Losing the connection does not show it here; that happens on the
        // next failed server call.
        if (event.hasInternet()) {
            noInternetBanner.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onRunOnUiThread(RunOnUiThreadEvent event) {
        runOnUiThread(event.getRunnable());
    }

    @Subscribe
    public void onRemovedMissingProductsEvent(RemovedMissingProductsEvent event) {
        List<String> missingProductNames = event.getMissingProductNames();
        if (missingProductNames == null || missingProductNames.isEmpty()) {
            return;
        }
        StringBuilder missingProductNamesText = new StringBuilder();

        for (String missingProductName : missingProductNames) {
            missingProductNamesText.append(missingProductName == null ? "" : "\u2022 " + missingProductName.toUpperCase() + "\n");
        }

        Venue venue = Platform.getStateMachine().getVenue();
        String venueName = venue == null ? "NULL" : venue.getTitle();

        String alertMessage = getResources().getString(R.string.the_following_products_have_been_removed_from_your_order_because) + " " + venueName + "\n";

        alertMessage += "\n" + (missingProductNamesText.length() > 0 ? missingProductNamesText.subSequence(0, missingProductNamesText.length() - 1).toString() : missingProductNamesText.toString());

        bus.post(new AlertEvent(alertMessage));
    }

    private void showAlert(String message, @Nullable final Object okEvent) {
        // OK dismisses the dialog and then posts okEvent on the bus, which lets callers chain an
        // action to the alert. A null okEvent just closes it.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (okEvent != null) {
                            bus.post(okEvent);
                        }
                    }
                })
                .create()
                .show();
    }

    private void showAlert(String message) {
        showAlert(message, null);
    }

    /**
     * Receives the trimmed text on OK or null on cancel from showTableCodeAlert. An empty string
     * means OK was pressed with nothing typed.
     */
    public static interface TableCodeCallback {
        public void onResult(@Nullable String tableCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The picked contact is only stored here. onPostResume reads it once the activity is back
        // in front and the bus is registered.
        switch (requestCode) {
            case PICK_CONTACT_REQUEST:
                if (resultCode == RESULT_OK) {
                    contactInviteIntent = intent;
                }
                break;
        }
    }

    private void handleContactIntent(Intent intent) {
        // Any RuntimeException while reading, such as a failed query or column lookup, becomes an
        // alert posted from the main thread.
        try {
            readContact(intent);
        } catch (final RuntimeException e) {
            runOnUiThread(() -> {
                bus.post(new AlertEvent(getString(R.string.phone_number_could_not_be_read)));
            });
        }
    }

    private void readContact(Intent data) {
        Uri contactData = data.getData();
        // Reads the number and display name from the first row and posts them in a
        // PhoneNumberPicked event. An empty cursor posts nothing, and the cursor is always closed
        // once opened. A null cursor shows a toast instead.
        Cursor c = getContentResolver().query(contactData, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {

                    String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    bus.post(new PhoneNumberPicked(phoneNumber, name));
                }
            } finally {
                c.close();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Contact does not have a phone number", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * QR scanner fragment waiting for camera permission. onQRScannerRequested sets it,
     * onPostResume posts it again after the permission dialog closes, and a denial clears it.
     */
    public Object pendingCameraPermissionEvent = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Granting the camera permission needs no action here, because the posting happens in
        // onPostResume. A denial, or an empty result, drops the pending scanner so it is not
        // posted again.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // the pending qr-code scanner is presented in onPostResume
            } else {
                pendingCameraPermissionEvent = null;
            }
        } else {
            // Every granted entry posts its own PermissionGrantedEvent with the request code. Any
            // denial then looks only at permissions[0]. If no rationale can be shown for it, the
            // permission is marked asked and a rejection is posted. An empty result array is
            // treated as a rejection.
            if (grantResults.length>0){
                boolean fail_to_give_permission = false;
                for(int r:grantResults){
                    if (r == PackageManager.PERMISSION_GRANTED){
                        // broadcast permission granted event
                        bus.post(new PermissionGrantedEvent(requestCode));
                    }
                    else
                        fail_to_give_permission = true;

                }

                if(fail_to_give_permission) {

                    // The user has checked "Never ask again"
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permissions[0])) {
                        permissionAskedMap.put(permissions[0], true);
                        bus.post(new PermissionRejectedEvent(requestCode));
                    }
                }
            }else
                // permission has been rejected
                bus.post(new PermissionRejectedEvent(requestCode));
        }
    }

    @Subscribe
    public void checkPermission(RequestPermissionEvent requestPermissionEvent){

        // Unknown codes map to null and do nothing. A permission already granted posts
        // PermissionGrantedEvent with the permission name, whereas onRequestPermissionsResult
        // posts one with the request code.
        int permissionCode = requestPermissionEvent.getPermissionCode();

        String permission = PermissionConstants.getPermission(permissionCode);
        if (permission == null){
            return;
        }

        // Check if the permission is already available.
        if (ActivityCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission has not been granted.

            // permission has not been asked before
            if (permissionAskedMap.containsKey(permission) == false) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // Provide an additional rationale to the user if the permission was not granted
                    // and the user would benefit from additional context for the use of the permission.
                    // For example if the user has previously denied the permission.

                    showGrantPermissionDialog(permissionCode, permission);
                } else {
                    // Asks the permission.
                    ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
                }
            }
        } else {
            Log.d(TAG, "Permission already granted: " + permission);

            // Permission has already been granted, inform the user.
            bus.post(new PermissionGrantedEvent(permission));
        }
    }

    private void showGrantPermissionDialog(int permissionCode, String permission) {
        // Positive asks the system for the permission with the original code. Negative records it
        // in permissionAskedMap, so checkPermission stops prompting for the rest of the process.
        showGrantPermissionDialog(
                getString(permissionRationaleMap.get(permission)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks the permission.
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{permission}, permissionCode);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionAskedMap.put(permission, true);
                    }
                }
        );
    }

    /**
     * Shared builder for rationale dialogs. The caller supplies both button actions.
     */
    private void showGrantPermissionDialog(String message, DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener) {
        // Display a dialog with rationale.
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.permission_request_header)
                .setMessage(message)
                .setPositiveButton(R.string.permission_grant_access_button, positiveButtonListener)
                .setNegativeButton(R.string.permission_deny_access_button, negativeButtonListener)
                .create()
                .show();
    }

    @Subscribe
    public void onPickContactRequest(PickContactRequestEvent event) {
        // The picker is limited to phone entries, so the result row has the NUMBER column that
        // readContact reads. Nothing happens when no app handles ACTION_PICK.
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
        pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        if (pickContactIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
        }
    }


    @Subscribe
    public void onVenueUpdated(VenueUpdatedEvent event) {
        // The title is overridden only on the venue, menu and product screens, and only when the
        // updated venue has a title.
        Fragment fragment = getActiveFragment();
        if (fragment instanceof ProductPagerFragment ||
                fragment instanceof VenueFragment ||
                fragment instanceof MenuFragment ||
                fragment instanceof TakeAwayMenuFragment) {
            if (event.getVenue() != null && event.getVenue().getTitle() != null) {
                bus.post(new OverrideTitleEvent(event.getVenue().getTitle()));
            }
        }
    }

    @Subscribe
    public void onShowVenue(ShowVenueEvent event) {
        Log.d(TAG, "onShowVenue: " + event);
        // The event's shouldPopBack flag decides whether an existing venue screen is popped back
        // to.
        showVenue(event.shouldPopBack());
    }

    @Subscribe
    public void onShowMenu(ShowMenuEvent event) {
        Log.d(TAG, "onShowMenu: " + event);
        // Menu requests from the bus always run the alcohol eligibility update before the menu
        // opens.
        showMenu(event.shouldPopBack(), true);
    }

    @Subscribe
    public void onShowBookTable(ShowBookTableEvent event) {
        showBookTable(event.getVenueId(),event.shouldPopBack());
    }

    @Subscribe
    public void onShowTakeAway(ShowTakeAwayEvent event) {
        showTakeAway(event.getVenueId(), event.shouldPopBack());
    }

    @Subscribe
    public void onShowProductDialog(ShowProductDialogEvent event) {
        showProduct(event.getProductId(), event.getSource(),event.getAttributionId());
    }

    private void showVenue(boolean shouldPopBack) {
        Log.d(TAG, "showVenue, shouldPopBack: " + shouldPopBack);
        // Resets alcohol eligibility each time the venue is shown. If the venue is already on the
        // stack, shouldPopBack true pops back to it, removing everything above. False leaves the
        // stack unchanged.
        alcoholViewModel.resetAlcoholEligibility();
        showFragment(new VenueFragment(), VENUE_TAG, true, shouldPopBack);
    }

    private void showMenu(boolean shouldPopBack, boolean verifyToken) {
        Log.d(TAG, "showMenu, shouldPopBack: " + shouldPopBack);
        // Makes sure a venue sits below the menu, without popping. With verifyToken the menu opens
        // only inside the eligibility callback, whatever the eligible value is.
        showVenue(false);
        if (verifyToken) {
            alcoholViewModel.updateAlcoholEligibility(this, eligible -> {
                showFragment(new MenuFragment(), MENU_TAG, true, shouldPopBack);
            });
        } else {
            showFragment(new MenuFragment(), MENU_TAG, true, shouldPopBack);
        }
    }

    private void showBookTable(String venueId, boolean shouldPopBack) {
        // The venue is placed or popped to first, and the book-table screen is then pushed on top
        // through the bus.
        showVenue(shouldPopBack);
        Fragment fragment = BookTableFragment.newInstance(venueId);
        bus.post(NavigationEvent.showFragment(fragment));
    }

    private void showTakeAway(String venueId, boolean shouldPopBack) {
        // Each entry to take-away starts with no chosen time slot and a fresh session id, and the
        // menu is shown directly rather than through the bus.
        showVenue(shouldPopBack);
        takeAwayViewModel.clearNextFreeTimeSlot();
        TakeAwayViewModel.resetSessionId();
        onNavigationEvent(NavigationEvent.showFragment(new TakeAwayMenuFragment()));
    }

    private void showProduct(@Nullable String productId, @Nullable String source, @Nullable String attributionId) {
        // Opens the menu without the eligibility check, then shows the product dialog over it
        // under SHOW_PRODUCT_TAG.
        showMenu(false, false);
        ShowProductDialogFragment.orderNowDialog(productId, source, attributionId).show(getSupportFragmentManager(), SHOW_PRODUCT_TAG);
    }

    /**
     * Returns true only when a new fragment was committed. For example, with VenueFragment and
     * MenuFragment on the stack, showFragment(new VenueFragment(), VENUE_TAG, true, true) pops
     * back to the "VenueFragment" entry; flag 0 keeps that entry and removes the menu. With
     * shouldPopBack false, nothing changes and the passed fragment is dropped.
     */
    private boolean showFragment(Fragment fragment, String tag, boolean addToBackstack, boolean shouldPopBack) {
        Log.d(TAG, "showFragment: " + fragment + " for tag: " + tag + ", addToBackStack: " + addToBackstack + ", shouldPopBack: " + shouldPopBack);
        FragmentManager fragMgr = getSupportFragmentManager();
        Fragment existingFragment = fragMgr.findFragmentByTag(tag);

        if (existingFragment == null) {
            Log.d(TAG, "showFragment - showing new fragment");
            FragmentTransaction transaction = fragMgr.beginTransaction();
            transaction.replace(R.id.fragContainer, fragment, tag);
            if (addToBackstack) {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
            return true;
        } else {
            if (shouldPopBack) {
                Log.d(TAG, "showFragment - popping back to old fragment");
                fragMgr.popBackStack(tag, 0);
            } else {
                Log.d(TAG, "showFragment - NOP, fragment already exists");
            }
            return false;
        }
    }


    /**
     * colorId is a color resource id. It is resolved with getColor and applied as a flat
     * background to the action bar.
     */
    private void setAppBarColor(int colorId) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("");
            // colorize appbar with the given color
            Drawable toolBarBg = new ColorDrawable(getResources().getColor(colorId));
            ab.setBackgroundDrawable(toolBarBg);
            ab.setDisplayShowTitleEnabled(false);

            ab.setDisplayShowTitleEnabled(true);
        }
    }

    @Subscribe
    public void onReveal(RevealEvent event) {
        // Marks that a reveal happened on this screen. The back-stack listener clears the mark on
        // the next screen change.
        if (revealedState) {
            return;
        }
        revealedState = true;
    }

    @Subscribe
    public void onWebviewRequest(WebViewRequestEvent event) {
        // External links and URLs ending in .pdf go to another app through ACTION_VIEW. Dialog
        // requests show a WebViewFragment dialog. Everything else is pushed as a screen with the
        // URL and title as arguments.
        if (event.isExternal() || event.getUrl().endsWith(".pdf")) {
            // Open external links and PDFs in another app
            Intent newInt = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUrl()));
            startActivity(newInt);
            return;
        }
        if (event.isShowAsDialog()) {
            WebViewFragment f = WebViewFragment.newInstance(event.getUrl(), event.getTitle());
            f.show(getSupportFragmentManager(), WebViewFragment.class.getSimpleName());
            return;
        }

        Bundle b = new Bundle();
        b.putString("url", event.getUrl());
        b.putString("title", event.getTitle());
        WebViewFragment f = new WebViewFragment();
        f.setArguments(b);

        presentFragmentOnTop(f);
    }

    @Subscribe
    public void onQRScannerRequested(QRScannerFragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                pendingCameraPermissionEvent = fragment;
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                return;
            }
        }
        pendingCameraPermissionEvent = null;
        presentFragmentOnTop(fragment);
    }

    @Subscribe
    public void onLocalMessageEvent(LocalMessageEvent event) {
        // Message handling is handed to the static messageController together with this activity.
        if (messageController != null) {
            messageController.onLocalMessageEvent(event, this);
        }
    }

    @Subscribe
    public void onUserUpdated(UserUpdatedEvent event) {
        if (event.getUser() == null) {
            appStorage.remove("loyaltyLevel");
        }
        if (messageController != null) {
            messageController.onUserUpdated(event, this);
        }
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

        PinchosMessagingService.sendRegistrationIdToBackendIfInvalid(event.getUser(), areNotificationsEnabled);
    }

    @Subscribe
    public void onShowVenueOnMap(ShowVenueOnMapEvent event) {
        // If the map is already on top inside a DialogSwipeContainerFragment, it is pointed at the
        // new venue instead of stacking another map. The venue object wins over the bare id. With
        // neither, only a toast is shown.
        Fragment fragment = getActiveFragment();
        Boolean dialogExisting = false;
        if (fragment instanceof DialogSwipeContainerFragment) {
            DialogSwipeContainerFragment dialogSwipeContainerFragment = (DialogSwipeContainerFragment) fragment;
            if (dialogSwipeContainerFragment.fragment instanceof ShowVenueMapFragment) {
                dialogExisting = true;
                ShowVenueMapFragment map = (ShowVenueMapFragment) dialogSwipeContainerFragment.fragment;
                if (event.getVenue() != null) {
                    map.setVenueId(event.getVenue().getId());
                } else if (event.getId() != null) {
                    map.setVenueId(event.getId());
                } else {
                    Toast.makeText(this, "Error: No venue found ", Toast.LENGTH_LONG).show();
                }
            }
        }

        if (!dialogExisting) {
            ShowVenueMapFragment fragment1;
            if (event.getVenue() != null) {
                fragment1 = ShowVenueMapFragment.newInstance(event.getVenue());
            } else if (event.getId() != null) {
                fragment1 = ShowVenueMapFragment.newInstance(event.getId());
            } else {
                Toast.makeText(this, "Error: No venue found ", Toast.LENGTH_LONG).show();
                return;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The container is stored under the map's class-name tag and back-stack name.
            // getActiveFragment therefore returns the container, which is what the instanceof
            // check above expects on the next request.
            transaction.replace(R.id.fragContainer, DialogSwipeContainerFragment.newInstance(fragment1), ShowVenueMapFragment.class.getSimpleName());
            transaction.addToBackStack(ShowVenueMapFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    private void promptToLogout() {
        // Asks before logging out. On confirm it logs out and pops past the profile entry, closing
        // the profile and every screen above it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.logout_prompt))
                .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                        dialog.dismiss();
                        NavigationEvent event = NavigationEvent.popPast(PROFILE_TAG);
                        onNavigationEvent(event);

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        dialog.show();
    }

    @Subscribe
    public void onCardManagement(CardManagementEvent e) {
        // The sheet is registered on the bus before it is shown, so it receives events while open.
        CardManagementBottomSheet sheet = CardManagementBottomSheet.newInstance();
        bus.register(sheet);
        sheet.show(getSupportFragmentManager(), "CardManagementBottomSheet");
    }

    @Subscribe
    public void onLogoutRequest(LogoutRequestEvent event) {
        // showAlert chooses between asking first and logging out at once. Both paths end by
        // popping past the profile screen.
        if (event.showAlert) {
            promptToLogout();
        } else {
            logout();
            NavigationEvent navigationEvent = NavigationEvent.popPast(PROFILE_TAG);
            onNavigationEvent(navigationEvent);

        }
    }

    @Subscribe
    public void onGiphyProductRequested(GiphyProductRequestedEvent event) {
        // Unknown product ids do nothing. The lookup needs the state machine to hold an
        // assortment.
        Product p = Platform.getStateMachine().getAssortment().getProduct(event.getProductId());
        if (p != null) {
            GiphyGetImage.getGiphy(event.getProductId(), p.getName(), bus);
        }
    }

    @Subscribe
    public void onPromptToLoginForGame(PromptToLoginForGame choice) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("Login to participate in the Egg Hunt")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bus.post(new LoginRequestEvent(false));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton("Hide", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bus.post(new QuitGameEvent());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    @Subscribe
    public void onToast(ToastEvent toast) {
        // A message text wins over the string id. If resolving the id throws, the exception is
        // swallowed and toast receives null, which shows nothing.
        String msg = toast.getMessage();
        try {
            if (msg == null) {
                msg = getString(toast.getStringId());
            }
        } catch (Exception e) {
        } finally {
            toast(msg, toast.getDuration());
        }
    }

    private void toast(String msg, int length) {
        if (msg != null) {
            Toast t = Toast.makeText(this, msg, length);
            t.show();
        }
    }

    @Subscribe
    public void onStartAppLink(StartAppLinkEvent event) {
        startAppLink(event.getAppLink(), event.getBackupUrl());
    }

    private void startAppLink(Intent appLink, Uri backupUrl) {
        // Falls back to viewing the backup URL when no activity resolves the app-link intent. With
        // no backup, nothing happens.
        if (isIntentAvailable(appLink)) {
            startActivity(appLink);
        } else if (backupUrl != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, backupUrl));
        }
    }

    private boolean isIntentAvailable(Intent intent) {
        // Counts activities that accept the intent with the default category. Zero matches means
        // startActivity would fail for it.
        final PackageManager mgr = getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Subscribe
    public void onShowProduct(ShowProductEvent event) {
        // Shows the product in a cancelable modal that also closes on a background tap. No
        // listener is passed for the final argument.
        ProductDetailViewModel productDetailViewModel = event.getProductViewModel();
        ModalBehaviourModel behaviourModel = new ModalBehaviourModel(getResources().getString(R.string.add_product), null);
        behaviourModel.setCancelable(true);
        behaviourModel.setCancelOnBackgroundTap(true);
        new ProductDialog(this, productDetailViewModel, behaviourModel, null).show();
    }

    public Bitmap screenShot(View view) {
        // Draws the view into an ARGB_8888 bitmap at its current size. The view must be laid out,
        // since createBitmap rejects a zero width or height. A null view returns null.
        if (view == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Subscribe
    public void onEggHuntScorePublished(EggHuntClient.EggHuntPublishedScoreEvent event) {
        // Shows the published score in a dialog built from the event's game row and score.
        EggHuntDialog eggHuntDialog = EggHuntDialog.newInstance(event.getUserGameRow(), event.getScore());
        eggHuntDialog.show(getSupportFragmentManager(), "EggHuntDialog");
    }


    @Subscribe
    public void onShowReceipts(ShowReceiptsEvent event) {
        // Receipts need a registered user. Otherwise the event is passed along with the login
        // request.
        if (Platform.getStateMachine().hasRegisteredUser()) {
            addDrawerDialog(ReceiptListFragment.newInstance());
        } else {
            bus.post(new LoginRequestEvent(event));
        }
    }

    @Subscribe
    public void onShowReceipt(ShowReceiptEvent event) {
        // DialogFragment.show commits the given transaction itself under the class-name tag. A
        // null fragment in the event shows nothing.
        ReceiptDetailFragment fragment = event.getFragment();
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            String tag = ReceiptDetailFragment.class.getSimpleName();
            fragment.show(fragmentTransaction, tag);
        }
    }

    @Subscribe
    public void onClaimGiftcard(ClaimGiftcardEvent claimGiftcardEvent) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.claim_giftcard_bottomsheet, null);
        mBottomSheetDialog.setContentView(sheetView);

        Drawable enterCodeIcon = new IconicsDrawable(this, MaterialDesignIconic.Icon.gmi_edit).sizeDp(16);
        ((ImageView) sheetView.findViewById(R.id.enter_code_icon)).setImageDrawable(enterCodeIcon);

        sheetView.findViewById(R.id.enter_code).setOnClickListener(view -> {
            mBottomSheetDialog.dismiss();
            ClaimGiftcardAlert alert = ClaimGiftcardAlert.create(this);
            alert.show();
        });

        Drawable scanCodeIcon = new IconicsDrawable(this, MaterialDesignIconic.Icon.gmi_camera).sizeDp(16);
        ((ImageView) sheetView.findViewById(R.id.scan_code_icon)).setImageDrawable(scanCodeIcon);

        sheetView.findViewById(R.id.scan_code).setOnClickListener(view -> {
            mBottomSheetDialog.dismiss();
            bus.post(new QRScannerFragment());
        });
        mBottomSheetDialog.show();
    }

    @Subscribe
    public void onPinchogramFetched(FetchPinchogramTask.Success event) {

        // After a fetch, data and gift cards are refreshed, and the pinchogram goes through the
        // same found-event path as a background check, ending in showPinchogram.
        Runner.run(new RefreshTask(true));
        GiftCardRepository.shared.refreshGiftCards(true);

        bus.post(new CheckForNewPinchogramsTask.FoundNewPinchogramEvent(event.getPinchogram()));
    }


    @Subscribe
    public void onSetReceivedSuccess(ReceivePinchogramTask.Success event) {
        Log.d("PINCHOGRAM", event.toString());
        // A received pinchogram only triggers a forced gift card refresh; the event is logged.
        GiftCardRepository.shared.refreshGiftCards(true);
    }

    @Subscribe
    public void onShowEditProfile(ShowEditProfileEvent event) {
        // Prefills the form from fetched metadata, and null data opens an empty form. The fragment
        // is added over the current screen rather than replacing it, so the screen below stays in
        // place.
        Runner.run(new FetchUserMetaData(data -> {
            HashMap<String,Object> defaultValues = new HashMap<>();
            if(data!=null) {
                defaultValues.put("name", data.name);
                defaultValues.put("lastName", data.lastName);
                defaultValues.put("email", data.email);
                defaultValues.put("city", data.city);
                defaultValues.put("postalCode", data.postalCode);
                defaultValues.put("gender", data.genderId);
            }

            EditProfileFragment fragment = EditProfileFragment.newInstance(EditProfileFragment.form(MainActivity.this), defaultValues);
            String tag = fragment.getClass().getSimpleName();
            getSupportFragmentManager().beginTransaction().add(R.id.fragContainer, fragment, tag).addToBackStack(tag).commit();
        }));
    }

    @Subscribe
    public void onShowSettings(ShowSettingsEvent event) {
        // Same pattern as edit profile: the four consent and channel values are read from
        // metadata, and the settings fragment is added on top.
        Runner.run(new FetchUserMetaData(data -> {

            HashMap<String,Object> defaultValues = new HashMap<>();
            if(data!=null) {
                defaultValues.put("communication-consent", data.communicationConsent());
                defaultValues.put("send-push", data.sendPush());
                defaultValues.put("send-sms", data.sendSMS());
                defaultValues.put("send-email", data.sendEmail());
            }

            SettingsFragment fragment = SettingsFragment.newInstance(SettingsFragment.form(MainActivity.this), defaultValues);
            String tag = fragment.getClass().getSimpleName();
            getSupportFragmentManager().beginTransaction().add(R.id.fragContainer, fragment, tag).addToBackStack(tag).commit();
        }));

    }

    public void onNavigationEvent(NavigationEvent event) {
        // Every NavigationEvent applies itself to the activity's fragment manager. The three
        // subscribers below forward each subtype here.
        Log.d(TAG, "Navigation Event: " + event);
        event.navigate(getSupportFragmentManager());
    }

    @Subscribe
    public void onShowFragment(NavigationEvent.ShowFragment event) {
        onNavigationEvent(event);
    }

    @Subscribe
    public void onPopBackStack(NavigationEvent.PopBackStack event) {
        onNavigationEvent(event);
    }

    @Subscribe
    public void onShowDialog(NavigationEvent.ShowDialog event) {
        onNavigationEvent(event);
    }

    /**
     * The take-away path runs the order-placed handling directly, which shows the active order,
     * and pops back to the venue. The dine-in path pops back to the menu before opening post-pay.
     * Rating defaults to off when no venue or flag is present.
     */
    @Subscribe
    public void onPostPay(PostPayEvent event) {

        if (event.isTakeAway()) {
            // Takeaway

            onOrderPlaced(new OrderPlacedEvent(event.getOrder()));
            onNavigationEvent(NavigationEvent.popTo(MainActivity.VENUE_TAG));

        } else {

            // DinnerPay

            onNavigationEvent(NavigationEvent.popTo(MainActivity.MENU_TAG));

            // ViewModelProvider on this activity returns the same PostPayViewModelImpl for as long
            // as the activity lives, so both onPostPay handlers work on one instance.
            PostPayControllerInterface postPayControllerInterface = new ViewModelProvider(this).get(PostPayViewModelImpl.class);

            postPayControllerInterface.setReceipt(event.getReceiptId(), event.getReceiptUrl());

            boolean showRating = GetUtils.Builder.add(Platform.getStateMachine(), StateMachine::getVenue).add(Venue::showRating).getWithDefault(false) && !event.isTakeAway();
            String npsOverride = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getUrls, VenueUrls::getNpsOverride);

            postPayControllerInterface.show(showRating, event.getReceiptUrl(), npsOverride);
        }
    }

    @Subscribe
    public void onPostPay(PaymentController.PostPayEvent event) {
        if (event.isTakeAway()) {
            return;
        }

        PostPayControllerInterface postPayControllerInterface = new ViewModelProvider(this).get(PostPayViewModelImpl.class);

        postPayControllerInterface.setReceipt(event.getReceiptId(), event.getReceiptUrl());

        boolean showRating = GetUtils.Builder.add(Platform.getStateMachine(), StateMachine::getVenue).add(Venue::showRating).getWithDefault(false) && !event.isTakeAway();
        String npsOverride = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getUrls, VenueUrls::getNpsOverride);

        postPayControllerInterface.show(showRating, event.getReceiptUrl(), npsOverride);
    }

    @Subscribe
    public void onShowTakeAwayReservationChangeOrder(ShowTakeAwayReservationChangeOrderEvent event) {
        // Cancel leaves the reservation untouched. Drop reservation clears it through
        // TakeAwayController.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.change_order_with_reservation))
                .setMessage(R.string.drop_reservation_message)
                .setNeutralButton(android.R.string.cancel, (dialogInterface, i) -> {
                    // do nothing
                })
                .setNegativeButton(R.string.drop_reservation, (dialogInterface, i) -> {
                    TakeAwayController.getInstance().clearReservation();
                })
                .create();
        dialog.show();
    }

    public void scheduleNotification(String message, String sound, long remindAfter, int notificationId, boolean vibrate, String tag) {
        // Builds the notification now and carries it in the broadcast intent. The notification id
        // is the PendingIntent request code and FLAG_CANCEL_CURRENT is used, so scheduling again
        // with the same id replaces the earlier alarm.
        Notification notification = getNotification(message, sound, vibrate, notificationId, tag);
        Intent intent = new Intent(this, ReorderingBroadCastReceiver.class);
        intent.putExtra(ReorderingBroadCastReceiver.NOTIFICATION_ID, notificationId);
        intent.putExtra(ReorderingBroadCastReceiver.NOTIFICATION, notification);
        intent.putExtra("type", tag);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Elapsed realtime keeps counting through deep sleep, and the WAKEUP alarm type wakes the
        // device. For example, a remindAfter of 600000 fires ten minutes after this call.
        long futureInMillis = SystemClock.elapsedRealtime() + remindAfter;
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (am != null) {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
            bus.post(new ScheduledNotificationEvent(pendingIntent, am, remindAfter));
        }

        ReorderingBroadCastReceiver broadcastReceiver = new ReorderingBroadCastReceiver();

        broadcastReceiver.reorderNotificationScheduled();
    }

    private Notification getNotification(String content, String sound, boolean vibrate, int notificationId, String tag) {
        // Empty content returns null, and scheduleNotification still puts that null into its
        // broadcast intent. A tap reopens MainActivity with eventAlert and type extras, which
        // onNewIntent reads. vibrate raises the priority from HIGH to MAX.
        if (content.length() == 0) {
            return null;
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("eventAlert", content);
        intent.putExtra("type", tag);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ready")
                .setPriority(vibrate ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setDefaults(6)
                .setSmallIcon(R.drawable.ic_stat_pinchosp)
                .setContentText(content)
                .setColor(ContextCompat.getColor(this, R.color.pinchos_red))
                .setContentIntent(PendingIntent.getActivity(this, notificationId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The sound is set only when a name is given. The name is resolved to a raw resource URI
        // by getSoundUri.
        if (sound != null) {
            notificationBuilder =
                    notificationBuilder.setSound(getSoundUri(sound));
        }

        return notificationBuilder.build();
    }

    private Uri getSoundUri(String sound) {
        Log.d("ALERT", sound);
        // "random" picks one of six names uniformly and resolves it with a single recursive call;
        // unknown names fall back to drumroll. For example, Math.random() of 0.7 gives floor(4.2),
        // which is 4, so short_logo_5 is used.
        switch (sound) {

            case "random": {
                List<String> soundsList = Arrays.asList("short_logo_1", "short_logo_2", "short_logo_3", "short_logo_4", "short_logo_5", "drumroll");

                return getSoundUri(soundsList.get((int) Math.floor(Math.random() * soundsList.size())));
            }
            case "full_logo":
                return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.full_logo);

            case "short_logo_1":
                return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.short_logo_1);

            case "short_logo_2":
                return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.short_logo_2);

            case "short_logo_3":
                return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.short_logo_3);

            case "short_logo_4":
                return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.short_logo_4);

            case "short_logo_5":
                return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.short_logo_5);

            case "drumroll":
            default:
                return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.drumroll);
        }
    }

    @Subscribe
    public void onTakeAwayReservationExpired(TakeAwayReservationExpiredEvent event) {
        // A held reservation is cancelled before the alert appears. OK pops back to the
        // TakeAwayMenuFragment entry and keeps it.
        Reservation reservation = TakeAwayController.getInstance().getReservation().getValue();
        if (reservation != null) {
            TakeAwayController.getInstance().cancelReservation(reservation);
        }

        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setMessage(getString(R.string.the_circus_signup_currently_not_available))
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                    getSupportFragmentManager().popBackStack("TakeAwayMenuFragment",0);
                })
                .create();
        dialog.show();
    }

    @Subscribe
    public void onShowActiveTakeAway(ShowActiveTakeAwayEvent event) {
        showActiveTakeAway();
    }

    private void showActiveTakeAway() {
        // The data is refreshed even when the screen is already on top. Otherwise the screen
        // slides in from the bottom and the new-messages flag is cleared, so onPostResume does not
        // open it again.
        activeTakeAwayViewModel.refreshData();
        if (getActiveFragment() instanceof ActiveTakeAwayFragment) {
            return;
        }
        ActiveTakeAwayFragment activeTakeAwayFragment = new ActiveTakeAwayFragment();
        activeTakeAwayFragment.setEnterTransition(new Slide(Gravity.BOTTOM));
        activeTakeAwayFragment.setExitTransition(new Slide(Gravity.BOTTOM));
        bus.post(NavigationEvent.showFragment(activeTakeAwayFragment));
        Platform.getStateMachine().setNewTakeAwayMessages(false);
    }

    @Subscribe
    public void onShowGiftcardDetail(ShowGiftCardDetailEvent event) {
        Fragment giftcardDetailFragment = GiftCardDetailFragment.newInstance(event.getGiftCardId());

        giftcardDetailFragment.setSharedElementEnterTransition(new DetailsTransition());
        giftcardDetailFragment.setSharedElementReturnTransition(new DetailsTransition());

        giftcardDetailFragment.setEnterTransition(new Fade(Fade.IN));
        giftcardDetailFragment.setExitTransition(new Fade(Fade.OUT));

        // The card view's transition name is set to the card id just before the transaction, so
        // the shared element is matched by that id in the detail screen.
        ViewCompat.setTransitionName(event.getGiftCardView(), event.getGiftCardId());
        getSupportFragmentManager().beginTransaction()
                .addSharedElement(event.getGiftCardView(), ViewCompat.getTransitionName(event.getGiftCardView()))
                .addToBackStack(GiftCardDetailFragment.class.getSimpleName())
                .replace(R.id.fragContainer, giftcardDetailFragment, GiftCardDetailFragment.class.getSimpleName())
                .commit();
    }

    @Subscribe
    public void onAppLink(AppLinkEvent event) {
        // Links posted on the bus are handled at once, unlike intent links, which wait for
        // onPostResume.
        appLinksManager.handle(event.getUrl());
    }


    @Subscribe
    public void onQuiz(QuizEvent event) {
        // Users who are not logged in go to login with the quiz event. Without a table code,
        // QuizTableCodeFragment receives the quiz URL to collect one. Otherwise the URL gets user
        // and table parameters; for example, venue "v1" and table "12" give node "v1_12", and
        // language comes from the default locale.
        if (Platform.getStateMachine().getUserLoggedInState()) {
            String tableCode = Platform.getStateMachine().getTableCode();
            if (tableCode == null || tableCode.isEmpty()) {
                Fragment fragment = QuizTableCodeFragment.newInstance(event.getQuizUrl());
                bus.post(NavigationEvent.showFragment(fragment));
            } else {
                String userId = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getId);
                String fullName = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getFullName);
                String venueId = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId);
                Uri uri = Uri.parse(event.getQuizUrl())
                        .buildUpon()
                        .appendQueryParameter("fullName", fullName)
                        .appendQueryParameter("node",  venueId + "_" + tableCode)
                        .appendQueryParameter("userId", userId)
                        .appendQueryParameter("language", Locale.getDefault().getLanguage())
                        .build();

                Fragment fragment = QuizFragment.newInstance(uri.toString(), "QUIZ");
                bus.post(NavigationEvent.showFragment(fragment));
            }
        } else {
            bus.post(new LoginRequestEvent(event));
        }
    }

    private void showTableCodeAlert(String title, String okLabel, TableCodeCallback callback) {
        // Trims the entered code before passing it on. Cancel passes null, so callers can tell
        // cancelling apart from an empty entry.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        View view = LayoutInflater.from(this).inflate(R.layout.enter_tablecode_dialog_layout, null, false);
        alert.setView(view);

        final EditText input = (EditText) view.findViewById(R.id.input);

        alert.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String tableCode = input.getText().toString().trim();
                Log.d(TAG, "Entered table code:" + tableCode);
                callback.onResult(tableCode);
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                callback.onResult(null);
            }
        });
        alert.create().show();
    }

    @Subscribe
    public void onProductNoLongerInAssortment(ProductsNoLongerInAssortmentEvent e) {
        // The missing ids are removed from the bill and a refresh runs only when both the bill and
        // the id set exist. The alert is shown in every case, with its title, message and button
        // text taken from the event.
        Billable billable = Platform.getStateMachine().getBillable();
        Set<String> missingProducts = e.getProductIds();

        if (billable != null && missingProducts != null) {
            billable.clearOrderables(missingProducts);
            Runner.run(new RefreshTask(false));
        }

        final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(MainActivity.this);
        alert.setTitle(e.getTitle(MainActivity.this));
        alert.setMessage(e.getMessage(MainActivity.this));
        alert.setNeutralButton(e.getButtonTitle(MainActivity.this), (dialog, which) -> {
            Log.d(TAG, "OK in missing-product-alert");
        });

        alert.create().show();
    }

    /**
     * Bus event carrying product names removed from an order. onRemovedMissingProductsEvent
     * ignores it when the list is null or empty.
     */
    public static class RemovedMissingProductsEvent {
        List<String> missingProductNames;

        public RemovedMissingProductsEvent(List<String> missingProductNames) {
            this.missingProductNames = missingProductNames;
        }

        public List<String> getMissingProductNames() {
            return missingProductNames;
        }
    }

    /**
     * Bus event wrapping a Runnable that onRunOnUiThread runs on the main thread.
     */
    public static class RunOnUiThreadEvent {
        Runnable mRunnable;

        public RunOnUiThreadEvent(Runnable r) {
            mRunnable = r;
        }

        public Runnable getRunnable() {
            return mRunnable;
        }
    }

    @Subscribe
    public void onVenueSelected(VenueSelectedEvent event) {
    }

    private Drawable getToolbarCloseIcon() {
        // Built once at 16 dp in white and cached for later calls.
        if (toolbarCloseIcon == null) {
            toolbarCloseIcon = new IconicsDrawable(this, MaterialDesignIconic.Icon.gmi_close).sizeDp(16).color(Color.WHITE);
        }
        return toolbarCloseIcon;
    }

    private Drawable getToolbarBackIcon() {
        // Returns toolbarBackIcon when it is set, otherwise a new 18 dp white left arrow.
        return toolbarBackIcon != null ? toolbarBackIcon :
                new IconicsDrawable(this, MaterialDesignIconic.Icon.gmi_arrow_left)
                        .sizeDp(18)
                        .color(Color.WHITE);
    }

    private Drawable getToolbarProfileIcon() {
        // Built once at 20 dp in white and cached for later calls.
        if (toolbarProfileIcon == null) {
            toolbarProfileIcon = new IconicsDrawable(this, MaterialDesignIconic.Icon.gmi_account_circle).sizeDp(20).color(Color.WHITE);
        }
        return toolbarProfileIcon;
    }

    @Subscribe
    public void onOverrideTitle(OverrideTitleEvent event) {
        setToolbarTitle(event.getTitle());
    }

    public void setToolbarTitle(String title) {
        // Titles go to the custom TextView, because the action bar's own title is turned off in
        // onCreate.
        this.toolbarTextView.setText(title);
    }

    public void setCloseNavigationIcon() {
        toolbar.setNavigationIcon(getToolbarCloseIcon());
    }

    public void setProfileDrawerIcon() {
        toolbar.setNavigationIcon(getToolbarProfileIcon());
    }

    public void setToolbarBackIcon() {
        toolbar.setNavigationIcon(getToolbarBackIcon());
    }

    public class DetailsTransition extends TransitionSet {
        /**
         * Runs bounds, transform and image-matrix changes at the same time, so a shared image
         * moves, scales and re-crops as one animation. As an inner class, each instance holds a
         * reference to the activity.
         */
        public DetailsTransition() {
            setOrdering(ORDERING_TOGETHER);
            addTransition(new ChangeBounds())
                    .addTransition(new ChangeTransform())
                    .addTransition(new ChangeImageTransform());
        }
    }

    @Subscribe
    public void onLogErrorRequest(LogErrorRequestEvent event) {
    }
    /**
     * Wraps an exception in an event that can be posted on the bus.
     */
    public static class LogErrorRequestEvent {
        Exception e;
        public LogErrorRequestEvent(Exception e){
            this.e = e;
        }
        public Exception getException() {
            return e;
        }
    }

    @Subscribe
    public void onTheCircusSignupFinishedEvent(TheCircusSignupFinishedEvent event) {
        // After a finished signup, membership is checked again with the backend.
        CheckProgramMembership checkProgramMemberShip = CheckProgramMembership.inTheCircus(true);
        ApiTask task = new ApiTask(checkProgramMemberShip);
        task.execute();
    }

    @Subscribe
    public void onTheCircusMembershipChangedEvent(TheCircusMembershipChangedEvent event) {
        // Membership changes are only logged here.
        Log.d("TheCircus", "The Circus membership changed to: " + event.inTheCircus);
    }
}
