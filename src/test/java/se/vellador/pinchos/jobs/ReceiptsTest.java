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
        waitWhileTimePasses("the survey", () -> activity.findViewById(R.id.skip_button) != null);
        activity.findViewById(R.id.skip_button).performClick();
        waitWhileTimePasses("the end page and its points", () -> activity.findViewById(R.id.done_button) != null
                && activity.findViewById(R.id.bonus_container).getAlpha() > 0);
        activity.findViewById(R.id.done_button).performClick();
        idle();
        activity.onBackPressed();
        activity.onBackPressed();
        waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null);
        tapToolbarIcon();
        waitUntil("the profile", () -> activity.findViewById(R.id.receipt_button) != null);
        activity.findViewById(R.id.receipt_button).performClick();
        waitUntil("the receipt", () -> shows("PINCHOS SÖDERMALM"));
        tap(viewWithText("PINCHOS SÖDERMALM"));
        String receipt = server().getUrl() + "receipt/receipt-1";
        waitUntil("the receipt page", () -> receipt.equals(webPage()));
        activity.getSupportFragmentManager().findFragmentByTag("ReceiptDetailFragment").getView().findViewById(R.id.share_receipt_fab).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(receipt, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
