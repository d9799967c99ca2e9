/*
 * Shows the editorial start page for the current venue in a web view. getEditorialUrl picks the
 * URL from an app-link override, the venue's own editorial URL, or a built default, falling back
 * to English when the device language is not offered. It then appends app, user and venue query
 * parameters. The page is rebuilt on resume and reloaded on membership or user updates, but only
 * when the resulting URL differs or the user is still on an editorial page. Bus events also write
 * the egg-hunt best score into the page through JavaScript. Bus registration for the fragment and
 * its client is tied to onStart/onStop.
 */
package se.vellador.pinchos.fragment.web;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.com.Games.EggHuntClient;
import se.vellador.pinchos.com.Games.EggHuntDialog;
import se.vellador.pinchos.com.Games.UserGameRow;
import se.vellador.pinchos.com.RefreshTask;
import se.vellador.pinchos.controller.applinks.AppLinksManager;
import se.vellador.pinchos.enduserclient.model.AppInfo;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.model.VenueUrls;
import se.vellador.pinchos.event.TheCircusMembershipChangedEvent;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.AlcoholViewModel;

public class EditorialFragment extends AbstractWebViewFragment {

    public static final String
            EDITORIAL_BASE = "https://statics.pinchos.se/editorial",
            EDITORIAL_URL_FORMAT = EDITORIAL_BASE + "/%s/%s/index.%s.html";
    /**
     * Names of query parameters added by appendQueryParams. Each is only added when the URL does
     * not already carry it.
     */
    public static final String
            VENUE_ID = "venueId",
            MARKET = "market",
            LOYALTY_PROGRAM = "program",
            ALCOHOL_ELIGIBLE = "alcEligible",
            USER_PHONE = "userPhone",
            USER_NAME = "userName",
            USER_ID = "userId",
            APP_VERSION = "appVersion",
            APP_PLATFORM = "platform",
            SYSTEM_VERSION = "systemVersion",
            SOURCE = "source";

    /**
     * The url argument may be null when there is no venue or app info yet. The refresh listener
     * then falls back to reloading.
     */
    public static EditorialFragment newInstance() {
        Bundle args = new Bundle();
        args.putString(URL, getEditorialUrl());
        EditorialFragment fragment = new EditorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static String getEditorialUrl() {
        Venue venue = Platform.getStateMachine().getVenue();
        AppInfo appInfo = Platform.getStateMachine().getAppInfo();

        // The venue is needed for its id and the query parameters, and appInfo for the list of
        // supported languages. Without either, no URL is built.
        if (venue == null || appInfo == null) {
            return null;
        }

        String venueId = venue.getId();
        String language = Locale.getDefault().getLanguage();
        // Example: device language "de" with supported languages [sv, en] becomes "en". A missing
        // language list also gives "en".
        if (appInfo.getLanguages() == null || !appInfo.getLanguages().contains(language)) {
            language = "en";
        }

        String theUrl = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getUrls, VenueUrls::getEditorial);

        // The override wins even when the venue has its own editorial URL. The built default is
        // used only when neither exists.
        if(AppLinksManager.EDITORIAL_OVERRIDE != null) {
            theUrl = AppLinksManager.EDITORIAL_OVERRIDE;
        }else{
            if(null == theUrl) {
                theUrl = String.format(EDITORIAL_URL_FORMAT, venueId, language, "5");
            }
        }
        // If parsing or appending throws, the URL is returned as it was before this step, without
        // the extra parameters.
        try {
            theUrl = appendQueryParams(Uri.parse(theUrl), venue).toString();
            Log.d("EDITORIAL", theUrl);
        } catch (Exception e) {
            // Failed to parse uri, go on
        }
        return theUrl;
    }

