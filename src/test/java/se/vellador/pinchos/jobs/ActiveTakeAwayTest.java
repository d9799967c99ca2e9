/*
 * Continues the take-away flow. After paying by card for a 13:00 pickup, back shows a hint bar
 * naming the pickup, and the bar opens the order's chat, where a message is sent. Then back and an
 * active take-away link lead to the active order again.
 */
package se.vellador.pinchos.jobs;

import android.widget.EditText;

import org.junit.Test;

import se.vellador.pinchos.R;

public class ActiveTakeAwayTest extends TakeAwayFlow {

    @Test
    public void theActiveOrderAndItsChat() {
        startTakeAwayOrder("0701110021");
        pickPickupTime(13, 0);
        waitUntil("the reserved time", () -> shows("13:00"));
        payByCard();

        activity.onBackPressed();
        // The hint shows the day title kept by the flow together with the chosen time.
        waitUntil("the hint bar", () -> activity.findViewById(R.id.active_takeaway_order_hint_container).isShown()
                && shows("Pickup " + dayTitle + ", 13:00"));
        click(activity.findViewById(R.id.active_takeaway_order_hint_container));
        waitOnClock("the order's chat", () -> shows("Cantina"));
        ((EditText) activity.findViewById(R.id.text_field_layout)).setText("Is there parking nearby?");
        click(activity.findViewById(R.id.send_button));
        waitOnClock("the message in the chat", () -> shows("Is there parking nearby?"));

        activity.onBackPressed();
        waitUntil("the venue page", () -> activity.findViewById(R.id.my_order_conatainer) == null);
        deliver("https://open.pinchos.se/take-away/active");
        waitOnClock("the active order", () -> activity.findViewById(R.id.my_order_conatainer) != null);
    }
}
