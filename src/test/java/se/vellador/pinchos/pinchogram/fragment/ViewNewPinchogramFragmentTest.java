/*
 * Signs up a user who receives a pinchogram and closes it at once. It then advances the main
 * looper by one second so that delayed work still queued runs after the fragment is gone, and the
 * profile must still appear.
 */
package se.vellador.pinchos.pinchogram.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class ViewNewPinchogramFragmentTest extends AppHarness {

    @Test
    public void aPinchogramClosedBeforeItsPopcornBurstLeavesTheProfileStanding() {
        launch();
        signUp("0700000041", "Quick Receiver");
        waitUntil("the pinchogram", () -> shows("Happy birthday!"));
        activity.findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the profile", () -> activity.findViewById(R.id.giftcards_button) != null);
    }
}
