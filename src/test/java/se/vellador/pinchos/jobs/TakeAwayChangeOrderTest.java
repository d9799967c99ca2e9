/*
 * Checks that changing a take-away order while a pickup time is held asks first. Keeping the
 * reservation leaves both the count and the time unchanged. Dropping it clears the time and frees
 * the slot at the booking service, after which the order can change. nextFree queries the booking
 * service so the held slot can be seen directly.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.TakeAwayController;

public class TakeAwayChangeOrderTest extends TakeAwayFlow {

    @Test
    public void changingTheOrderAsksToDropTheHeldPickupTime() {
        startTakeAwayOrder("0701110024");
        pickPickupTime(12, 0);
        TextView time = activity.findViewById(R.id.pickup_time_button);
        waitUntil("the reserved time", () -> "12:00".equals(time.getText().toString()));
        // Saved in the shared pickup field so that nextFree's answers can be compared with it.
        pickup = TakeAwayController.getInstance().getReservation().getValue().getDate();
        String question = activity.getString(R.string.drop_reservation_message);

        // Keeping the reservation leaves the order and the held quarter as they were
        click(tapas().findViewById(R.id.addbutton));
        waitUntil("the drop-reservation alert", () -> alertWith(question) != null);
        // button3, the neutral button, keeps the reservation.
        click(alertWith(question).findViewById(android.R.id.button3));
        assertEquals("1", ((TextView) tapas().findViewById(R.id.sum)).getText().toString());
        assertEquals("12:00", time.getText().toString());
        // Queries from 20 minutes (1,200,000 ms) before the pickup with weight 20, so a 12:00
        // pickup asks from 11:40; while the slot is held, the answer isn't the pickup.
        assertNotEquals(pickup, nextFree(pickup.getTime() - 20 * 60000, 20));

        // Dropping it frees the quarter at the booking service; then the order can change
        click(tapas().findViewById(R.id.addbutton));
        waitUntil("the drop-reservation alert", () -> alertWith(question) != null);
        // button2, the negative button, drops the reservation.
        click(alertWith(question).findViewById(android.R.id.button2));
        waitUntil("the pickup time asked again", () -> activity.getString(R.string.choose_time).equals(time.getText().toString()));
        // The same query now returns the pickup itself.
        waitUntil("the quarter freed", () -> pickup.equals(nextFree(pickup.getTime() - 20 * 60000, 20)));
        click(tapas().findViewById(R.id.addbutton));
        assertEquals("2", ((TextView) tapas().findViewById(R.id.sum)).getText().toString());
    }

    /**
     * Finds the tapas box's list row again on each call.
     */
    private View tapas() {
        return row(viewWithText("TAPAS BOX FOR TWO"));
    }
}
