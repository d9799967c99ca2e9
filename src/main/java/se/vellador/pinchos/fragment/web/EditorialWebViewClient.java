/*
 * A WebViewClient for the editorial page. It sends links the app can handle to the bus, opens
 * links marked "pnext" outside the WebView, and lets the WebView load anything else. When a page
 * finishes loading it stops the spinner and shows the WebView, and starts an egg-hunt user fetch
 * on the egg-hunt page. On errors it stops the spinner and posts an alert. Views are held through
 * weak references, and the bus is injected at construction.
 */
package se.vellador.pinchos.fragment.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.controller.applinks.AppLinksManager;
import se.vellador.pinchos.event.AlertEvent;
import se.vellador.pinchos.event.AppLinkEvent;

public class EditorialWebViewClient extends WebViewClient {
    @Inject
    public Bus bus;

    /**
     * Weak references, so this client does not keep the views alive after the fragment's view is
     * gone. Each use must check for null.
     */
    WeakReference<WebView> webView;
    WeakReference<SwipeRefreshLayout> swipeRefreshLayout;

    public EditorialWebViewClient(WebView webView, SwipeRefreshLayout swipeRefreshLayout) {
        this.webView = new WeakReference<>(webView);
        // Turns off caching for the WebView this client is built for, so every load fetches fresh
        // content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.swipeRefreshLayout = new WeakReference<>(swipeRefreshLayout);
        ObjectGraphHelper.inject(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        final Uri uri = Uri.parse(url);
        // getBooleanQueryParameter treats a missing parameter as false and "false" or "0" as
        // false; any other value counts as true.
        final boolean pnext = uri != null && uri.getBooleanQueryParameter("pnext", false);
        // App links take priority over pnext. Returning true stops the WebView from loading the
        // URL itself.
        if (AppLinksManager.canHandle(url)) {
            bus.post(new AppLinkEvent(url));
            return true;
        }
        else if(pnext){
            // If no activity can open the link, false is returned and the WebView loads it
            // instead.
            return openAppLink(view.getContext(), url);
        }
        return false;
    }

    public static boolean openAppLink(final Context context, final String url) {
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(browserIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Cannot open link
            return false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        setRefreshing(false);
        // Shows the WebView that setupWebView hid.
        view.setVisibility(View.VISIBLE);
        final Uri uri = Uri.parse(url);
        // Matches on the path only, e.g. "/editorial/shared/games/egg-hunt/index.html", whatever
        // the host.
        if (uri != null && uri.getPath() != null && uri.getPath().startsWith("/editorial/shared/games/egg-hunt")) {
            EditorialFragment.updateWebViewForEggHunt();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Stops the spinner on failure too, so it does not keep spinning; the description goes
        // into the alert text.
        setRefreshing(false);
        bus.post(new AlertEvent("Error: " + description));
    }

    private void setRefreshing(boolean refreshing) {
        // The layout may have been collected once the fragment's view is gone; in that case the
        // call does nothing.
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout.get();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }
}
