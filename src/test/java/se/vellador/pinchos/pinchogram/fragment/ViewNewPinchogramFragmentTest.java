package se.vellador.pinchos.pinchogram.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class ViewNewPinchogramFragmentTest extends AppHarness {

    @Test
    public void aPinchogramClosedBeforeItsPopcornBurstLeavesTheProfileStanding() {
        launch();
        tapToolbarIcon();
        enterPhoneAndCode("0700000041");
        waitUntil("the name screen", () -> activity.findViewById(R.id.nameEdit) != null);
        ((EditText) activity.findViewById(R.id.nameEdit)).setText("Quick Receiver");
        activity.findViewById(R.id.continueButton).performClick();
        waitUntil("the pinchogram", () -> shows("Happy birthday!"));
        activity.findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the profile", () -> activity.findViewById(R.id.giftcards_button) != null);
    }
}
