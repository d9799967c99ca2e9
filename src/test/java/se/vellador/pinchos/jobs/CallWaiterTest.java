/*
 * Drives the app through a table order, opens the bill sheet and calls the waiter, then checks the
 * single message the test server received. The order has to come first, because the waiter button
 * is only looked for once the PAY view has appeared. Pressing the dialog's negative button is what
 * leads to the toast awaited next. The toast text is read from the app's own string resource, so
 * the check follows the app's wording.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.server.Received;

/** After ordering at a table, the pay tab calls the waiter to settle the bill. */
public class CallWaiterTest extends AppHarness {

    @Test
    public void thePayTabCallsTheWaiterToTheTable() {
        launch();
        logIn("0701234510", "Wanda Waiter");
        tapOrder("PINCHOS SÖDERMALM", "PATATAS BRAVAS", "S2");
        declineTheDrink();
        waitUntil("the bill", () -> viewWithText("PAY") != null);

        // Tapping the peeking container expands the bottom sheet. The wait then needs the button
        // present, shown and enabled, so the click lands only after the sheet has made it usable.
        activity.findViewById(R.id.bottom_sheet_peeking_container).performClick();
        waitUntil("the waiter button", () -> activity.findViewById(R.id.summon_waiter_button) != null
                && activity.findViewById(R.id.summon_waiter_button).isShown() && activity.findViewById(R.id.summon_waiter_button).isEnabled());
        activity.findViewById(R.id.summon_waiter_button).performClick();
        // Runs the pending main-looper work so that the dialog opened by the click exists before
        // ShadowDialog.getLatestDialog() is read.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Read once, before the wait, so the lambda compares against the same localized text the
        // app puts in its toast.
        String coming = activity.getString(R.string.we_are_coming_as_soon_as_we_can);
        waitUntil("the answer", () -> coming.equals(ShadowToast.getTextOfLatestToast()));

        List<JsonObject> messages = Received.waiterMessages(server());
        // Exactly one waiter message must have arrived. A second call, or none, fails the count
        // before any field is read.
        assertEquals(1, messages.size());
        // The message carries the settle-bill type together with the venue id and the table code
        // typed when ordering, which ties it to the order placed above.
        assertEquals("SETTLE_BILL", messages.get(0).get("type").getAsString());
        assertEquals("sodermalm", messages.get(0).get("venueId").getAsString());
        assertEquals("S2", messages.get(0).get("venueNode").getAsString());
    }
}
