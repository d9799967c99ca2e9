/*
 * Claims a gift card by typing its code into the dialog reached from the add button's sheet. It
 * then checks that the card appears in the list with its amount and an expiry label.
 */
package se.vellador.pinchos.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class ClaimGiftCardTest extends AppHarness {

    @Test
    public void aGiftCardCodeIsClaimedAndListed() {
        launch();
        showGiftCards("0701380038", "Code Holder");
        activity.findViewById(R.id.add_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.enter_code).performClick();
        idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) alert.findViewById(R.id.input)).setText("gift200se ");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the gift card's greeting", () -> shows("A gift from Pinchos"));
        // One second of main-looper time passes before the done button is pressed, as in the
        // scanned-code test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.done_button).performClick();
        // Amount and expiry label are awaited together, so a list still showing other content does
        // not pass.
        waitUntil("the claimed card in the list", () -> shows("200") && shows("EXPIRES"));
    }
}
