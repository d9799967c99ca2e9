/*
 * Pays a table order, leaves the post-pay screen, then opens the receipts from the profile. The
 * venue's receipt loads the server's receipt page. Its share button starts a chooser whose wrapped
 * intent carries that page's URL as text.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class ReceiptsTest extends AppHarness {

    @Test
    public void thePaidBillsReceiptIsListedInTheProfileAndShared() {
        launch();
        logIn("0701112255", "Rut Ruda");
        orderAtTable("PINCHOS SÖDERMALM", "RIOJA CRIANZA", "S3");
        openPaymentMethods();
        payConfirmedByProvider();
        leavePostPay();
        tapToolbarIcon();
        waitUntil("the profile", () -> activity.findViewById(R.id.receipt_button) != null);
        activity.findViewById(R.id.receipt_button).performClick();
        waitUntil("the receipt", () -> shows("PINCHOS SÖDERMALM"));
        tap(viewWithText("PINCHOS SÖDERMALM"));
        // The paid bill is the server's first receipt.
        String receipt = server().getUrl() + "receipt/receipt-1";
        waitUntil("the receipt page", () -> receipt.equals(webPage()));
        activity.getSupportFragmentManager().findFragmentByTag("ReceiptDetailFragment").getView().findViewById(R.id.share_receipt_fab).performClick();
        // The started activity is the chooser, and the share intent itself sits in its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(receipt, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
