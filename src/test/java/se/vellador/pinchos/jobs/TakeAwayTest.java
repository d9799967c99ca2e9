package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.TakeAwayController;

public class TakeAwayTest extends TakeAwayFlow {

    @Test
    public void takeAwayWithAPickupTime() {
        startTakeAwayOrder("0701110020");
        // The order sheet's total is the tapas box's take-away price
        assertEquals("249,00\u00a0kr", ((TextView) activity.findViewById(R.id.sumAmount)).getText().toString());
        pickPickupTime(12, 0);
        waitUntil("the reserved time", () -> "12:00".equals(((TextView) activity.findViewById(R.id.pickup_time_button)).getText().toString()));
        pickup = TakeAwayController.getInstance().getReservation().getValue().getDate();
        // One reservation (weight 5) leaves room for 15 more in its quarter
        assertEquals(pickup, nextFree(pickup.getTime() - 20 * 60000, 15));
        payByCard();
        waitUntil("the pickup time", () -> shows("Pickup " + dayTitle + ", 12:00"));
    }
}
