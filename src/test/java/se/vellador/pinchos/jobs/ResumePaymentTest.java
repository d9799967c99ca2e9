/*
 * Interrupts a card payment and follows it through a restart. The app is destroyed while the card
 * page waits, and a fresh launch must show the pending payment again. Leaving the app then
 * schedules a reminder alarm, whose intent is handed to the receiver by hand, and coming back
 * removes the notification it posted. Finally the return link with the cancel status ends the
 * payment, and the server records it as cancelled.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.util.Collections;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.broadcast.PaymentReminderBroadcastReceiver;
import se.vellador.pinchos.server.Received;

public class ResumePaymentTest extends AppHarness {

    @Test
    public void anInterruptedCardPaymentResumesAtStartAndIsCancelledByTheReturnLink() throws Exception {
        launch();
        logIn("0701234567", "Ana");
        orderAtTable("PINCHOS SÖDERMALM", "RIOJA CRIANZA", "S1");
        openCardPage();
        // The card page is the server's pay page for payment-2.
        assertEquals(server().getUrl() + "pay/payment-2", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());

        // the app is closed while the card page waits, and started again
        controller.pause().stop().destroy();
        // The second launch builds a new activity, which must find the pending payment on its own.
        launch();
        waitUntil("the resumed payment", () -> shows("Waiting for your payment..."));

        // left again: the reminder's alarm goes off
        controller.pause();
        // Pausing while the payment waits schedules the reminder, and its saved intent goes
        // straight to the receiver.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new PaymentReminderBroadcastReceiver().onReceive(activity, alarm);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Don't forget to pay", shadowOf(reminder).getContentTitle());
        // Coming back to the app removes the reminder notification.
        controller.resume();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // the card page sends the guest back with "cancelled"
        deliver("pinchos://payment?status=999");
        waitWhileTimePasses("the cancelled payment", () -> shows("Payment was cancelled"));
        // The payment is recorded once, as cancelled at the card provider for the same 9500.
        assertEquals(Collections.singletonList("payment-2 bambora CANCELED 9500"), Received.payments(server()));
    }
}