    /**
     * Adds app, venue and user details as query parameters, never replacing one the URL already
     * has. User fields are added only when a user and that field exist. Example:
     * "…/index.html?source=push" keeps source=push and gets no source=app/home, but still gains
     * platform=Android, appVersion, systemVersion, program, alcEligible and venueId.
     */
    private static Uri appendQueryParams(final Uri uri, final Venue venue) {
        final String venueId = venue.getId();
        final String market = venue.getCountryCode();
        final User user = Platform.getStateMachine().getUser();
        final String userPhone = user == null ? null : user.getPhone();
        final String userName = user == null ? null : user.getFullName();
        final String userId = user == null ? null : user.getId();
        // "theCircus" when the state machine reports membership, otherwise "default". A membership
        // change therefore changes the URL and triggers a reload via the event handler below.
        final String program = Platform.getStateMachine().inTheCircus() ? "theCircus" : "default";
        boolean alcoholEligible = AlcoholViewModel.alcoholEligible().getValue();
        final Set<String> queryParams = uri.getQueryParameterNames() != null ? uri.getQueryParameterNames() : new HashSet<>();
        Uri.Builder builder = uri.buildUpon();
        if (!queryParams.contains(APP_PLATFORM)) {
            builder.appendQueryParameter(APP_PLATFORM, "Android");
        }
        if (!queryParams.contains(APP_VERSION)) {
            builder.appendQueryParameter(APP_VERSION, "2.28.0");
        }
        if (!queryParams.contains(SYSTEM_VERSION)) {
            builder.appendQueryParameter(SYSTEM_VERSION, Build.VERSION.RELEASE);
        }
        if (!queryParams.contains(LOYALTY_PROGRAM)) {
            builder.appendQueryParameter(LOYALTY_PROGRAM, program);
        }
        if (!queryParams.contains(ALCOHOL_ELIGIBLE)) {
            builder.appendQueryParameter(ALCOHOL_ELIGIBLE, alcoholEligible + "");
        }
        if (!queryParams.contains(VENUE_ID)) {
            builder.appendQueryParameter(VENUE_ID, venueId);
        }
        if (!queryParams.contains(MARKET) && market != null) {
            builder.appendQueryParameter(MARKET, market);
        }
        if (!queryParams.contains(USER_PHONE) && userPhone != null) {
            builder.appendQueryParameter(USER_PHONE, userPhone);
        }
        if (!queryParams.contains(USER_NAME) && userName != null) {
            builder.appendQueryParameter(USER_NAME, userName);
        }
        if (!queryParams.contains(USER_ID) && userId != null) {
            builder.appendQueryParameter(USER_ID, userId);
        }
        if (!queryParams.contains(SOURCE)) {
            builder.appendQueryParameter(SOURCE, "app/home");
        }
        return builder.build();
    }

    /**
     * Rebuilds the URL from current state and loads it only if it differs from what the WebView
     * shows. Any change in the parameters, such as the user's name or program, forces a reload,
     * while an unchanged state leaves the page and its scroll position alone.
     */
    private void loadEditorial() {
        String url = getEditorialUrl();
        String loadedUrl = webView.getUrl();

        if (loadedUrl != null && loadedUrl.equals(url)) {
            Log.d("Editorial", "Skipped loading editorial url: " + url);
        }
        else {
            Log.d("Editorial", "Loading editorial url: " + url);
            webView.loadUrl(url);
        }
    }

    /**
     * webView is null until onCreateView has run, so callers get false instead of an exception.
     */
    public boolean canGoBack() {
        if( webView == null ) {
            return false;
        }
        return webView.canGoBack();
    }

    public void goBack() {
        if( webView == null ) {
            return;
        }
        webView.goBack();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is registered too, so its subscribers receive events. Register and unregister
        // must stay paired in onStart/onStop, because Otto rejects unregistering an object that is
        // not registered.
        bus.register(this);
        bus.register(webViewClient);
    }

