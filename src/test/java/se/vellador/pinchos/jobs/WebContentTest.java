/*
 * Follows links out of an editorial web page by calling the WebViewClient's
 * shouldOverrideUrlLoading directly, as a tap on a link would. A link wrapped in the app's own
 * page URL opens a new WebViewFragment, and a tel: link from that page starts the dialer.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.fragment.web.WebViewFragment;

public class WebContentTest extends AppHarness {

    @Test
    public void theEditorialOpensItsLinkedPageWhosePhoneLinkGoesToTheDialer() {
        launch();
        openMenu("PINCHOS SÖDERMALM");
        waitUntil("the editorial page", () -> webPage() != null && webPage().startsWith(server().getUrl() + "pages/sodermalm/editorial"));
        // The web engine's part: taps on the page's links.
        String page = server().getUrl() + "pages/sodermalm/venue";
        WebView editorial = activity.findViewById(R.id.webview);
        // The target page travels as the url query parameter of the wrapping link.
        shadowOf(editorial).getWebViewClient().shouldOverrideUrlLoading(editorial, "https://open.pinchos.se/page?url=" + page);
        waitUntil("the linked page", () -> fragment(WebViewFragment.class) != null && page.equals(webPage()));

        // The fragment's own view is searched because the editorial's web view can match
        // R.id.webview first in the activity.
        WebView webView = fragment(WebViewFragment.class).getView().findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:+46812345600");
        Intent dialer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals("tel:+46812345600", dialer.getDataString());
    }
}
