package se.vellador.pinchos.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.fragment.takeaway.ActiveTakeAwayFragment;

public class PushRoutingTest extends AppHarness {

    /**
     * Builds a message whose data payload carries the alert text, the type and the url that route
     * it.
     */
    private static RemoteMessage push(String type, String url) {
        return new RemoteMessage.Builder("pinchos@fcm.googleapis.com").addData("alert", "News").addData("type", type)
                .addData("url", url).build();
    }

    @Test
    public void eachTypeOfPushTakesItsOwnWay() {
        // Each push goes to a service set up after launch, so the activity is running when the
        // message arrives. A link opens the web view, a take-away receipt opens the active order,
        // and a payment reminder is held back in the foreground but posted as a notification once
        // the activity is paused.
        Context app = RuntimeEnvironment.getApplication();
        launch();
        PinchosMessagingService service = Robolectric.setupService(PinchosMessagingService.class);

        // A link the app can't route opens in the web view.
        String page = server().getUrl() + "pages/linne/venue";
        service.onMessageReceived(push("link", page));
        waitUntil("the linked page", () -> page.equals(webPage()));

        // A take-away receipt opens the active take-away order, not a new take-away.
        service.onMessageReceived(push("ta-receipt", null));
        waitUntil("the active take-away", () -> fragment(ActiveTakeAwayFragment.class) != null);

        // A payment reminder is notified at once in the background and not at all in the foreground.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        service.onMessageReceived(push("bambora-reminder", null));
        // While the activity is in the foreground, no scheduled alarm may carry the reminder type,
        // which also rules out a deferred notification.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertNotEquals("bambora-reminder", shadowOf(alarm.operation).getSavedIntent().getStringExtra("type"));
        }
        // Pausing the activity controller puts the app in the background for the next message.
        controller.pause();
        service.onMessageReceived(push("bambora-reminder", null));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under ALERT_ID and shows the alert text as its content.
        Notification reminder = shadowOf(notifications).getNotification(PinchosMessagingService.ALERT_ID);
        assertEquals("News", shadowOf(reminder).getContentText());
    }
}
