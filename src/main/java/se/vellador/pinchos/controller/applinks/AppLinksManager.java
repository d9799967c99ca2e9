/*
 * Routes incoming deep links to app screens by turning each link's path and query into events
 * posted on the Otto bus. handle(Uri) first records the ref, editorial and campaign parameters,
 * then checks the path against a fixed series of cases, and finally passes the link to every
 * registered HandlesAppLinks handler whose canHandle accepts it. Links that need a venue first are
 * parked in venuePickerUrl or in the venue and assortment queues. They are run through handle
 * again once the matching bus event arrives. Handlers post through the BusDelegate methods here,
 * so their events go through the same queueing.
 */
package se.vellador.pinchos.controller.applinks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.VenueUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.vellador.pinchos.PinchosApp;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.AppLinkNavigationEvent;
import se.vellador.pinchos.event.QuizEvent;
import se.vellador.pinchos.event.ShowActiveTakeAwayEvent;
import se.vellador.pinchos.event.ShowBookTableEvent;
import se.vellador.pinchos.event.ShowMenuEvent;
import se.vellador.pinchos.event.ShowProductDialogEvent;
import se.vellador.pinchos.event.ShowProfileEvent;
import se.vellador.pinchos.event.ShowTakeAwayEvent;
import se.vellador.pinchos.event.ShowVenueOnMapEvent;
import se.vellador.pinchos.event.StartAppLinkEvent;
import se.vellador.pinchos.event.VenueSelectedEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.event.navigation.NavigationEvent;
import se.vellador.pinchos.event.navigation.TheCircusNavigation;
import se.vellador.pinchos.fragment.VenuePickerDialogFragment;
import se.vellador.pinchos.pinchogram.controller.BuildPinchogramEvent;
import se.vellador.pinchos.util.GetUtils;

/**
 * Handles the app's deep links, e.g. opening Facebook or Instagram, showing a web view,
 * showing the menu, booking a table or take away.
 */
public class AppLinksManager extends AndroidViewModel implements AppActivityState.AppStateListener, BusDelegate {

    /**
     * Set from the editorial query parameter of a handled link; handle overwrites it but does not
     * clear it when a later link lacks the parameter.
     */
    public static String EDITORIAL_OVERRIDE;
    /**
     * Campaign code of the last link handled by handle that carried one; handle keeps the previous
     * value when the parameter is absent.
     */
    public static String campaignCodeFromUrl;
    public static final String TAG = "AppLinksManager";
    public static final String VENUE_PICKER_REQUEST_ID = "AppLinksManager";
    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";

    public static final String FACEBOOK_COM = "https://facebook.com/";

    /**
     * Condition an event needs before it can be posted; postOrQueue checks it against the state
     * machine's venue or assortment.
     */
    public enum EventRequirement {VENUE, ASSORTMENT};

    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    /**
     * canHandle requires the URI scheme to be exactly one of these lowercase strings.
     */
    private static List<String> schemes = Arrays.asList(
        HTTP, HTTPS
    );
    public static final String APP_PINCHOS_SE = "app.pinchos.se";
    public static final String OPEN_PINCHOS_SE = "open.pinchos.se";
    public static final String APP_PINCHO_NATION_DK = "app.pinchonation.dk";
    public static final String OPEN_PINCHO_NATION_DK = "open.pinchonation.dk";
    public static final String APP_PINCHO_NATION_NO = "app.pinchonation.no";
    public static final String OPEN_PINCHO_NATION_NO = "open.pinchonation.no";
    public static final String APP_PINCHO_NATION_FI = "app.pinchonation.fi";
    public static final String OPEN_PINCHO_NATION_FI = "open.pinchonation.fi";
    public static final String OPEN_FACEBOOK_PATH = "/open-facebook";
    public static final String OPEN_INSTAGRAM_PATH = "/open-instagram";
    /**
     * Accepted hosts; matching is exact, so any other subdomain or letter case makes canHandle
     * return false.
     */
    private static List<String> hosts = Arrays.asList(
        OPEN_PINCHOS_SE, APP_PINCHOS_SE,
        OPEN_PINCHO_NATION_DK, APP_PINCHO_NATION_DK,
        OPEN_PINCHO_NATION_NO, APP_PINCHO_NATION_NO,
        OPEN_PINCHO_NATION_FI, APP_PINCHO_NATION_FI
    );

