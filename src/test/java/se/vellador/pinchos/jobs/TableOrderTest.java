/*
 * A guest who isn't logged in adds a dish and orders with a table code. Ordering leads through the
 * phone, SMS code and name screens. The drink offer is then declined, and the order must reach the
 * fake server as exactly one line.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.util.Collections;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.server.Received;

/** An order at a table, with the login it asks for and the drink it offers. */
public class TableOrderTest extends AppHarness {

    @Test
    public void anOrderWithATableCodeReachesTheKitchenAfterLoginAndTheDrinkOffer() {
        launch();
        // There is no login here, so ordering must ask for one.
        openMenu("PINCHOS SÖDERMALM");
        tapPlus("PATATAS BRAVAS");
        // Tapping the peeking container opens the order sheet with the table code field.
        activity.findViewById(R.id.bottom_sheet_peeking_container).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.table_code_edit)).setText("S1");
        activity.findViewById(R.id.order_button).performClick();

        waitUntil("the phone number screen", () -> activity.findViewById(R.id.text_field_layout) != null);
        ((EditText) activity.findViewById(R.id.text_field_layout)).setText("+46701234508");
        idle();
        activity.findViewById(R.id.continue_button).performClick();
        // The code typed next is read from the fake server for the same number that was entered.
        waitUntil("the SMS code screen", () -> activity.findViewById(R.id.codeEdit) != null);
        ((EditText) activity.findViewById(R.id.codeEdit)).setText(server().loginCode("+46701234508"));
        activity.findViewById(R.id.continueButton).performClick();
        waitUntil("the name screen", () -> activity.findViewById(R.id.nameEdit) != null);
        ((EditText) activity.findViewById(R.id.nameEdit)).setText("Tomas Table");
        activity.findViewById(R.id.continueButton).performClick();

        declineTheDrink();
        waitUntil("the order placed", () -> shows("Your order is empty") && viewWithText("PAY") != null);
        // The single order names the venue sodermalm, table S1 and one so-patatas.
        assertEquals(Collections.singletonList("sodermalm S1: so-patatas x1"), Received.orders(server()));
    }
}
