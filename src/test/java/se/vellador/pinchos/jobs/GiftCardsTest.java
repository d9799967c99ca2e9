/*
 * Shows a logged-in user's received gift card in the list with its amount and expiry, then opens
 * its row.
 */
package se.vellador.pinchos.jobs;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class GiftCardsTest extends AppHarness {

    @Test
    public void aReceivedGiftCardIsListedAndOpens() {
        launch();
        showGiftCards("0700000037", "Gift Receiver");
        waitUntil("the received gift card", () -> shows("300") && shows("EXPIRES 2099-12-31"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Row 0 is the first visible child of the RecyclerView, which here is the received card.
        list.getChildAt(0).performClick();
        // The pager being absent shows that the list screen has been replaced by the card's page,
        // which still shows the amount.
        waitUntil("the gift card's page", () -> activity.findViewById(R.id.vpPager) == null && shows("300"));
    }
}
