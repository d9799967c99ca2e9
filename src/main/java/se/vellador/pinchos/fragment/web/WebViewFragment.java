/*
 * A fragment that shows a web page, takes its url and toolbar title from its arguments, and hands
 * mail, phone and PDF links to other apps. newInstance stores both values in a Bundle, and
 * readArguments, reached through the superclass, reads the title back. The WebViewClient it
 * creates stops the refresh spinner when a page finishes or fails, and posts failures on the bus
 * as alerts. It does not make the web view visible after back has been pressed.
 */
package se.vellador.pinchos.fragment.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.vellador.pinchos.event.AlertEvent;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.util.OnBackPressedListener;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class WebViewFragment extends AbstractWebViewFragment implements ToolbarTitleSetter, OnBackPressedListener, CloseableFragment {

    @Inject
    public Bus bus;

    /**
     * Bundle key for the title; the url is stored under the literal key "url".
     */
    public static final String TITLE = "title";

    private String title;

    /**
     * Set by onBackPressed and never reset, so after the first back press no later page load makes
     * the web view visible.
     */
    private boolean backPressed = false;

    /**
     * @param url   The url to load in the web view.
     * @param title The title of the fragment.
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        // With null arguments the title stays null, and getToolbarTitle then returns null.
        if (args != null) {
            title = args.getString(TITLE);
        }
    }

    @Override
    public String getToolbarTitle() {
        return title;
    }

    @Override
    public void onBackPressed() {
        // Once back has been pressed, a page that finishes loading afterwards is not made visible.
        backPressed = true;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public WebViewClient createWebViewClient(final WebView webView) {
        return new WebViewClient() {
            // Returns true for every url, so the WebView never navigates on its own. For example,
            // "tel:123" opens the dialer, "mailto:" links open a send-to intent, and urls ending
            // in ".pdf" open a view intent. Anything else is loaded explicitly into the same view.
            // The ".pdf" test is case-sensitive and fails when a query string follows the
            // extension.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // no worries here, if starting an intent goes wrong, just leave it be
                if(url.startsWith("mailto:")) {
                    try {
                        startIntent(Intent.ACTION_SENDTO, Uri.parse(url));
                    } catch(Exception e) {
                    }
                } else if(url.startsWith("tel:")) {
                    try {
                        startIntent(Intent.ACTION_DIAL, Uri.parse(url));
                    } catch(Exception e) {
                    }
                } else if(url.endsWith(".pdf")) {
                    try {
                        startIntent(Intent.ACTION_VIEW, Uri.parse(url));
                    } catch(Exception e) {
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // Does nothing when the fragment has no activity; an exception such as
            // ActivityNotFoundException reaches the callers, which swallow it.
            private void startIntent(String action, Uri uri) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(action, uri));
                }
            }

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                swipeRefreshLayout.setRefreshing(false);
                if (!backPressed) {
                    // Uses the webView given to createWebViewClient, not the callback's view
                    // argument.
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                swipeRefreshLayout.setRefreshing(false);
                // The alert text is "Error: " followed by the WebView's description; the
                // visibility of the web view is left unchanged.
                bus.post(new AlertEvent("Error: " + description));
            }
        };
    }

    @Override
    public boolean canGoBack() {
        return true;
    }
}
