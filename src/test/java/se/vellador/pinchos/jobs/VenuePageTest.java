package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class VenuePageTest extends AppHarness {

    @Test
    public void theVenuesSocialMediaOpenInTheBrowser() {
        launch();
        waitUntil("the venue list", () -> shows("PINCHOS VESTERBRO"));
        touch(viewWithText("PINCHOS VESTERBRO"));
        waitUntil("the venue page", () -> activity.findViewById(R.id.instagram_button) != null && shows("◆ PINCHOS VESTERBRO ◆"));
        activity.findViewById(R.id.instagram_button).performClick();
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server().getUrl() + "pages/vesterbro/instagram", browser.getDataString());
    }
}
