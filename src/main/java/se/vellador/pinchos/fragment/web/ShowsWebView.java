/*
 * Hooks that AbstractWebViewFragment calls in onCreateView and onViewCreated to build the WebView
 * client and refresh listener, configure both views and start the first load.
 */
package se.vellador.pinchos.fragment.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public interface ShowsWebView {
    void setupWebView();
    void setupSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener onRefreshListener);
    SwipeRefreshLayout.OnRefreshListener createOnRefreshListener(WebView webView, String url);
    WebViewClient createWebViewClient(WebView webView);
    void loadWebView();
}
