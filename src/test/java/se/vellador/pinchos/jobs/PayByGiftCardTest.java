/*
 * Pays a table order entirely with a claimed gift card. The test logs in, orders at a table, opens
 * the payment methods and claims a code in the input dialog. It then picks the card from the gift
 * card picker and continues to the post-pay screen. The last check reads the fake server's
 * recorded payments, so the test passes only if exactly one gift card capture was recorded and
 * nothing else.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.server.Received;

public class PayByGiftCardTest extends AppHarness {

    @Test
    public void aGiftCardThatCoversTheBillPaysItWithoutAProvider() {
        launch();
        logIn("0701234567", "Ana");
        orderAtTable("PINCHOS SÖDERMALM", "RIOJA CRIANZA", "S1");
        openPaymentMethods();
        activity.findViewById(R.id.add_giftcard_button).performClick();
        idle();
        // Right after the click and idle, the newest dialog is the claim dialog, so its input
        // field and positive button are reached through it.
        Dialog claim = ShadowDialog.getLatestDialog();
        ((EditText) claim.findViewById(R.id.input)).setText("GIFT200SE");
        ((AlertDialog) claim).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the claimed card shows as the pinchogram it came with; done, back at the payment methods
        waitUntil("the claimed gift card", () -> activity.findViewById(R.id.done_button) != null);
        // Runs a second of the main looper's delayed tasks before Done is tapped, because the wait
        // above only checks that the button exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.done_button).performClick();
        waitUntil("the gift card", () -> shows("Gift card | 200,00"));
        ((ViewGroup) activity.findViewById(R.id.giftcard_picker_fragment).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        activity.findViewById(R.id.continue_button).performClick();

        waitUntil("the post-pay screen", () -> shows("We have received your payment"));
        // Exactly one payment is recorded, captured through the giftcard method for 9500, so the
        // card covered the whole bill alone.
        assertEquals(Collections.singletonList("payment-2 giftcard CAPTURED 9500"), Received.payments(server()));
    }
}
