/*
 * A dialog fragment that shows a WebView inside a SwipeRefreshLayout, with the steps split into
 * ShowsWebView hooks that subclasses can override. onCreateView reads the "url" argument, inflates
 * the layout, asks the subclass for a WebViewClient, configures the WebView and builds a refresh
 * listener bound to that url. onViewCreated then calls loadWebView, which shows the spinner and
 * runs that listener, so the first load and a pull-to-refresh take the same path. setupWebView
 * leaves the WebView invisible; other code must make it visible. The Bus is injected in the
 * constructor.
 */
package se.vellador.pinchos.fragment.web;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;

public abstract class AbstractWebViewFragment extends DialogFragment implements ShowsWebView {
    public final static String URL = "url";
    @Inject
    public Bus bus;

    public AbstractWebViewFragment(){
        // Injection runs in the constructor, so bus is set before any lifecycle callback,
        // including for fragments the system recreates through this no-arg constructor.
        ObjectGraphHelper.inject(this);
    }

    protected WebView webView;
    protected WebViewClient webViewClient;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    protected String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments(getArguments());
        // The cast requires the root of std_webview to be a SwipeRefreshLayout. It is assigned
        // before createWebViewClient so subclasses can read swipeRefreshLayout there.
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.std_webview, container, false);
        webView = swipeRefreshLayout.findViewById(R.id.webview);
        // Must come before setupWebView, which installs webViewClient on the WebView; without it
        // the field would still be null.
        webViewClient = createWebViewClient(webView);
        setupWebView();
        // The url is captured now. A later change to the arguments does not reach this listener.
        onRefreshListener = createOnRefreshListener(webView, url);
        setupSwipeRefreshLayout(swipeRefreshLayout, onRefreshListener);
        return swipeRefreshLayout;
    }

    protected void readArguments(Bundle args) {
        // With no arguments, url stays null and the refresh listener reloads the current page
        // instead of loading a URL.
        if (args != null) {
            url = args.getString(URL);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadWebView();
    }

    @Override
    public void setupWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollContainer(false);
        // Starts hidden, so a half-loaded page is not shown; whoever handles page completion has
        // to set it visible again.
        webView.setVisibility(View.INVISIBLE);
        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode only exists from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void setupSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout.setColorSchemeResources(R.color.pinchos_red);
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener createOnRefreshListener(final WebView webView, final String url) {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null url means "refresh what is shown": reload() instead of loadUrl().
                if (url == null) {
                    webView.reload();
                } else {
                    webView.loadUrl(url);
                }
            }
        };
    }

    @Override
    public void loadWebView() {
        // Fake activating our swipe refresh layout
        swipeRefreshLayout.setRefreshing(true);
        // setRefreshing(true) only shows the indicator and does not notify the listener, so the
        // listener is invoked by hand to start the load.
        onRefreshListener.onRefresh();
    }
}
