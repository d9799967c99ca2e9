/*
 * Places an order as a logged-in guest, using a table code the venue lacks, and declines the drink
 * offer. It then checks the refusal message, that the order badge still shows its one item, and
 * that the server recorded no order.
 */
package se.vellador.pinchos.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.server.Received;

public class OrderingControllerTest extends AppHarness {

    @Test
    public void aTableCodeTheVenueDoesNotHaveIsRefusedAndTheOrderStays() {
        launch();
        logIn("0701234511", "Ulla Unknown");
        tapOrder("PINCHOS SÖDERMALM", "PATATAS BRAVAS", "X9");
        declineTheDrink();
        waitUntil("the refusal", () -> shows(activity.getString(R.string.table_code_not_found)));
        assertEquals("1", ((TextView) activity.findViewById(R.id.order_badge)).getText().toString());
        assertTrue(Received.orders(server()).isEmpty());
    }
}
