/*
 * Opens the jobs link with no venue chosen and expects a toast asking for a restaurant. It then
 * picks a venue and checks that the venue's jobs page loads from the test server under the right
 * toolbar title.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class AppLinksTest extends AppHarness {

    @Test
    public void aJobsLinkWaitsForThePersonToChooseAVenue() {
        launch("https://open.pinchos.se/work-with-us");
        assertEquals("Select a restaurant to continue", ShadowToast.getTextOfLatestToast());
        waitUntil("the venue list", () -> shows("PINCHOS LINNÉ"));
        touch(viewWithText("PINCHOS LINNÉ"));
        waitUntil("the venue's jobs page", () -> (server().getUrl() + "pages/linne/jobs").equals(webPage()));
        assertEquals("Work with us", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
    }
}
