/*
 * Singleton that keeps two gift card lists, the user's own and the purchased ones, in stores
 * backed by AppStorage and broadcasts them as bus events. refreshGiftCards first replays any
 * cached list as an event and skips the network when both are cached; otherwise it starts a
 * FetchGiftCardsTask and keeps it in a field. onTaskDone matches the finished task by identity,
 * posts and caches each non-null list, updates the state machine's gift card LiveData, then posts
 * RefreshingGiftCardsEvent(false). Bus registration follows MainActivity's resume and pause, so
 * done events posted while it is paused are not received.
 */
package se.vellador.pinchos.repository;

import android.app.Activity;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchGiftCardsTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.rensavia.silentorder.app.platform.lib.model.CachedListStorageWithTTL;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.enduserclient.model.Pinchogram;

public class GiftCardRepository implements AppActivityState.AppStateListener {

    @Inject
    AppStorage appStorage;
    @Inject
    Bus bus;

    /**
     * The fetch in flight, or null when none; onTaskDone compares finished workers against it by
     * identity.
     */
    private FetchGiftCardsTask giftCardsTask;

    /**
     * Two separate stores, each kept under its own name in AppStorage.
     */
    private CachedListStorageWithTTL<Pinchogram> giftCardsCache = new CachedListStorageWithTTL<Pinchogram>("giftCardsCache");
    private CachedListStorageWithTTL<Pinchogram> purchasedGiftCardsCache = new CachedListStorageWithTTL<Pinchogram>("purchasedGiftCardsCache");


    /**
     * Posted with a list read from the cache or just fetched, so subscribers may receive the same
     * list twice during one refresh.
     */
    public static class GiftCardsRefreshedEvent {
        private List<Pinchogram> giftCards;

        public GiftCardsRefreshedEvent(List<Pinchogram> giftCards) {
            this.giftCards = giftCards;
        }

        public List<Pinchogram> getGiftCards() {
            return giftCards;
        }
    }

    public static class PurchasedGiftCardsRefreshedEvent {
        private List<Pinchogram> purchasedGiftCards;

        public PurchasedGiftCardsRefreshedEvent(List<Pinchogram> purchasedGiftCards) {
            this.purchasedGiftCards = purchasedGiftCards;
        }

        public List<Pinchogram> getPurchasedGiftCards() {
            return purchasedGiftCards;
        }
    }

    /**
     * Only false is posted in this class, once a fetch has finished.
     */
    public static class RefreshingGiftCardsEvent {
        boolean isRefreshing;

        public RefreshingGiftCardsEvent(boolean isRefreshing) {
            this.isRefreshing = isRefreshing;
        }

        public boolean isRefreshing() {
            return isRefreshing;
        }
    }

    /**
     * Created when the class is first initialized, which is also when dependencies are injected
     * and the bus and lifecycle listener registrations happen.
     */
    public static final GiftCardRepository shared = new GiftCardRepository();

    private GiftCardRepository() {
        ObjectGraphHelper.inject(this);
        AppActivityState.registerListener(this);
        registerForBus();
    }

    public List<Pinchogram> getGiftCards() {
        // refreshGiftCards treats a null from getList as a cache miss.
        return giftCardsCache.getList(appStorage, Pinchogram.class);
    }

    public List<Pinchogram> getPurchasedGiftCards() {
        return purchasedGiftCardsCache.getList(appStorage, Pinchogram.class);
    }

    public boolean refreshGiftCards() {
        return refreshGiftCards(false);
    }

    /**
     * Returns true only when a fetch was started. Example: own list cached, purchased missing
     * gives one GiftCardsRefreshedEvent now, a fetch, and a second one when the task completes.
     * With force both cache reads are skipped, and a new task replaces any earlier one in the
     * field, so the earlier task's completion no longer matches.
     */
    public boolean refreshGiftCards(boolean force) {
        if(!force){
            List<Pinchogram> myGiftCards = giftCardsCache.getList(appStorage, Pinchogram.class);
            List<Pinchogram> purchasedGiftCards = purchasedGiftCardsCache.getList(appStorage, Pinchogram.class);

            if (myGiftCards != null) {
                Log.d("GIFTCARDS", "found giftcards cache, returning giftcards: " + myGiftCards);
                bus.post(new GiftCardRepository.GiftCardsRefreshedEvent(myGiftCards));
            }
            if (purchasedGiftCards != null) {
                Log.d("GIFTCARDS", "found purchased giftcards cache, returning purchased giftcards: " + purchasedGiftCards);
                bus.post(new GiftCardRepository.PurchasedGiftCardsRefreshedEvent(purchasedGiftCards));
            }

            if(myGiftCards != null && purchasedGiftCards != null){
                Log.d("GIFTCARDS", "found both caches -> skipping fetch");
                return false;
            }
        }

        Log.d("GIFTCARDS", "Fetching pinchograms/giftcards...");
        this.giftCardsTask = Runner.runAndReturn(new FetchGiftCardsTask());
        return true;
    }

    @Subscribe
    public void onTaskDone(TaskDoneEvent task) {
        // Done events from other workers fail this identity check and are ignored.
        if (giftCardsTask == task.getWorker()) {
            Log.d("GIFTCARDS", "task done, fetched giftcards: " + giftCardsTask.getMyGiftcards());

            List<Pinchogram> myGiftCards = giftCardsTask.getMyGiftcards();
            if (myGiftCards != null) {
                bus.post(new GiftCardRepository.GiftCardsRefreshedEvent(myGiftCards));
                // The list is posted before it is written to the cache, with 3000 passed as the
                // store's lifetime argument.
                giftCardsCache.set(appStorage, myGiftCards, Pinchogram.class, 3000);
                //refresh the live data
                Platform.getStateMachine().getGiftCardsLiveData().postValue(myGiftCards);
            }

            List<Pinchogram> purchasedGiftCards = giftCardsTask.getPurchasedGiftCards();
            if (purchasedGiftCards != null) {
                bus.post(new GiftCardRepository.PurchasedGiftCardsRefreshedEvent(purchasedGiftCards));
                purchasedGiftCardsCache.set(appStorage, purchasedGiftCards, Pinchogram.class, 3000);
            }
            // Cleared so later done events cannot match; the refreshing-false event is posted even
            // when both lists came back null.
            giftCardsTask = null;
            bus.post(new GiftCardRepository.RefreshingGiftCardsEvent(false));
        }
    }

    /**
     * Exceptions from register are swallowed, so the constructor and onAppResumed can both call
     * this without either failing.
     */
    private void registerForBus() {
        try {
            bus.register(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Exceptions from unregister are swallowed as well, so pausing never fails here.
     */
    private void unregisterForBus() {
        try {
            bus.unregister(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only MainActivity's resume and pause switch bus registration on and off.
     */
    public boolean isThisMyActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    @Override
    public void onAppResumed(Activity activity) {
        if (isThisMyActivity(activity)) {
            registerForBus();
        }
    }

    @Override
    public void onAppPaused(Activity activity) {
        if (isThisMyActivity(activity)) {
            unregisterForBus();
        }
    }

    /**
     * Stop and destroy leave the bus registration unchanged.
     */
    @Override
    public void onActivityWillStop(Activity activity) {

    }

    @Override
    public void onActivityWillDestroy(Activity activity) {

    }

}
