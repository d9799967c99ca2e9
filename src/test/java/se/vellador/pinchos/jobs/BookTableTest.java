/*
 * Opens the booking link for a venue and waits for the web view to load that venue's booking page
 * from the test server.
 */
package se.vellador.pinchos.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class BookTableTest extends AppHarness {

    @Test
    public void bookTableLinkOpensTheVenuesBookingPage() {
        launch("https://open.pinchos.se/book-table?venueId=sodermalm");
        waitUntil("the booking page", () -> {
            WebView web = activity.findViewById(R.id.webview);
            // String.valueOf turns a not-yet-loaded null URL into text, and startsWith allows a
            // query after the path.
            return web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(server().getUrl() + "pages/sodermalm/booking");
        });
    }
}
