package se.vellador.pinchos.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class ReceivePinchogramTest extends AppHarness {

    @Test
    public void aPinchogramWaitingForTheUserShowsAtLogin() {
        launch();
        tapToolbarIcon();
        waitUntil("the phone number screen", () -> activity.findViewById(R.id.text_field_layout) != null);
        ((EditText) activity.findViewById(R.id.text_field_layout)).setText("+46700000040");
        idle();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the SMS code screen", () -> activity.findViewById(R.id.codeEdit) != null);
        ((EditText) activity.findViewById(R.id.codeEdit)).setText(server().loginCode("+46700000040"));
        activity.findViewById(R.id.continueButton).performClick();
        waitUntil("the name screen", () -> activity.findViewById(R.id.nameEdit) != null);
        ((EditText) activity.findViewById(R.id.nameEdit)).setText("Greeting Receiver");
        activity.findViewById(R.id.continueButton).performClick();
        waitUntil("the pinchogram", () -> shows("Happy birthday!") && shows("From A friend"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.done_button).performClick();
        waitUntil("the profile", () -> activity.findViewById(R.id.giftcards_button) != null);
        activity.findViewById(R.id.giftcards_button).performClick();
        waitUntil("the received gift card", () -> shows("100") && shows("From Pinchos"));
    }
}
