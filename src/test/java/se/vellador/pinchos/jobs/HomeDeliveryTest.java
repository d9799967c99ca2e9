/*
 * Taps the take-away button on a venue page and picks the second option of the chooser. It then
 * checks that a browser view intent is started for the venue's delivery page on the test server.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class HomeDeliveryTest extends AppHarness {

    @Test
    public void homeDeliveryOpensThePartnerInTheBrowser() {
        launch();
        waitUntil("the venue list", () -> shows("PINCHOS VESTERBRO"));
        touch(viewWithText("PINCHOS VESTERBRO"));
        waitUntil("the venue page", () -> activity.findViewById(R.id.take_away_button) != null
                && activity.findViewById(R.id.take_away_button).isShown());
        activity.findViewById(R.id.take_away_button).performClick();
        idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = chooser.getListView();
        // The home-delivery option sits at index 1. Its label is checked first, so a reordered
        // list fails here instead of clicking the wrong entry.
        assertEquals("Home delivery via Wolt", options.getAdapter().getItem(1).toString());
        // performItemClick with position and id 1 runs the list's item listener just as a tap on
        // that row would.
        options.performItemClick(options.getChildAt(1), 1, 1);
        idle();
        // getNextStartedActivity returns the intent the app started, without leaving for another
        // app.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected URL is built from the test server's base URL, so it holds whatever port the
        // server got.
        assertEquals(server().getUrl() + "pages/vesterbro/wolt", browser.getDataString());
    }
}
