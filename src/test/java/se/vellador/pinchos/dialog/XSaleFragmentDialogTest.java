/*
 * Opens the drink offer that follows an order, clears the venue from the state machine and
 * recreates the activity. It then checks that the offer closes on its own and that the order keeps
 * its one item.
 */
package se.vellador.pinchos.dialog;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class XSaleFragmentDialogTest extends AppHarness {

    @Test
    public void aDrinkOfferThatCannotBeRebuiltAfterARestoreClosesAndTheOrderStays() {
        launch();
        logIn("0701234513", "Rita Restore");
        tapOrder("PINCHOS SÖDERMALM", "PATATAS BRAVAS", "S2");
        waitUntil("the drink offer", () -> shows("Something to drink with that?"));
        Platform.getStateMachine().clearVenue();
        controller.recreate();
        // recreate yields a new activity instance, so the field is refreshed before any views are
        // looked up.
        activity = controller.get();
        waitUntil("the offer closed", () -> !shows("Something to drink with that?"));
        assertEquals("1", ((TextView) activity.findViewById(R.id.order_badge)).getText().toString());
    }
}
