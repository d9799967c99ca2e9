/*
 * Central app state holder: it keeps the selected venue, its product assortment, the order basket,
 * user, payment, loyalty, gift card and take-away data, most of it persisted through
 * AppStorage-backed caches that each own one storage key. Update methods store the new value and
 * then, in most cases, repost the incoming event or a new one on the Otto bus, so subscribers that
 * read back from this object already see the new state. The constructor must run injection first,
 * because bus and appStorage are used right after, and it also performs a one-time cache clearing
 * guarded by a stored marker. Take-away orders and venues are fetched asynchronously and handed to
 * registered observers, while badges, gift cards, the current order and loyalty flags are exposed
 * as LiveData.
 */
package se.rensavia.silentorder.app.platform.lib.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.rensavia.silentorder.app.platform.lib.com.ActiveTakeAwayOrdersTask;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.FetchNKITask;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueWithCallbackTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.InitAppPaymentEvent;
import se.rensavia.silentorder.app.platform.lib.event.LocationUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.LoyaltyInfoUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.PaymentStatusEvent;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.VenueUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.VenuesUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.adapter.SOVariantAssortment;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.controller.AllergenController;
import se.vellador.pinchos.controller.OldAllergenController;
import se.vellador.pinchos.controller.OrderableStateController;
import se.vellador.pinchos.enduserclient.model.AppInfo;
import se.vellador.pinchos.enduserclient.model.Badge;
import se.vellador.pinchos.enduserclient.model.CheckIn;
import se.vellador.pinchos.enduserclient.model.DiscountCode;
import se.vellador.pinchos.enduserclient.model.Event;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.enduserclient.model.GoldenTicket;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.PaymentStatus;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.model.PinchogramTemplate;
import se.vellador.pinchos.enduserclient.model.TheCircus;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.UserMetaData;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.routes.StaticsInterface;
import se.vellador.pinchos.event.ActiveGoldenTicketsUpdatedEvent;
import se.vellador.pinchos.event.AppInfoUpdatedEvent;
import se.vellador.pinchos.event.DiscountCodeChangedEvent;
import se.vellador.pinchos.event.ExitOrderAndPayModeEvent;
import se.vellador.pinchos.event.TheCircusMembershipChangedEvent;
import se.vellador.pinchos.event.UserMetaDataUpdatedEvent;
import se.vellador.pinchos.model.AllergenSettings;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.networking.CheckProgramMembership;
import se.vellador.pinchos.pinchogram.model.PinchogramCheckoutForm;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.repository.ActiveTakeAwayRepository;
import se.vellador.pinchos.repository.BadgesRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.view.RatingCategoryView;
import se.vellador.pinchos.viewmodel.CachedListLiveDataStorage;
import se.vellador.pinchos.viewmodel.CachedLiveDataStorage;

/**
 * One instance answers product-availability, allergen, badge and take-away queries, all from the
 * same cached state.
 */
public class StateMachine implements OrderableStateController, AllergenController, BadgesRepository, ActiveTakeAwayRepository {

    /**
     * Only the presence of this key is checked by getUserLoggedInState; the stored "true" value
     * itself is never read back.
     */
    private static final String LOGGED_IN = "loggedIn";
    private static final String DEVICE_ID_KEY = "DEVICE_ID";
    private static final String TABLE_CODE = "tableCode";
    private static final String TABLE_CODE_DATE = "tableCodeDate";
    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms; a table code saved longer ago than this reads back as
     * an empty string.
     */
    private static final long TABLE_CODE_TIMEOUT = 1000 * 60 * 60 * 12; // 12 hours
    /**
     * The same 43,200,000 ms window, applied per message in getLocalMessages by comparing each
     * message's own date with the current time.
     */
    private static final long LOCAL_MESSAGES_TIMEOUT = 1000 * 60 * 60 * 12; // 12 hours

    /**
     * Holds at most one discount code: addDiscountCode overwrites any earlier code and
     * clearDiscountCodes stores null.
     */
    private CachedStorage<DiscountCode> discountCodeStorage;
    /**
     * venueId is set by setVenue and restored in the constructor from the cached venue;
     * onVenueUpdated leaves it unchanged.
     */
    public String getVenueId() {
        return venueId;
    }

    /**
     * Passed to clearVenueVariant and forwarded inside ExitOrderAndPayModeEvent; only CANCELLED
     * additionally logs a cancellation.
     */
    public enum VenueVariantOutcome { ORDER_PLACED, CANCELLED }

    /**
     * Id of the currently selected venue
     */
    private String venueId = null;

    /**
     * The current assortment
     */
    private CachedStorage<ProductAssortment> assortmentCache;
    /**
     * Persisted under the key "venue"; cleared together with assortmentCache by clearVenue and by
     * the one-time clearing in the constructor.
     */
    private CachedStorage<Venue> venueCache;
    /**
     * Held only in memory; getBillable lazily fills it from the object graph when null, and
     * clearVenueVariant resets it to null so the next read gets a fresh one.
     */
    private Billable billable;
    private CachedStorage<CheckIn> checkInCache;
    /**
     * The stored message list is pruned of entries older than LOCAL_MESSAGES_TIMEOUT each time it
     * is read.
     */
    private CachedListStorage<Event> localMessages;

    private CachedStorage<UserMetaData> userMetaData;

    /**
     * In memory only, replaced by onVenuesUpdated and not persisted, so it stays null until the
     * first non-null venue list arrives.
     */
    private List<Venue> venues;

