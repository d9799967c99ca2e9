/*
 * Walks the app to one item added from a venue's menu, places an order with "S3" through the
 * activity's OrderViewModel, and checks three things: the callback's first result succeeded,
 * isOrdering is false afterwards, and the server received exactly one order.
 */
package se.vellador.pinchos.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.server.Received;
import se.vellador.pinchos.util.Result;

public class OrderViewModelTest extends AppHarness {

    @Test
    public void aPlacedOrderReachesTheKitchenAndItsResultTheCaller() {
        launch();
        logIn("0701234514", "Olle Order");
        openMenu("PINCHOS SÖDERMALM");
        tapPlus("PATATAS BRAVAS");
        // Scoped to the activity, so it returns the same OrderViewModel instance the activity's
        // screens already use, if one exists.
        OrderViewModel model = new ViewModelProvider(activity).get(OrderViewModel.class);
        List<Result<Order>> results = new ArrayList<>();
        model.placeOrder("S3", results::add);
        // The result arrives asynchronously, so the list is polled before the assertions read
        // index 0.
        waitUntil("the order's result", () -> !results.isEmpty());
        assertTrue(results.get(0).success());
        assertFalse(model.isOrdering().getValue());
        assertEquals(Collections.singletonList("sodermalm S3: so-patatas x1"), Received.orders(server()));
    }
}