    @Inject
    public Bus bus;

    /**
     * Link waiting for a venue, set either when the picker dialog opens or when a venue switch
     * starts; onVenueUpdated replays it with the new venue id and then clears it.
     */
    private Uri venuePickerUrl;
    private SetVenueTask setVenueTask;
    private List<HandlesAppLinks> handlers;
    /**
     * While true, postOrQueue posts at once; when false, events wait in eventQueue until
     * onAppResumed.
     */
    private boolean isRegisteredToBus = true;
    private Queue<Object> eventQueue = new LinkedList<>();
    /**
     * These hold whole link URIs rather than events, so handle parses the link again once a venue
     * is selected or the assortment is updated.
     */
    private Queue<Uri> venueEventQueue = new LinkedList<>();
    private Queue<Uri> assortmentEventQueue = new LinkedList<>();



    public AppLinksManager(Application application) {
        super(application);
        // Injection has to come before bus.register, because bus is an injected field and stays
        // null until ObjectGraphHelper fills it.
        ObjectGraphHelper.inject(this);

        AppActivityState.registerAppLinksManager(this);

        bus.register(this);

        // Handlers are tried in the order they are added here, and each one is given this manager.
        handlers = new ArrayList<>();
        handlers.add(new ProductLinkHandler(application.getApplicationContext(), this));
        handlers.add(new VenueRelatedLinkHandler(this, application.getApplicationContext()));
        handlers.add(new GameLinkHandler(this));
        handlers.add(new MediaLinkHandler(application.getApplicationContext(), this));
    }