    /**
     * Memoized copy of the stored device id; see getDeviceId.
     */
    private String deviceId = null;

    private CachedStorage<Order> paymentOrderCache;
    /**
     * Reset on logout by setUserLoggedInState(false).
     */
    private CachedStorage<User> userCache;
    private CachedStorage<Position> locationCache;
    private CachedStorage<AppInfo> appInfoCache;
    private CachedStorage<AllergenSettings> allergenSettingsCache;
    private CachedStorage<PaymentTransaction> ongoingPaymentCache;
    /**
     * Entries expire; setRef stores its value with a one minute lifetime.
     */
    private CachedStorageWithTTL<String> refStorage;
    private CachedStorage<Boolean> inTheCircusStorage;

    private CachedStorage<String> favoriteVenueId;

    private CachedListLiveDataStorage<Pinchogram> giftCardsLiveStorage;
    /**
     * Built over paymentOrderCache in the constructor, so the LiveData and getPaymentOrder share
     * the same persisted order.
     */
    private CachedLiveDataStorage<Order> currentOrderLiveStorage;

    private CachedLiveDataStorage<Boolean> useLoyaltyLiveStorage;

    private CachedListLiveDataStorage<PaymentTransaction> giftCardTransactions;

    /**
     * Validates the billable field as it is, without the lazy object-graph lookup that getBillable
     * performs.
     */
    private Map<String, String> validateBillable(ProductAssortment assortment) {
        return validateBillable(assortment, billable);
    }

    /**
     * Removes from the billable every orderable whose product id is missing in the assortment and
     * returns a map from removed product id to display name, or null when there is no billable or
     * it is empty. Example: orderables A, B and C where only B is absent and is named "Beer" give
     * {B="Beer"}, B is cleared from the billable and a RemovedMissingProductsEvent carrying
     * ["Beer"] is posted. The assortment must be non-null.
     */
    private Map<String, String> validateBillable(ProductAssortment assortment, Billable billable) {

        if (billable == null || billable.getOrderableCount() < 1) {
            return null;
        }

        // Keyed by product id, so two orderables for the same missing product collapse into one
        // entry and one name.
        Map<String, String> missingProductIds = new HashMap<>();

        for (int i = 0; i < billable.getOrderableCount(); i++) {
            Orderable orderable = billable.getOrderable(i);
            Product thing = assortment.getProduct(orderable.productId());
            if (thing == null) {
                String orderableName = billable.getOrderableName(orderable);
                missingProductIds.put(orderable.productId(), orderableName);
            }
        }

        // The key set is a view of the map; it is passed to clearOrderables only when non-empty,
        // so a billable with no missing products is left untouched.
        Set<String> keys = missingProductIds.keySet();

        if (!keys.isEmpty()) {
            billable.clearOrderables(keys);
        }

        // Names are copied into a separate list so nulls can be stripped without altering the
        // returned map.
        List<String> strings = new ArrayList<>();
        strings.addAll(missingProductIds.values());

        // Drop products without a name
        while (strings.remove(null));

        // An event is posted only for removals that have a name; removed products with a null name
        // are still cleared from the billable and still appear in the returned map.
        if (!strings.isEmpty()) {
            bus.post(new MainActivity.RemovedMissingProductsEvent(strings));
        }

        return missingProductIds;
    }

    /**
     * A null billable in the event is ignored entirely: the field keeps its old value and nothing
     * is reposted.
     */
    public void onBillableUpdated(BillableUpdatedEvent evt) {
        if (evt.getBillable() != null) {

            billable = evt.getBillable();

            // Reposting after the field is set means subscribers calling getBillable already get
            // the new billable.
            bus.post(evt);
        }
    }

    /**
     * Stores the user even when it is null, unlike most other handlers here, then reposts the
     * event.
     */
    public void onUserUpdated(UserUpdatedEvent evt) {
        userCache.set(appStorage, evt.getUser());

        bus.post(evt);
    }

    /**
     * Drops the in-memory billable and posts ExitOrderAndPayModeEvent with the outcome, which may
     * be null.
     */
    public void clearVenueVariant(VenueVariantOutcome outcome) {
        billable = null;
        if (outcome != null && outcome.equals(VenueVariantOutcome.CANCELLED)) {
            Log.d("TA", "Cancelling TA reservation");
        }
        bus.post(new ExitOrderAndPayModeEvent(outcome));
    }

    /**
     * Starts the venue fetch immediately.
     */
    public Runner setVenue(String id) {
        return setVenue(id, true);
    }
    /**
     * Sets venueId and, for a non-null id, returns a Runner wrapping FetchVenueTask; passing
     * execute as false lets the caller start it later. A null id clears the venue and assortment
     * caches and returns null, so callers must handle a null Runner.
     */
    public Runner setVenue(String id, boolean execute) {
        Log.d("COG", "setVenue: venueId -> " + id);
        Runner evt = null;
        venueId = id;
        if (venueId == null) {
            clearVenue();
        } else {
            evt = new Runner<>(new FetchVenueTask(venueId, true));
            if (execute) {
                evt.execute();
            }
        }
        return evt;
    }

    /**
     * Stores null in both the venue and the assortment cache; venueId is left as it is.
     */
    public void clearVenue() {
        venueCache.set(appStorage, null);
        assortmentCache.set(appStorage, null);
    }

