/*
 * Places an order at a table, then posts a HistoryRequestEvent on the app's bus itself and checks
 * that the history screen lists the still-unpaid dish.
 */
package se.vellador.pinchos.jobs;


import com.squareup.otto.Bus;

import org.junit.Test;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.event.HistoryRequestEvent;
import se.vellador.pinchos.fragment.HistoryFragment;

public class UnpaidOrdersTest extends AppHarness {

    @Test
    public void theHistoryListsTheUnpaidOrderAtTheVenue() {
        launch();
        logIn("0701230048", "Hugo History");
        tapOrder("PINCHOS SÖDERMALM", "PATATAS BRAVAS", "S2");
        declineTheDrink();
        // The empty-order text shows that the cart was sent, so the server now holds the order
        // unpaid.
        waitUntil("the order placed", () -> shows("Your order is empty"));

        // The job starts from its event; nothing in the app posts it.
        ObjectGraphHelper.getObjectGraph().get(Bus.class).post(new HistoryRequestEvent());
        // The fragment may exist before the order is loaded, so the dish name must also be on
        // screen.
        waitUntil("the unpaid order", () -> fragment(HistoryFragment.class) != null && shows("Patatas bravas"));
    }
}