    @Override
    protected void onCleared() {
        super.onCleared();

        // Unregistering is wrapped so that an Otto failure, such as the manager not being
        // registered, is only logged and does not escape onCleared.
        try {
            bus.unregister(this);
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage());
        }
    }




    /**
     * Parses the string and applies the Uri check below; null input or any parse exception gives
     * false instead of an error.
     */
    public static boolean canHandle(final String url) {
        if (url == null) {
            return false;
        }

        try {
            return canHandle(Uri.parse(url));
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage());
            return false;
        }
    }


    /**
     * Names of the query parameters that handle reads from incoming links.
     */
    private class QueryParam {
        static final String CAMPAIGN_CODE = "campaign";
        static final String REF = "ref";
        static final String PRODUCT_ID = "productId";
        static final String EDITORIAL_OVERRIDE = "editorial";
        static final String SOCIAL_MEDIA_ID = "productId";
        static final String VENUE_ID = "venueId";
    }



    /**
     * A link is accepted when both its scheme and its host are in the lists above; the path is not
     * checked, so any path on an accepted host returns true.
     */
    public static boolean canHandle(final Uri uri) {
        if (uri == null) {
            return false;
        }

        return schemes.contains(uri.getScheme()) && hosts.contains(uri.getHost());
    }




    /**
     * Wraps handle(Uri) and logs any exception instead of throwing it, including one from a null
     * string or from a link whose path is missing.
     */
    public void handle(String url) {
        try {
            handle(Uri.parse(url));
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage());
        }
    }


    public void handle(Uri url) {
        if (url == null) {
            return;
        }

        Log.d(TAG, "handle: " + url);

        // Every check below calls methods on path, so it must be non-null; only the handle(String)
        // wrapper catches the exception thrown otherwise.
        String path = url.getPath();
        List<String> pathSegments = url.getPathSegments();
        // Venue currently selected in the state machine. Link venue ids are compared with it, and
        // because equals is called on the link's id, a null current id simply counts as a
        // different venue.
        String currentVenueId = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId);

        // Ref, editorial and campaign are read before any path check, so they are recorded for
        // every link, even one whose path matches nothing.
        String ref = url.getQueryParameter(QueryParam.REF);
        if (ref != null) {
            Log.d(TAG, "Found ref: " + ref + " in url: " + url);
            Platform.getStateMachine().setRef(ref);
        }

        String editorialOverride = url.getQueryParameter(QueryParam.EDITORIAL_OVERRIDE);
        if (editorialOverride != null) {
            EDITORIAL_OVERRIDE = editorialOverride;
        }

        String campaignCode = url.getQueryParameter(QueryParam.CAMPAIGN_CODE);
        if (campaignCode != null) {
            Log.d(TAG, "Found campaignCode: " + campaignCode + " in url: " + url);
            campaignCodeFromUrl = campaignCode;
        }

        // Each branch that ends in return stops processing here; branches without one, such as
        // /quiz, /giftcards, /show-map and the go-to paths, fall through to the later checks and
        // the handler loop.
        if (path.startsWith("/profile")) {
            bus.post(new ShowProfileEvent());
            return;
        }

        if (path.startsWith("/quiz")) {
            String destination = url.getQueryParameter("destination");
            if (destination != null) {
                bus.post(new QuizEvent(destination));
            }

        }

        // Menu, book-table and take-away links share one venue flow. The venueId parameter is
        // used, or else the current venue. With no venue at all, the link is remembered and the
        // venue picker opens. With a different venue, the link is remembered and the venue is
        // switched so onVenueUpdated can replay it. Only a matching venue shows the screen.
        if (path.startsWith("/menu")) {
            String venueId = url.getQueryParameter("venueId");

            if (venueId == null) {
                venueId = Platform.getStateMachine().getVenueId();
            }

            if (venueId == null) {
                // Let the user pick a restaurant first
                this.venuePickerUrl = url;
                VenuePickerDialogFragment dialog = VenuePickerDialogFragment.newInstance(getApplication().getApplicationContext().getResources().getString(R.string.choose_restaurant), VENUE_PICKER_REQUEST_ID);
                bus.post(NavigationEvent.showDialog(dialog));
            } else {
                if (venueId.equals(currentVenueId)) {
                    // The second path segment is the product id: for /menu/42 the segments are
                    // menu and 42, so the product dialog opens for 42, while plain /menu has one
                    // segment and shows the whole menu.
                    if (pathSegments.size() > 1) {
                        String productId = pathSegments.get(1);
                        String source = url.getQueryParameter("source");
                        String attributionId = url.getQueryParameter("attributionId");
                        bus.post(new ShowProductDialogEvent(productId, source, attributionId));


                    } else {
                        bus.post(new ShowMenuEvent(true));
                    }

                } else {
                    // Example: a link for venue 7 while venue 3 is current stores the link and
                    // selects venue 7; once venue 7 is current, the replay from onVenueUpdated
                    // shows the menu.
                    this.venuePickerUrl = url;
                    Platform.getStateMachine().setVenue(venueId);
                }
            }

            return;
        }


        if (path.startsWith("/book-table")) {
            String venueId = url.getQueryParameter("venueId");

            if (venueId == null) {
                venueId = Platform.getStateMachine().getVenueId();
            }

            if (venueId == null) {
                // Let the user pick a restaurant first
                this.venuePickerUrl = url;
                VenuePickerDialogFragment dialog = VenuePickerDialogFragment.newInstance(getApplication().getApplicationContext().getResources().getString(R.string.choose_restaurant), VENUE_PICKER_REQUEST_ID);
                bus.post(NavigationEvent.showDialog(dialog));
            } else {
                if (venueId.equals(currentVenueId)) {
                    bus.post(new ShowBookTableEvent(venueId, true));
                } else {
                    this.venuePickerUrl = url;
                    Platform.getStateMachine().setVenue(venueId);
                }
            }

            return;
        }

        // The active take-away path also starts with /take-away, so it is excluded here and
        // reaches its own branch further down.
        if (path.startsWith("/take-away") && !path.startsWith("/take-away/active")) {
            String venueId = url.getQueryParameter("venueId");

            if (venueId == null) {
                venueId = Platform.getStateMachine().getVenueId();
            }

            if (venueId == null) {
                // Let the user pick a restaurant first
                this.venuePickerUrl = url;
                VenuePickerDialogFragment dialog = VenuePickerDialogFragment.newInstance(getApplication().getApplicationContext().getResources().getString(R.string.choose_restaurant), VENUE_PICKER_REQUEST_ID);
                bus.post(NavigationEvent.showDialog(dialog));
            } else {
                if (venueId.equals(currentVenueId)) {
                    bus.post(new ShowTakeAwayEvent(venueId, true));
                } else {
                    this.venuePickerUrl = url;
                    Platform.getStateMachine().setVenue(venueId);
                }
            }

            return;
        }


        // This path reads the target from the link parameter, while /page and /web below read it
        // from url; both open the web view with the optional title.
        if (path.equals("/show-web-view")) {
            String link = url.getQueryParameter("link");
            if (link != null) {
                String title = url.getQueryParameter("title");
                WebViewRequestEvent webViewRequestEvent = new WebViewRequestEvent(link, title, false, false);
                bus.post(webViewRequestEvent);
            }

            return;
        }

        if (path.equals("/page") || path.equals("/web")) {
            String link = url.getQueryParameter("url");
            if (link != null) {
                String title = url.getQueryParameter("title");
                WebViewRequestEvent webViewRequestEvent = new WebViewRequestEvent(link, title, false, false);
                bus.post(webViewRequestEvent);
            }

            return;
        }


        // While the app is paused, only a flag is set in the state machine instead of posting the
        // screen event.
        if (path.startsWith("/take-away/active")) {
            if (PinchosApp.isPaused()) {
                Platform.getStateMachine().setNewTakeAwayMessages(true);
            } else {
                bus.post(new ShowActiveTakeAwayEvent());
            }

            return;
        }

        // /giftcards/ does not start with /giftcard/ because the s comes before the slash, so the
        // two branches never both match; in each, the second segment is the id.
        if (path.startsWith("/giftcard/") && pathSegments.size() > 1) { // /giftcard/pinchogramId
            String pinchogramId = pathSegments.get(1);
            FetchPinchogramTask fetchPinchogramTask = new FetchPinchogramTask(pinchogramId);
            Runner.run(fetchPinchogramTask);
            return;
        }

        if (path.startsWith("/giftcards/") && pathSegments.size() > 1) { // /giftcards/pinchogramId
            String pinchogramId = pathSegments.get(1);
            BuildPinchogramEvent buildPinchogramEvent = new BuildPinchogramEvent(pinchogramId);
            bus.post(buildPinchogramEvent);
        }


        if (path.equals("/the-circus/signup")) {
            NavigationEvent navigationEvent = TheCircusNavigation.showStart();
            bus.post(navigationEvent);
            return;
        }

        // Uses the id parameter when present, otherwise the venue the state machine currently
        // holds.
        if (path.equals("/show-map")) {
            String id = url.getQueryParameter("id");
            ShowVenueOnMapEvent showVenueOnMapEvent = id != null ? new ShowVenueOnMapEvent(id) : new ShowVenueOnMapEvent(Platform.getStateMachine().getVenue());
            bus.post(showVenueOnMapEvent);
        }

        // The path itself travels in the event, so receivers tell the four destinations apart by
        // its value.
        if (path.equals("/go-to-home")) {
            bus.post(new AppLinkNavigationEvent(path));
        } else if (path.equals("/go-to-drinks")) {
            bus.post(new AppLinkNavigationEvent(path));
        } else if (path.equals("/go-to-foods")) {
            bus.post(new AppLinkNavigationEvent(path));
        } else if (path.equals("/go-to-menu")) {
            bus.post(new AppLinkNavigationEvent(path));
        }

        // The productId parameter holds the page or account id; if it is absent, string
        // concatenation puts the text null into the URIs that are built.
        if (path.equals(OPEN_FACEBOOK_PATH)) {
            String id = url.getQueryParameter(QueryParam.PRODUCT_ID);
            startAppLink(getAppUrlFromId(id, FACEBOOK_PACKAGE_NAME), FACEBOOK_PACKAGE_NAME, Uri.parse(FACEBOOK_COM + id));
        } else if (path.equals(OPEN_INSTAGRAM_PATH)) {
            String id = url.getQueryParameter(QueryParam.PRODUCT_ID);
            Uri instagramUrl = getAppUrlFromId(id, INSTAGRAM_PACKAGE_NAME);
            startAppLink(instagramUrl, INSTAGRAM_PACKAGE_NAME, instagramUrl);
        }

        // Every handler whose canHandle accepts the link runs, not just the first one, in the
        // order set in the constructor.
        for (HandlesAppLinks handler : handlers) {
            if (handler.canHandle(url)) {
                handler.handle(url);
            }
        }
    }


    /**
     * Builds the in-app URI for a known package: a page URI for FACEBOOK_PACKAGE_NAME, a web
     * profile URL for INSTAGRAM_PACKAGE_NAME, and null for any other package name.
     */
    private Uri getAppUrlFromId(String id, String packageName) {
        Uri appLinkUri;
        switch (packageName) {
            case FACEBOOK_PACKAGE_NAME:
                appLinkUri = Uri.parse("fb://page/" + id);
                break;

            case INSTAGRAM_PACKAGE_NAME:
                appLinkUri = Uri.parse("https://www.instagram.com/" + id);
                break;

            default:
                appLinkUri = null;
                break;
        }

        return appLinkUri;
    }


    /**
     * The view intent is limited to packageName, and webLinkUri is carried next to it in
     * StartAppLinkEvent.
     */
    private void startAppLink(Uri appLinkUri, String packageName, Uri webLinkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, appLinkUri);
        intent.setPackage(packageName);
        StartAppLinkEvent startAppLinkEvent = new StartAppLinkEvent(intent, webLinkUri);
        bus.post(startAppLinkEvent);
    }




    /**
     * Unlike handle, runs the handlers before its own path checks and assigns campaignCodeFromUrl
     * unconditionally, so a link without a campaign parameter resets it to null.
     */
    private void oldHandle(Uri uri) {

        Log.d("Book\u00a0Table", "Handling url: " + uri.toString());

        String ref = uri.getQueryParameter("ref");
        if (ref != null) {
            Log.d("Book\u00a0Table", "Found ref: " + ref + "in url: " + uri.toString());
            Platform.getStateMachine().setRef(ref);
        }

        campaignCodeFromUrl = uri.getQueryParameter("campaign");

        for (HandlesAppLinks handler: handlers) {
            if (handler.canHandle(uri)) {
                handler.handle(uri);
            }
        }


        switch (uri.getPath()) {
            case "/show-web-view": {
                /*
                 This is a generic request to show an URL in a web view.
                 The "/pincho-play" url could call this method
                 */
                String link = uri.getQueryParameter("link");
                if (link != null) {
                    String title = uri.getQueryParameter("title");
                    // Underscores in the title become spaces, and the event goes through
                    // postOrQueue so it waits in eventQueue while posting is off.
                    postOrQueue(new WebViewRequestEvent(link, title != null ? title.replace("_", " ") : title, false, false));
                }
                break;
            }

            case "/pincho-play": {
                // Opens Pincho Play through the generic web view link.
                String pinchoPlayUrl = "https://tvodster.com/pinchoplay";
                String title = "Pincho+Play";
                // The built link is routed through handle, not through this method, so the
                // show-web-view branch there opens it.
                String uriString = "https://open.pinchos.se/show-web-view" + "?link=" + pinchoPlayUrl + "&title=" + title;
                Uri pinchoPlayUri = Uri.parse(uriString);

                handle(pinchoPlayUri);
                break;
            }
        }


        if (uri.getPath().startsWith("/take-away/active")) {
            if (PinchosApp.isPaused()) {
                Platform.getStateMachine().setNewTakeAwayMessages(true);
            } else {
                bus.post(new ShowActiveTakeAwayEvent());
            }

            return;
        }

        if (uri.getPath().startsWith("/giftcard/")) { // /giftcard/pinchogramId
            String pinchogramId = uri.getPathSegments().get(1);
            if (pinchogramId != null && !pinchogramId.isEmpty()) {
                // When the user is logged out, the fetch task is wrapped in a LoginRequestEvent
                // instead of being run, so login comes before the fetch.
                if (Platform.getStateMachine().getUserLoggedInState()) {
                    FetchPinchogramTask task = new FetchPinchogramTask(pinchogramId);
                    Runner.run(task);
                } else {
                    FetchPinchogramTask task = new FetchPinchogramTask(pinchogramId);
                    LoginRequestEvent loginRequestEvent = new LoginRequestEvent(task);
                    bus.post(loginRequestEvent);
                }
            }
        }

        if (uri.getPath().equals("/the-circus/signup")) {
            NavigationEvent navigationEvent = TheCircusNavigation.showStart();
            bus.post(navigationEvent);
            return;
        }
    }

    @Subscribe
    public void onVenuePicker(VenuePickerDialogFragment.VenuePickerEvent event) {
        // Only answers from pickers opened with this manager's request id count. A null venue
        // means none was chosen, so the pending link is dropped; otherwise the chosen venue is set
        // and the link is replayed from onVenueUpdated.
        if (VENUE_PICKER_REQUEST_ID.equals(event.getRequestId())) {

            Venue venue = event.getVenue();
            if (venue == null) {
                venuePickerUrl = null;
            } else {
                String venueId = venue.getId();
                Platform.getStateMachine().setVenue(venueId);
            }
        }
    }

    @Subscribe
    public void onVenueSelected(VenueSelectedEvent event) {
        // Replays links that were queued because no venue was set.
        postAllEventsInQueue(venueEventQueue);
    }


    @Subscribe
    public void onVenueUpdated(VenueUpdatedEvent event) {
        // The event's venue id is appended as venueId and the link goes through handle again; if
        // the link already had venueId, getQueryParameter returns the first, original value.
        if (venuePickerUrl != null) {
            String venueId = GetUtils.get(event, VenueUpdatedEvent::getVenue, Venue::getId);
            Uri url = venuePickerUrl.buildUpon().appendQueryParameter(QueryParam.VENUE_ID, venueId).build();
            handle(url);
            venuePickerUrl = null;
        }

        // A SetVenueTask is completed once an updated venue id equals its target, and is then
        // released.
        if (setVenueTask != null && event.getVenue() != null) {
            setVenueTask.update(event.getVenue().getId());
            if (setVenueTask.isCompleted()) {
                String variant = setVenueTask.getVariant();
                setVenueTask = null;
            }
        }
    }

    @Subscribe
    public void onAssortmentUpdated(AssortmentUpdatedEvent event) {
        // Replays links that were queued because the assortment was missing.
        postAllEventsInQueue(assortmentEventQueue);
    }


    @Override
    public void onActivityWillStop(Activity activity) {

    }

    @Override
    public void onActivityWillDestroy(Activity activity) {

    }

    @Override
    public void onAppResumed(Activity activity) {
        // Posts the events held while posting was off.
        postAllEventsInQueue(eventQueue);
    }

    /**
     * Drains the queue until it is empty: Uri entries are handled again as links and other entries
     * are posted on the bus unchanged. A null queue is ignored.
     */
    private void postAllEventsInQueue(Queue events) {
        if (events == null) {
            return;
        }

        while(events.peek() != null) {
            Object evt = events.poll();

            if (evt instanceof Uri) {
                Uri uri = (Uri)evt;
                handle(uri);
            } else {
               bus.post(evt);
            }
        }
    }

    @Override
    public void onAppPaused(Activity activity) {
        // A pending venue task is abandoned when the app pauses.
        setVenueTask = null;
    }


    @Override
    public void postOrQueue(Object evt, EventRequirement requirement, Uri uri) {
        switch (requirement) {
            case VENUE:
                if (Platform.getStateMachine().getVenue() == null) {
                    venueEventQueue.add(uri);
                } else {
                    postOrQueue(evt);
                }
                break;

            case ASSORTMENT:
                if (Platform.getStateMachine().getAssortment() == null) {
                    assortmentEventQueue.add(uri);
                }
                else {
                    postOrQueue(evt);
                }
                break;
        }
    }

    @Override
    public void postOrQueue(final Object evt) {
        if (isRegisteredToBus)
            bus.post(evt);
        else {
            eventQueue.add(evt);
        }
    }





    /**
     * Link action that finishes after outside updates: execute starts it, update feeds each new
     * value, and isCompleted reports whether the goal has been reached.
     */
    interface AppLinkTask<I> {
        void execute();
        boolean isCompleted();
        void update(I o);
    }

    public static class SetVenueTask implements AppLinkTask<String> {

        public String lastUpdatedVenueId;
        Runner setVenueTask;
        public String venueId;
        public String variant;

        public SetVenueTask(String venueId, String variant) {
            this.venueId = venueId;
            this.variant = variant;
        }

        @Override
        public void execute() {
            // setVenue returns a Runner, which is kept and executed straight away.
            setVenueTask = Platform.getStateMachine().setVenue(venueId, false);
            setVenueTask.execute();
        }

        @Override
        public boolean isCompleted() {
            // venueId must be non-null; this compares it with the last venue id passed to update,
            // which is null until the first update.
            return venueId.equals(lastUpdatedVenueId);
        }

        public String getVariant() {
            return variant;
        }

        @Override
        public void update(String lastUpdatedVenueId) {
            this.lastUpdatedVenueId = lastUpdatedVenueId;
        }
    }






}