    /**
     * Returns true when the event carried a venue, which is then cached and reposted; a null venue
     * changes nothing and returns false.
     */
    public boolean onVenueUpdated(VenueUpdatedEvent evt) {
        Venue venue = evt.getVenue();
        if (venue != null) {
            venueCache.set(appStorage, venue);
            bus.post(evt);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Caches a non-null assortment and prunes the billable against it; unlike the other handlers
     * this one does not repost the event.
     */
    public void onAssortmentUpdated(AssortmentUpdatedEvent evt) {
        ProductAssortment assortment = evt.getAssortment();
        if (assortment != null) {
            assortmentCache.set(appStorage, assortment);

            // Remove items from the billable that are not in the assortment
            validateBillable(assortment, getBillable());
        }
    }

    /**
     * Only latitude and longitude are kept, wrapped in a Position, before the event is reposted; a
     * null location is ignored.
     */
    public void onLocationUpdated(LocationUpdatedEvent evt) {
        if(evt.getLocation() != null) {
            locationCache.set(appStorage, new Position(evt.getLocation().getLatitude(), evt.getLocation().getLongitude()));

            bus.post(evt);
        }
    }

    /**
     * Replaces the in-memory venue list and reposts; a null list keeps the previous one.
     */
    public void onVenuesUpdated(VenuesUpdatedEvent evt) {
        if(evt.getVenues() != null) {
            venues = evt.getVenues();

            bus.post(evt);
        }
    }

    public ProductAssortment getStandardAssortment() {
        return assortmentCache.get(appStorage, ProductAssortment.class);
    }

    /**
     * Same result as getStandardAssortment; both read the single assortment cache.
     */
    public ProductAssortment getAssortment() {
        return getStandardAssortment();
    }

    /**
     * Obtains a Billable from the object graph the first time, or after clearVenueVariant reset
     * it, and keeps it for later calls.
     */
    public Billable getBillable() {
        if (billable == null) {
            billable = ObjectGraphHelper.getObjectGraph().get(Billable.class);
        }
        return billable;
    }

    /**
     * Filled by ObjectGraphHelper.inject in the constructor; every cache call passes it so each
     * CachedStorage reads and writes its own key in it.
     */
    protected @Inject AppStorage appStorage;

    /**
     * Gets whatever the user is currently logged in or not
     */
    public boolean getUserLoggedInState() {
        // Presence of the flag decides. Without it, a cached user with a non-empty phone number
        // counts as logged in and the flag is written, so later calls skip the user lookup.
        boolean alreadyLoggedIn = appStorage.containsKey(LOGGED_IN);
        if(!alreadyLoggedIn) {

            User user = getUser();

            if(user != null) {
                if(user.getPhone() != null && user.getPhone().length() > 0) {
                    appStorage.saveString(LOGGED_IN, "true");
                    alreadyLoggedIn = true;
                }
            }
        }
        return alreadyLoggedIn;
    }

    /**
     * Checks that a user with a phone number is stored locally and marked as logged in.
     * @return true if the user is registered
     */
    public boolean hasRegisteredUser() {
        User user = getUser();

        // Calling getUserLoggedInState may persist the logged-in flag as a side effect. Because
        // that check itself accepts any user with a phone, the result is true exactly when a
        // cached user has a non-empty phone number.
        boolean localLogin = getUserLoggedInState();
        boolean hasAPhone = user != null && user.getPhone() != null && user.getPhone().length() > 0;

        return user != null && localLogin && hasAPhone;
    }

    public User getUser() {
        return userCache.get(appStorage, User.class);
    }

    public CheckIn getCheckIn () {
        return checkInCache.get(appStorage, CheckIn.class);
    }

    public Venue getVenue() {
        return venueCache.get(appStorage, Venue.class);
    }

    public Position getLocation() {
        return locationCache.get(appStorage, Position.class);
    }

    public List<Venue> getVenues() {
        return venues;
    }

    /**
     * Sets whether the user is logged in or not
     * @param logIn
     */
    public void setUserLoggedInState(boolean logIn) {
        // currentState is read before the flag is written; reading it may already set the flag for
        // a user with a phone, in which case no membership check runs.
        boolean currentState = getUserLoggedInState();
        if(logIn) {
            appStorage.saveString(LOGGED_IN, "true");
            // The membership check task only runs on a transition from logged out to logged in.
            if (currentState != logIn) {
                ApiTask membershipCheck = new ApiTask<>(CheckProgramMembership.inTheCircus(true));
                membershipCheck.execute();
            }
        } else {
            // Logging out removes the flag, resets the cached user and clears membership, which
            // posts TheCircusMembershipChangedEvent only if the user was a member.
            appStorage.remove(LOGGED_IN);
            userCache.reset(appStorage);
            setInTheCircus(false);
        }
    }

    public Order getPaymentOrder() {
        return paymentOrderCache.get(appStorage, Order.class);
    }

    /**
     * Writes the LiveData first, then the persisted cache that the same LiveData storage was built
     * on.
     */
    public void setPaymentOrder(Order paymentOrder) {
        currentOrderLiveStorage.setValue(paymentOrder);
        paymentOrderCache.set(appStorage, paymentOrder);
    }

    /**
     * Stores an empty code with a fresh timestamp, so getTableCode returns an empty string both
     * before and after the timeout.
     */
    public void forgetTableCode() {
        setTableCode("");
    }

    /**
     * The save time is stored beside the code as epoch milliseconds in string form; getTableCode
     * parses it back with Long.parseLong.
     */
    public void setTableCode(String tableCode) {
        appStorage.saveString(TABLE_CODE, tableCode);
        appStorage.saveString(TABLE_CODE_DATE, String.valueOf(new Date().getTime()));
    }

    public String getTableCode() {
        // Without a stored date, 0 stays as the date and is always older than the timeout, so an
        // empty string is returned. Example: a code saved 13 hours ago gives date < now -
        // 43,200,000 and also reads as empty, while one saved 11 hours ago is returned.
        long date = 0;
        if (appStorage.containsKey(TABLE_CODE_DATE)) {
            date = Long.parseLong(appStorage.loadString(TABLE_CODE_DATE));
        }
        if (date < new Date().getTime() - TABLE_CODE_TIMEOUT) {
            return "";
        }
        return appStorage.loadString(TABLE_CODE);
    }

    /**
     * The venue node is the table code, including its 12-hour expiry.
     */
    public String getVenueNode() {
        return getTableCode();
    }

    /**
     * Persists and then posts AppInfoUpdatedEvent carrying the same object, which may be null.
     */
    public void setAppInfo(AppInfo appInfo) {
        appInfoCache.set(appStorage, appInfo);
        bus.post(new AppInfoUpdatedEvent(appInfo));
    }

    public AppInfo getAppInfo() {
        return appInfoCache.get(appStorage, AppInfo.class);
    }

    /**
     * Event without payload; subscribers read the new settings back through getAllergenSettings.
     */
    public static class AllergenSettingsUpdatedEvent {
    }

    public void setAllergenSettings(AllergenSettings settings) {
        allergenSettingsCache.set(appStorage, settings);
        bus.post(new AllergenSettingsUpdatedEvent());
    }

    /**
     * Never returns null: when nothing is stored, default settings are created, persisted and
     * announced through setAllergenSettings, so this first read also posts an
     * AllergenSettingsUpdatedEvent.
     */
    public AllergenSettings getAllergenSettings() {
        AllergenSettings settings = allergenSettingsCache.get(appStorage, AllergenSettings.class);
        if(settings == null) {
            settings = new AllergenSettings();
            setAllergenSettings(settings);
        }
        return settings;
    }

    /**
     * Stores without posting any event; removeOngoingPayment and the payment handlers do the
     * posting.
     */
    public void setOngoingPayment(PaymentTransaction ongoingPayment) {
        ongoingPaymentCache.set(appStorage, ongoingPayment);
    }

    public PaymentTransaction getOngoingPayment() {
        return ongoingPaymentCache.get(appStorage, PaymentTransaction.class);
    }

    /**
     * The event is built from getOngoingPayment after the cache was set to null, so it carries
     * what the cleared cache returns rather than the old transaction.
     */
    public void removeOngoingPayment() {
        ongoingPaymentCache.set(appStorage, null);
        bus.post(new PaymentStatusEvent(getOngoingPayment()));
    }

    /**
     * The event is reposted even when it carries no transaction; only a non-null transaction
     * replaces the stored one.
     */
    public void onInitAppPayment(InitAppPaymentEvent evt) {
        PaymentTransaction ongoingPayment = evt.getPaymentTransaction();
        if(ongoingPayment != null) {
            setOngoingPayment(ongoingPayment);
        }
        bus.post(evt);
    }

    /**
     * Sets the new status on the transaction object read from the cache without storing it back
     * through setOngoingPayment; the event is reposted in every case, including a null status.
     */
    public void onPaymentStatus(PaymentStatusEvent evt) {
        PaymentTransaction ongoingPayment = getOngoingPayment();
        PaymentStatus paymentStatus = evt.getPaymentStatus();
        if (paymentStatus != null && paymentStatus.getStatus() != null) {
            Log.d("PaymentStatus", "status: " + paymentStatus.getStatus().name());
        }
        if(ongoingPayment != null && paymentStatus != null) {
            ongoingPayment.setStatus(paymentStatus);
        }
        bus.post(evt);
    }

    /**
     * Reading prunes: messages older than 12 hours are dropped and the pruned list is written
     * back, so this getter also writes storage. When nothing is stored an empty list is returned
     * without any write.
     */
    public List<Event> getLocalMessages() {
        List<Event> messages = localMessages.getList(appStorage, Event.class);

        List<Event> toReturn = new ArrayList<>();
        long now = new Date().getTime();

        if (messages == null) return toReturn;

        for (Event messageEvent : messages) {
            // Each message needs a non-null date. Example: one dated 13 hours ago gives 46,800,000
            // > 43,200,000 and is dropped.
            if ((now - messageEvent.getDate().getTime()) <= LOCAL_MESSAGES_TIMEOUT) {
                toReturn.add(messageEvent);
            } else {
                Log.d(getClass().getSimpleName(), "Removing old local message: " + messageEvent.getMessage());
            }
        }

        setLocalMessages(toReturn);

        return toReturn;
    }

    private void setLocalMessages(List<Event> messages) {
        localMessages.setList(appStorage, messages, Event.class);
    }

    /**
     * Prunes expired messages via getLocalMessages, appends the new one and saves; the local list
     * shadows the field, hence this.localMessages for the store.
     */
    public void addLocalMessage(Event message) {
        List<Event> localMessages = getLocalMessages();
        localMessages.add(message);
        this.localMessages.setList(appStorage, localMessages, Event.class);
    }

    /**
     * Forwards the event to the bus with no state change.
     */
    public void onNKISurveyFetched(FetchNKITask.SuccessEvent evt) {
        bus.post(evt);
    }

    /**
     * Forwards the rating change to the bus with no state change.
     */
    public void broadcastRatingChange(RatingCategoryView.RatingChangedEvent evt) {
        bus.post(evt);
    }

    /**
     * The gift-card checkout state below lives in separate persisted caches, each created in the
     * constructor under its own key.
     */
    public PinchogramTemplate getPinchogramTemplate() {
        return pinchogramTemplateCache.get(appStorage, PinchogramTemplate.class);
    }

    public void setPinchogramTemplate(PinchogramTemplate pinchogramTemplate) {
        pinchogramTemplateCache.set(appStorage, pinchogramTemplate);
    }

    public PinchogramContent getPinchogramContent() {
        return pinchogramContentCache.get(appStorage, PinchogramContent.class);
    }

    public void setPinchogramContent(PinchogramContent pinchogramContent) {
        pinchogramContentCache.set(appStorage, pinchogramContent);
    }

    public Venue getPinchogramVenue() {
        return pinchogramVenueCache.get(appStorage, Venue.class);
    }

    public void setPinchogramVenue(Venue pinchogramVenue) {
        pinchogramVenueCache.set(appStorage, pinchogramVenue);
    }

    public PinchogramCheckoutForm getPinchogramFormDeliveryDetails() {
        return formDeliveryDetailsCache.get(appStorage, PinchogramCheckoutForm.class);
    }

    public void setPinchogramFormDeliveryDetails(PinchogramCheckoutForm formDeliveryDetails) {
        formDeliveryDetailsCache.set(appStorage, formDeliveryDetails);
    }

    public PaymentTransaction getPinchogramPaymentTransaction() {
        return pinchogramPaymentTransaction.get(appStorage, PaymentTransaction.class);
    }

    public void setPinchogramPaymentTransaction(PaymentTransaction paymentTransaction) {
        pinchogramPaymentTransaction.set(appStorage, paymentTransaction);
    }

    /**
     * Hands out the mutable storage itself, so callers can set the gift card list directly.
     */
    public MutableLiveData<List<Pinchogram>> getGiftCardsLiveData() {
        return giftCardsLiveStorage;
    }

    public LiveData<Order> getCurrentOrderLiveData() {
        return currentOrderLiveStorage;
    }

    public LiveData<Boolean> getUseLoyaltyLiveData() {
        return useLoyaltyLiveStorage;
    }

    /**
     * Reads true when no value has been set yet.
     */
    public boolean getUseLoyalty() {
        Boolean isLoyaltyPointsEnabled = getUseLoyaltyLiveData().getValue();
        return isLoyaltyPointsEnabled == null ? true : isLoyaltyPointsEnabled.booleanValue();
    }

    public void setUseLoyalty(boolean isLoyaltyPointsEnabled){
        useLoyaltyLiveStorage.setValue(isLoyaltyPointsEnabled);
    }

    public LiveData<List<PaymentTransaction>> getGiftCardTransactions(){
        return giftCardTransactions;
    }

    /**
     * Replaces the whole transaction list in the LiveData storage.
     */
    public void setGiftCardTransactions(List<PaymentTransaction> transactions){
        giftCardTransactions.setValue(transactions);
    }

    /**
     * A product counts as orderable unless it has a disabled reason; a missing assortment or an
     * unknown product id also yields true.
     */
    @Override
    public boolean isOrderable(String productId) {
        return getDisabledReason(productId) == null;
    }

    /**
     * Returns null when there is no assortment or the product is absent, which isOrderable reads
     * as orderable.
     */
    @Override
    public String getDisabledReason(String productId) {
        ProductAssortment assortment = getAssortment();
        if (assortment == null) return null;

        Product product = assortment.getProduct(productId);
        if (product == null) return null;

        return product.getDisabledReason();
    }

    /**
     * Null means either no billable or no orderable for this product id; otherwise the orderable's
     * amount.
     */
    @Override
    public Double getAmountInOrder(String productId) {
        Billable billable = getBillable();
        if (billable == null) return null;

        Orderable orderable = billable.getOrderable(productId);
        if (orderable == null) return null;

        return orderable.amount();
    }

    @Override
    public String getAllergenText(String productId, Context ctx) {
        OldAllergenController.AllergenResult allergenResult = getAllergenResult(productId, ctx);
        if (allergenResult == null) return null;
        return allergenResult.getAllergenText();
    }

    @Override
    public IconicsDrawable getWarningIcon(String productId, Context context) {
        OldAllergenController.AllergenResult allergenResult = getAllergenResult(productId, context);
        if (allergenResult == null) return null;
        return allergenResult.getWarningIcon();
    }

    /**
     * Both public allergen getters share this lookup; the product passed on is null when the id is
     * not in the assortment.
     */
    private OldAllergenController.AllergenResult getAllergenResult(String productId, Context ctx) {
        ProductAssortment assortment = getAssortment();
        if (assortment == null) return null;

        Product product = assortment.getProduct(productId);
        return  OldAllergenController.getAllergenText(product, ctx);
    }

    public LiveData<TheCircus> getTheCircusSignup() {
        return theCircusSignupModel;
    }

    /**
     * Sets the LiveData, then warms the image pipeline with the start-page header and each form's
     * header image; GetUtils.get walks the getter chain and gives null for a missing link, which
     * prefetch ignores.
     */
    public void setTheCircusSignupModel(TheCircus theCircus) {
        theCircusSignupModel.setValue(theCircus);
        if (theCircus != null && theCircus.getStartPage() != null) {
            prefetch(theCircus.getStartPage().getHeaderImage());
        }
        if (theCircus != null && theCircus.getForms() != null) {
            for (Form form : theCircus.getForms()) {
                String headerImage = GetUtils.get(form, Form::getHeader, Form.Header::getImageIdentifier);
                prefetch(headerImage);
            }
        }
    }

    /**
     * Requests a decoded image from Fresco's pipeline only so it is fetched ahead of display; the
     * subscriber just logs success or failure on the UI thread executor and the bitmap is not kept
     * here.
     */
    public void prefetch(final String imageUrl) {
        if (imageUrl == null) return;
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();

        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);

        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                Log.d("TheCircus", "prefetched bitmap: " + imageUrl);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Log.d("TheCircus", "prefetching of bitmap failed: " + imageUrl);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public List<GoldenTicket> getActiveGoldenTickets() {
        return activeGoldenTickets.getList(appStorage, GoldenTicket.class);
    }

    /**
     * Replaces the whole stored list and then posts ActiveGoldenTicketsUpdatedEvent.
     */
    public void setActiveGoldenTickets(List<GoldenTicket> goldenTickets) {
        activeGoldenTickets.setList(appStorage, goldenTickets, GoldenTicket.class);
        bus.post(new ActiveGoldenTicketsUpdatedEvent());
    }

    /**
     * Created at field initialization, before the constructor body runs, so it is ready when
     * getBadges is first called.
     */
    private CachedListStorage<Badge> badgesCache = new CachedListStorage<>("badgesCache");
    /**
     * Created lazily by getBadges; fetchBadges posts to it and so expects getBadges to have run
     * first.
     */
    private MutableLiveData<List<Badge>> badges;

    private CachedListStorage<GoldenTicket> activeGoldenTickets;
    /**
     * Held only in memory and replaced wholesale by setLoyaltyInfo, which posts even for null.
     */
    private LoyaltyInfo loyaltyInfo;

    public LoyaltyInfo getLoyaltyInfo() {
        return loyaltyInfo;
    }

    public void setLoyaltyInfo(LoyaltyInfo loyaltyInfo) {
        this.loyaltyInfo = loyaltyInfo;
        bus.post(new LoyaltyInfoUpdatedEvent(loyaltyInfo));
    }

    /**
     * A null argument is ignored and posts nothing.
     */
    public void updateUserMetaData(UserMetaData userMetaData) {
        if(userMetaData != null) {
            this.userMetaData.set(appStorage, userMetaData);
            bus.post(new UserMetaDataUpdatedEvent());
        }
    }

    public UserMetaData getUserMetaData() {
        return userMetaData.get(appStorage, UserMetaData.class);
    }

    public String getRef() {
        return refStorage.get(appStorage, String.class);
    }

    /**
     * Stored with a 60,000 ms lifetime, after which getRef stops returning it, as handled by
     * CachedStorageWithTTL.
     */
    public void setRef(String ref) {
        Log.d("Book\u00A0Table", "Setting ref to: " + ref);

        // Keep the ref for 1 minute
        final int expiryTimeMillis = 1000 * 60;
        refStorage.set(appStorage, ref, expiryTimeMillis);
    }

    @Override
    public LiveData<List<Badge>> getBadges() {
        // The first call seeds the LiveData from the persisted list, or an empty list, and starts
        // fetchBadges; later calls return the same LiveData.
        if (badges == null) {
            List<Badge> cached = badgesCache.getList(appStorage, Badge.class);
            if (cached == null) cached = new ArrayList<>();

            badges = new MutableLiveData<>(cached);
            fetchBadges();
        }
        return badges;
    }

    @Override
    public Badge getBadge(String key) {
        // Linear search by id over the current LiveData value; null before getBadges has created
        // the LiveData, for an empty list or when nothing matches.
        if (key == null) return null;
        if (badges == null) return null;
        List<Badge> badgeList = badges.getValue();
        if (badgeList == null || badgeList.isEmpty()) return null;

        for (Badge badge : badgeList) {
            if (key.equals(badge.getId())) return badge;
        }
        return null;
    }

    @Override
    public void fetchBadges() {
        // The list comes from Badge.mocks; it is persisted and then posted with postValue, which
        // delivers it to observers asynchronously on the main thread.
        List<Badge> badgeList = Badge.mocks;
        badgesCache.setList(appStorage, badgeList, Badge.class);
        badges.postValue(badgeList);
    }

    /**
     * Start date of the payment order's check-in, or null when the order, its check-in or the date
     * is missing.
     */
    public Date getBillDate() {
        Order order = getPaymentOrder();
        Date startDate = GetUtils.get(order, Order::getCheckIn, CheckIn::getStartDate);
        if (startDate != null) return startDate;
        return null;
    }

    /**
     * The task used to get the take away info of the user
     */
    private ActiveTakeAwayOrdersTask activeTakeAwayOrdersTask;
    /**
     * Kept so onTaskDone can recognise its completion event.
     */
    private FetchVenueWithCallbackTask fetchActiveTakeAwayVenueWorker;

    /**
     * Subscribed through the bus registered in the constructor; a worker is handled only when it
     * equals one of the two stored tasks, and other TaskDoneEvents are ignored.
     */
    @Subscribe
    public void onTaskDone(TaskDoneEvent done) {

        ApiWorker worker = done.getWorker();
        // Receive venue that is related to the active take away order
        if (worker != null && fetchActiveTakeAwayVenueWorker != null && worker.equals(fetchActiveTakeAwayVenueWorker)) {
            // Nothing is read from this worker; it is only cleared.
            fetchActiveTakeAwayVenueWorker.clear();
        } else if (worker != null && activeTakeAwayOrdersTask != null && worker.equals(activeTakeAwayOrdersTask)) {
            // Orders are sorted by check-in end date, earliest first, and only the first goes to
            // observers. Orders without an end date sort after those that have one.
            if (activeTakeAwayOrdersTask.result != null && activeTakeAwayOrdersTask.result.size() > 0) {
                // Example: end times 18:00, none, 17:00 sort to 17:00, 18:00, none, and the 17:00
                // order goes to observers. The sort reorders the task's result list in place.
                Collections.sort(activeTakeAwayOrdersTask.result, new Comparator<Order>() {
                    @Override
                    public int compare(Order o1, Order o2) {
                        Date end1 = GetUtils.get(o1, Order::getCheckIn, CheckIn::getEndDate);
                        Date end2 = GetUtils.get(o2, Order::getCheckIn, CheckIn::getEndDate);
                        if (end1 == null) return end2 == null ? 0 : 1;
                        if (end2 == null) return -1;
                        return end1.compareTo(end2);
                    }
                });
                Order order = activeTakeAwayOrdersTask.result.get(0);
                notifyActiveTakeAwayOrderObservers(order);
            }
            // Cleared even when no order came back, so observers get no call for an empty result
            // and a repeated event for this task is not handled again.
            activeTakeAwayOrdersTask = null;
        }
    }

    /**
     * Stores null and posts DiscountCodeChangedEvent carrying null.
     */
    public void clearDiscountCodes() {
        discountCodeStorage.set(appStorage, null);
        bus.post(new DiscountCodeChangedEvent(null));
    }

    public void addDiscountCode(DiscountCode discountCode) {
        if (discountCode != null) {
            // We only accept one discount code!
            discountCodeStorage.set(appStorage, discountCode);
            bus.post(new DiscountCodeChangedEvent(discountCode));
        }
    }

    public DiscountCode getDiscountCode() {
        return discountCodeStorage.get(appStorage, DiscountCode.class);
    }

    /**
     * A plain list, so the same observer added twice is notified twice; removeObserver removes one
     * occurrence.
     */
    private List<Observer> activeTakeAwayOrderObservers = new ArrayList<>();

    @Override
    public void addObserver(Observer observer) {
        activeTakeAwayOrderObservers.add(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        activeTakeAwayOrderObservers.remove(observer);
    }

    @Override
    public void fetchActiveTakeAwayOrder() {
        // Requires a cached user id and the logged-in state; otherwise observers are told
        // synchronously with a null order. When started, the task is stored and its result is
        // handled in onTaskDone.
        String userId = GetUtils.get(getUser(), User::getId);

        if (userId != null && Platform.getStateMachine().getUserLoggedInState()) {
            activeTakeAwayOrdersTask = Runner.runAndReturn(new ActiveTakeAwayOrdersTask(userId));
        } else {
            notifyActiveTakeAwayOrderObservers(null);
        }
    }

    @Override
    public void fetchActiveTakeAwayOrderVenue(Order order) throws IllegalStateException {
        // The venue is requested by the check-in venue id with a take-away suffix and Retrofit
        // calls back asynchronously. Observers are notified only when the response body is a
        // venue; a null body or a network failure is just logged.
        String activeVenueId = GetUtils.get(order, Order::getCheckIn, CheckIn::getVenueId);

        StaticsInterface staticsInterface = StaticsClientProvider.client().create(StaticsInterface.class);

        Call<Venue> call = staticsInterface.getVenueWithProducts("en", activeVenueId + ".take-away", "4");
        call.enqueue(new Callback<Venue>() {
            @Override
            public void onResponse(Call<Venue> call, Response<Venue> response) {
                Venue venue = response.body();
                if (venue != null) {
                    // The assortment is built from the fetched venue as its take-away variant, and
                    // the venue id passed on is the one without the suffix.
                    notifyActiveTakeAwayOrderObservers(response.body(), new SOVariantAssortment(venue, "take-away"), activeVenueId);
                } else {
                    Log.e("TakeAway", "Failed to fetch venue with id: " + activeVenueId);
                }
            }

            @Override
            public void onFailure(Call<Venue> call, Throwable t) {
                Log.e("TakeAway", "Failed to fetch venue with id: " + activeVenueId);
            }
        });
    }

    private void notifyActiveTakeAwayOrderObservers(Venue venue, ProductAssortment assortment, String venueId) {
        for (Observer observer : activeTakeAwayOrderObservers) {
            observer.activeTakeAwayOrderVenueWasFetched(venue, assortment, venueId);
        }
    }

    /**
     * Used both for a found order and for the null case from fetchActiveTakeAwayOrder.
     */
    private void notifyActiveTakeAwayOrderObservers(Order order) {
        for (Observer observer : activeTakeAwayOrderObservers) {
            observer.activeTakeAwayOrderWasUpdated(order);
        }
    }

    private CachedStorage<Boolean> newTakeAwayMessages;

    /**
     * Goes through setCachedObject and getCachedObject without passing appStorage, unlike the
     * other caches; an unset value reads as false.
     */
    public void setNewTakeAwayMessages(boolean newMessage) {
        newTakeAwayMessages.setCachedObject(newMessage);
    }

    public boolean getNewTakeAwayMessages() {
        Boolean cachedObject = newTakeAwayMessages.getCachedObject();
        return cachedObject == null ? false : cachedObject.booleanValue();
    }

    /**
     * Order matters: the injection call must precede bus.register and every appStorage use below,
     * while field initializers such as badgesCache have already run.
     */
    public StateMachine () {
        discountCodeStorage = new CachedStorage<>("discountCode");
        activeTakeAwayOrderObservers = new ArrayList<>();
        ObjectGraphHelper.inject(this);
        bus.register(this);
        venueCache = new CachedStorage<>("venue");
        assortmentCache = new CachedStorage<>("assortment");

        userCache = new CachedStorage<>("user");
        checkInCache = new CachedStorage<>("checkin");
        locationCache = new CachedStorage<>("locationCoords");
        paymentOrderCache = new CachedStorage<>("paymentOrder");
        appInfoCache = new CachedStorage<>("appInfo");

        // Stored marker key for a one-time clearing: when no marker value is saved, stale variant,
        // venue and assortment data are removed and the marker is written, so later starts skip
        // the clearing.
        String latestMigration = "2.15.6-BUGFIX";
        String checkLatestMigration = appStorage.loadString(latestMigration);

        if (checkLatestMigration == null || checkLatestMigration.isEmpty()) {
            Log.d(latestMigration, "clearing caches for " + latestMigration);
            // Clear stale cache data
            appStorage.remove("variantVenue");
            appStorage.remove("variantAssortment");
            venueCache.set(appStorage, null);
            assortmentCache.set(appStorage, null);
            appStorage.saveString(latestMigration, "FIXED");

        } else {
            Log.d(latestMigration, "Caches already cleared for " + latestMigration);
        }

        ongoingPaymentCache = new CachedStorage<>("ongoingPayment");
        allergenSettingsCache = new CachedStorage<>("allergenSettings");
        localMessages = new CachedListStorage<>("localMessages");
        userMetaData = new CachedStorage<>("userMetaData");

        // Restores the selected venue id from the persisted venue; venueCache must exist by now,
        // and right after the clearing above this gives null.
        venueId = getVenue() != null ? getVenue().getId() : null;

        newTakeAwayMessages = new CachedStorage<>("newTakeAwayMessages");

        pinchogramContentCache = new CachedStorage<>("pinchogramContentCache");
        pinchogramTemplateCache = new CachedStorage<>("pinchogramTemplateCache");
        pinchogramVenueCache = new CachedStorage<>("pinchogramVenueCache");
        formDeliveryDetailsCache = new CachedStorage<>("pinchogramFormDeliveryDetails");
        pinchogramContentBitmap = new CachedStorage<>("pinchogramContentBitmap");
        pinchogramPaymentTransaction = new CachedStorage<>("pinchogramPaymentTransaction");

        giftCardsLiveStorage = new CachedListLiveDataStorage<>("giftCards", Pinchogram.class);
        // Reuses paymentOrderCache instead of its own key, tying the LiveData to getPaymentOrder.
        currentOrderLiveStorage = new CachedLiveDataStorage<>(paymentOrderCache, Order.class);
        useLoyaltyLiveStorage = new CachedLiveDataStorage<>("useLoyaltyCache", Boolean.class);

        giftCardTransactions = new CachedListLiveDataStorage<>("giftCardTransactions", PaymentTransaction.class);

        theCircusSignupModel = new CachedLiveDataStorage<>("theCircusSignup", TheCircus.class);

        activeGoldenTickets = new CachedListStorage<>("activeGoldenTickets");

        refStorage = new CachedStorageWithTTL<>("refStorage");

        favoriteVenueId = new CachedStorage<>("favourite-restaurant");

        inTheCircusStorage = new CachedStorage<>("theCircus");
    }

    private CachedStorage<PinchogramTemplate> pinchogramTemplateCache;
    private CachedStorage<PinchogramContent> pinchogramContentCache;
    private CachedStorage<Venue> pinchogramVenueCache;
    private CachedStorage<PinchogramCheckoutForm> formDeliveryDetailsCache;
    private CachedStorage<Bitmap> pinchogramContentBitmap;
    private CachedStorage<PaymentTransaction> pinchogramPaymentTransaction;
    private CachedLiveDataStorage<TheCircus> theCircusSignupModel;
    /**
     * A missing value reads as not a member.
     */
    public boolean inTheCircus() {
        Boolean inTheCircusResult = inTheCircusStorage.get(appStorage, Boolean.class);
        return inTheCircusResult == null ? false : inTheCircusResult;
    }

    /**
     * Always stores the value but posts TheCircusMembershipChangedEvent only when it differs from
     * the previous state.
     */
    public void setInTheCircus(boolean member) {
        boolean currentState = inTheCircus();
        inTheCircusStorage.set(appStorage, member);
        if (currentState != member) {
            bus.post(new TheCircusMembershipChangedEvent(member));
        }
    }

    /**
     * Returns the memoized id when present; otherwise loads it from storage, or creates a random
     * UUID and persists it when none or an empty one is stored, so the id stays the same across
     * restarts.
     */
    public String getDeviceId() {
        if(deviceId != null) {
            deviceId = "" + deviceId;
            Log.d(DEVICE_ID_KEY, "device is cached: " + deviceId);
        } else {
            deviceId = appStorage.loadString(DEVICE_ID_KEY);
            if(deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
                appStorage.saveString(DEVICE_ID_KEY, deviceId);
                Log.d(DEVICE_ID_KEY, "device id is null so made a new: " + deviceId);
            } else {
                Log.d(DEVICE_ID_KEY, "returning device id from disk:" + deviceId);
            }
        }

        return deviceId;
    }

    /**
     * Injected together with appStorage; used for every event post and registered in the
     * constructor so onTaskDone receives TaskDoneEvent.
     */
    @Inject
    protected Bus bus;

}