    @Override
    public void onStop() {
        super.onStop();
        bus.unregister(this);
        bus.unregister(webViewClient);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so state that changed while the fragment was hidden shows up. The
        // URL comparison in loadEditorial skips the load when nothing changed.
        loadEditorial();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only pages under EDITORIAL_BASE count. A venue or override URL on another host returns false
     * here.
     */
    public boolean stillOnFrontPage() {
        String url = webView.getUrl();
        if (url == null) {
            return false;
        }
        return url.startsWith(EDITORIAL_BASE);
    }

    @Subscribe
    public void onTheCircusMembershipChangedEvent(TheCircusMembershipChangedEvent event) {
        // Reloads only when nothing is loaded yet or the user is still on an editorial page, so
        // browsing into other pages is not interrupted.
        if ((webView.getUrl() == null) || stillOnFrontPage()) {
            loadEditorial();
        }
    }

    @Subscribe
    public void onUserUpdated(UserUpdatedEvent event) {
        if ((webView.getUrl() == null) || stillOnFrontPage()) {
            loadEditorial();
        }
    }

    @Subscribe
    public void onEggHuntPublishedScore(EggHuntClient.EggHuntPublishedScoreEvent event) {
        // Both egg-hunt events end the same way: the latest row is written into the current page.
        insertBestScore(event.getUserGameRow(), webView);
    }

    @Subscribe
    public void onEggHuntUserFetched(EggHuntClient.EggHuntUserFetchedEvent event) {
        insertBestScore(event.getUserGameRow(), webView);
    }

    /**
     * Only starts the fetch on a new client; nothing is written to the page here.
     */
    public static void updateWebViewForEggHunt() {
        EggHuntClient eggHuntClient = new EggHuntClient();
        eggHuntClient.fetchUser();
    }

    public static void insertBestScore(UserGameRow gameRow, WebView webView) {
        // A null row shows "-"; otherwise the hiscore as text, e.g. 1200 becomes "1200".
        String score = gameRow == null ? "-" : "" + gameRow.hiscore;

        String setterCommand = "bestScore.innerHTML = \"" + score + "\";";

        // Requires an element with id "bestScore" in the loaded page. The null callback means the
        // script's result is ignored.
        webView.evaluateJavascript("var bestScore = document.getElementById(\"bestScore\"); " + setterCommand, null);

        User me = Platform.getStateMachine().getUser();
        String meID = me == null ? null : me.getId();

        if (meID != null) {
            // Appends the user id to the link's existing href, e.g. "index.html" becomes
            // "index.html?id=42". With no logged-in user the link is left as it is.
            setterCommand = "link.setAttribute(\"href\", href + \"?id=" + meID + "\");";
            webView.evaluateJavascript("var link = document.getElementById(\"leaderboardsLink\"); var href = link.getAttribute(\"href\"); " + setterCommand, null);
        }
    }

    @Subscribe
    public void onShowEggHuntLeaderboards(EggHuntDialog.ShowEggHuntLeaderboardsEvent event) {

        // With no user, nothing is loaded, because the leaderboard URL needs the user id.
        User me = Platform.getStateMachine().getUser();

        // Load leaderboards
        if (me != null) {
            String id = me.getId();
            String url = "https://static.pinchos.se/egg-hunt/hiscores/index.html?id=" + id;
            webView.loadUrl(url);
        }
    }

    @Override
    public WebViewClient createWebViewClient(WebView webView) {
        // Relies on swipeRefreshLayout being assigned already; onCreateView inflates it before
        // calling this.
        return new EditorialWebViewClient(webView, swipeRefreshLayout);
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener createOnRefreshListener(final WebView webView, final String url) {
        // The first refresh loads the given url; once a page is shown, a refresh reloads that page
        // instead. Each refresh also runs a RefreshTask.
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String refreshUrl;

                // Nothing loaded yet: load the given url, otherwise reload the current page
                if (webView.getUrl() == null) {
                    refreshUrl = url;
                } else {
                    refreshUrl = null;
                }

                // Delegates to the base listener for the load-or-reload choice, passing null to
                // mean reload.
                EditorialFragment.super.createOnRefreshListener(webView, refreshUrl).onRefresh();
                Runner.run(new RefreshTask(true));
            }
        };
    }
}
