/*
 * Follows a push message from arrival to the inbox. The messaging service first gets a new token,
 * which the server must store, and then a foreground message. The app schedules the notification
 * through an alarm, so the test delivers the alarm's saved intent to the receiver itself. It then
 * reads the posted notification, sends its content intent and hands the started activity intent
 * back to the app.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.broadcast.ReorderingBroadCastReceiver;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.services.PinchosMessagingService;

public class PushMessagesTest extends AppHarness {

    @Test
    public void aPushMessageIsNotifiedAndItsTapOpensTheInbox() throws PendingIntent.CanceledException {
        Context app = RuntimeEnvironment.getApplication();
        launch();
        waitUntil("the venue list", () -> shows("PINCHOS SÖDERMALM"));
        logIn("0701230042", "Pia Push");
        // FCM's part: a new token, then a message for the app in the foreground.
        PinchosMessagingService service = Robolectric.setupService(PinchosMessagingService.class);
        // Kept so the wait below can tell by identity that a new User object arrived, not only
        // that the token matches.
        User before = Platform.getStateMachine().getUser();
        service.onNewToken("fcm-token-42");
        // The server's answer replaces the user that was sent.
        waitUntil("the token on the server", () -> Platform.getStateMachine().getUser() != before
                && "fcm-token-42".equals(Platform.getStateMachine().getUser().getPushToken()));

        // A data message with the alert text and an id, which the app turns into a scheduled
        // notification.
        service.onMessageReceived(new RemoteMessage.Builder("pinchos@fcm.googleapis.com")
                .addData("alert", "Your table is ready").addData("id", "push-1").build());
        idle();
        // The alarm's part: the notification the app scheduled a second ahead.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next alarm's PendingIntent yields the intent it wraps, and passing that intent to
        // the receiver by hand plays the alarm going off.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new ReorderingBroadCastReceiver().onReceive(app, alarm);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts the notification under id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Your table is ready", shadowOf(notification).getContentText());

        // Sending the content intent records the activity it would start on the application, and
        // delivering that intent to the app acts as the tap.
        notification.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        deliver(tap);
        waitUntil("the inbox with the message", () -> shows("Messages") && shows("Your table is ready"));
    }
}
