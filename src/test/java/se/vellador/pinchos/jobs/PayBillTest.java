/*
 * Orders at a table and pays with the first payment method. It checks that the payment stays
 * pending until the provider's confirmation reaches the test server. The app starts a view intent,
 * and the server records a single pending in-app payment of 9500. The post-pay screen shows only
 * after ProviderConfirmation marks that payment as paid.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Collections;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.server.ProviderConfirmation;
import se.vellador.pinchos.server.Received;

public class PayBillTest extends AppHarness {

    @Test
    public void aSwishPaymentStaysUnpaidUntilTheProviderConfirmsIt() {
        launch();
        logIn("0701234567", "Ana");
        orderAtTable("PINCHOS SÖDERMALM", "RIOJA CRIANZA", "S1");
        openPaymentMethods();
        // Swish is the first method, shown by its logo
        ((View) activity.findViewById(R.id.payment_method_picker_fragment).findViewById(R.id.radio).getParent()).performClick();
        activity.findViewById(R.id.continue_button).performClick();

        waitUntil("the Swish payment", () -> shows("Waiting for your payment..."));
        Intent swish = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, swish.getAction());
        // Exactly one entry must be listed, still pending. A second payment or a changed state or
        // amount fails the comparison.
        assertEquals(Collections.singletonList("payment-2 swishInApp PENDING 9500"), Received.payments(server()));
        // The cancel button showing while time passes confirms the payment is still unconfirmed at
        // this point.
        waitWhileTimePasses("the cancel button", () -> activity.findViewById(R.id.cancel_payment_button).isShown());

        // The confirmation is set on the test server by payment id; the app only learns of it from
        // there.
        ProviderConfirmation.markPaid(server(), "payment-2");
        waitWhileTimePasses("the post-pay screen", () -> shows("We have received your payment"));
    }
}
