/*
 * Opens one venue's page and presses its social-media and contact buttons in turn, checking what
 * each one does. Each getNextStartedActivity call consumes one recorded intent, so every click is
 * checked before the next one. The address button is checked differently, by the map fragment
 * appearing inside the app.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.fragment.map.ShowVenueMapFragment;

public class VenuePageTest extends AppHarness {

    @Test
    public void theVenuesSocialMediaAndContactButtonsOpenTheirApps() {
        launch();
        waitUntil("the venue list", () -> shows("PINCHOS VESTERBRO"));
        touch(viewWithText("PINCHOS VESTERBRO"));
        waitUntil("the venue page", () -> activity.findViewById(R.id.instagram_button) != null && shows("◆ PINCHOS VESTERBRO ◆"));
        activity.findViewById(R.id.instagram_button).performClick();
        // idle() lets the click's work finish before the started intent is read.
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The Instagram link resolves to a page on the test server rather than an outside address.
        assertEquals(server().getUrl() + "pages/vesterbro/instagram", browser.getDataString());

        // The contact section: the dialer and a mail app with the seed data's number and address, then the map.
        activity.findViewById(R.id.phone_button).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number keeps its spaces inside the tel: URI.
        assertEquals("tel:+45 33 12 34 56", dial.getDataString());
        activity.findViewById(R.id.email_button).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:vesterbro@pinchos.example", mail.getDataString());
        // The address opens a map fragment in the app, so no started intent is read for it.
        activity.findViewById(R.id.address_button).performClick();
        waitUntil("the map", () -> activity.findViewById(R.id.map_view) != null);
        assertNotNull(fragment(ShowVenueMapFragment.class));
    }
}
