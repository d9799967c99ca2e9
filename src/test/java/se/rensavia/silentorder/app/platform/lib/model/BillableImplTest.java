/*
 * Feeds a venue of two products into the state machine, then changes its Billable only through
 * Otto events on the shared Bus and checks the lines, amounts and total. Adding a product twice
 * merges into one line, and fractional subtracts and adds are expected to leave no p2 line at the
 * end.
 */
package se.rensavia.silentorder.app.platform.lib.model;

import static org.junit.Assert.assertEquals;

import com.squareup.otto.Bus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.rensavia.silentorder.app.platform.common.lib.com.JsonUtils;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.AddProductToBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.SubtractProductFromBillableEvent;
import se.rensavia.silentorder.app.platform.lib.model.adapter.SOAssortment;
import se.vellador.pinchos.enduserclient.model.Venue;

@RunWith(RobolectricTestRunner.class)
public class BillableImplTest {

    /**
     * The total's getValue() is compared raw with these prices, so 4500 and 3000 count in the
     * total's own units.
     */
    private static final String VENUE = "{\"id\":\"sodermalm\",\"languageCode\":\"sv\",\"countryCode\":\"SE\","
            + "\"currencyPrecision\":2,\"products\":{\"food\":[{\"title\":\"Tapas\",\"products\":["
            + "{\"id\":\"p1\",\"title\":\"Patatas\",\"price\":4500},{\"id\":\"p2\",\"title\":\"Olivas\",\"price\":3000}]}]}}";

    @Test
    public void linesAddUpAndLeaveWhenTheyRoundToZero() {
        StateMachine machine = Platform.getStateMachine();
        Venue venue = JsonUtils.convertStringToObject(Venue.class, VENUE);
        // The assortment is set before any add event because the events name products only by id.
        machine.onAssortmentUpdated(new AssortmentUpdatedEvent(new SOAssortment(venue), null));
        // Fetched once, before the posts, so the assertions expect the events to change this same
        // object.
        Billable bill = machine.getBillable();
        Bus bus = ObjectGraphHelper.getObjectGraph().get(Bus.class);

        // Otto delivers a post to its subscribers before post returns, so the assertions below can
        // follow at once.
        bus.post(new AddProductToBillableEvent("p1", 2));
        bus.post(new AddProductToBillableEvent("p2", 1));
        bus.post(new AddProductToBillableEvent("p1", 1));
        assertEquals(2, bill.getOrderableCount());
        assertEquals(3, bill.getOrderable(0).amount(), 0);
        assertEquals("Patatas", bill.getOrderableName(bill.getOrderable(0)));
        // The merged p1 line of amount 3 plus one p2 gives 3 × 4500 + 3000 = 16500.
        assertEquals(3 * 4500 + 3000, bill.getTotal().getValue());

        // The changes to p2 here are -0.6, -1 and +0.4, and the expected single line and total of
        // 13500 mean that no p2 line remains.
        bus.post(new SubtractProductFromBillableEvent("p2", 0.6));
        bus.post(new SubtractProductFromBillableEvent("p2", 1));
        bus.post(new AddProductToBillableEvent("p2", 0.4));
        assertEquals(1, bill.getOrderableCount());
        assertEquals(3 * 4500, bill.getTotal().getValue());
    }
}
