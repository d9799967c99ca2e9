/*
 * A newly signed-up user who has a pinchogram waiting sees it after signup. After Done the user
 * lands on the profile, where the gift card that came with the pinchogram is listed.
 */
package se.vellador.pinchos.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class ReceivePinchogramTest extends AppHarness {

    @Test
    public void aPinchogramWaitingForTheUserShowsAtLogin() {
        launch();
        signUp("0700000040", "Greeting Receiver");
        waitUntil("the pinchogram", () -> shows("Happy birthday!") && shows("From A friend"));
        // Runs a second of delayed main-looper tasks before Done, since the wait above only needed
        // the text to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.done_button).performClick();
        waitUntil("the profile", () -> activity.findViewById(R.id.giftcards_button) != null);
        activity.findViewById(R.id.giftcards_button).performClick();
        waitUntil("the received gift card", () -> shows("100") && shows("From Pinchos"));
    }
}
