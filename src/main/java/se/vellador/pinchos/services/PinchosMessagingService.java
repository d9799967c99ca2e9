/*
 * Receives Firebase push messages and turns each into a local notification plus an Otto bus event,
 * and keeps the device's push token on the backend. Data and notification payloads are both
 * normalized into the private six-argument onMessage. That method shows or schedules a
 * notification, acknowledges the message with a pong, and posts an event chosen by the message
 * type. The static token methods ask Platform's state machine whether to upload the current token
 * or replace it with "unset".
 */
package se.vellador.pinchos.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.otto.Bus;

import io.sentry.Sentry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask;
import se.rensavia.silentorder.app.platform.lib.com.PushPongTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserTask;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.PinchosApp;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.broadcast.ReorderingBroadCastReceiver;
import se.vellador.pinchos.controller.PaymentController;
import se.vellador.pinchos.controller.applinks.AppLinksManager;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.event.AppLinkEvent;
import se.vellador.pinchos.event.EventReceivedEvent;
import se.vellador.pinchos.event.ScheduledNotificationEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;

public class PinchosMessagingService extends FirebaseMessagingService {

    static final String TAG = "PINCHOS";
    /**
     * Used as both the notification id and the PendingIntent request code, so each new alert
     * replaces the previous one instead of stacking.
     */
    static final int ALERT_ID = 1;

    @Inject Bus bus;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection after super.onCreate sets bus before any message callback, which posts to it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message carrying both a data and a notification payload is handled twice, once per
        // payload, so it may notify, pong and post twice.
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            onMessage(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            try {
                // The notification body itself is parsed as JSON; a body that is not a JSON object
                // throws JSONException, which is printed, and that payload is skipped.
                onMessage(remoteMessage.getNotification().getBody());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onMessage(Map<String,String> params) {
        String title = params.get("title");
        String alert = params.get("alert");
        // Missing sound and type become "" so later length and toLowerCase calls work; title,
        // alert, id and url may stay null.
        String sound = (params.get("sound") != null) ? params.get("sound") : "";

        String type = (params.get("type") != null) ? params.get("type") : "";
        String id = params.get("id");
        String url = params.get("url");

        onMessage(title, alert, sound, type, id, url);
    }

    public void onMessage(String notificationJson) throws JSONException {
        JSONObject json = new JSONObject(notificationJson);
        // optString yields "" for absent keys, so every field from this path is non-null.
        String alert = json.optString("alert");
        String sound = json.optString("sound");
        String type = json.optString("type");
        String id = json.optString("id");
        String url = json.optString("url");

        String title = json.optString("title");

        onMessage(title, alert, sound, type, id, url);
    }

    private void onMessage(String title, String alert, String sound, String type, String id, String url) {

        // Any non-empty sound name, e.g. "random", marks the alert as high priority; "" does not.
        boolean highPriority = sound.length() > 0;
        Notification n = getNotification(title, alert, sound, highPriority, ALERT_ID, type);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // An empty or null alert gives no notification, yet the pong and bus event below still
        // happen.
        if (n != null && notificationManager != null) {
            // When PinchosApp.isPaused() is true the notification is shown at once. Otherwise it
            // is scheduled through the alarm path 1000 ms later, except for "bambora-reminder",
            // which only pongs and returns before any bus event.
            if (PinchosApp.isPaused()) {

                if (type != null) {
                    notificationManager.notify(ALERT_ID, n);
                }
            } else {
                if (type != null && type.equals("bambora-reminder")) {
                    pong(id);
                    return;
                }
                scheduleNotification(title, alert, sound, 1000, ALERT_ID, highPriority, type);
            }
        }

        pong(id);

        String userAffectingBody = alert != null ? alert : "";

        boolean validType = type != null;

        // Types are matched case-insensitively, so "Receipt" reaches the receipt branch; unknown
        // types, including "", post an EventReceivedEvent with the alert or "" as body.
        if (validType && (type.toLowerCase().equals("pinchogram") || type.toLowerCase().equals("giftcard"))) {
            bus.post(new CheckForNewPinchogramsTask());
        } else if (validType && type.toLowerCase().equals("receipt")) {
            bus.post(new PaymentController.PostPayEvent(id, false, url));
        } else if (validType && type.toLowerCase().equals("link")) {
            // Links AppLinksManager can handle go to in-app navigation; others are posted to open
            // in a web view.
            if (AppLinksManager.canHandle(url)) {
                bus.post(new AppLinkEvent(url));
            } else {
                bus.post(new WebViewRequestEvent(url, null, false, false));
            }
        } else if (validType && type.toLowerCase().equals("ta-receipt")) {
            bus.post(new AppLinkEvent("https://open.orderapp.example/take-away/active"));
        }
        else {
            bus.post(new EventReceivedEvent(type, userAffectingBody, highPriority));
        }
    }

    private Notification getNotification(String titleStr, String body, String sound, boolean makeNoise, int id, String type) {

        // Without body text no notification is built and callers receive null.
        if (body == null || body.length() == 0) {
            return null;
        }

        // launch activity intent
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Alert and type travel as extras to MainActivity when tapped. The builder below uses
        // channel "ready" and gives noisy alerts PRIORITY_MAX and others PRIORITY_HIGH.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with the same id.
        notificationIntent.putExtra("eventAlert", body);
        notificationIntent.putExtra("type", type);

        // in the notificationBuilder, add a contentIntent to set the intent
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ready").setPriority(makeNoise ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_HIGH).setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.ic_stat_pinchosp).setContentTitle(titleStr).setContentText(body)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.pinchos_red))
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        if (sound != null) {
            Uri soundUri = getSoundUri(sound);
            notificationBuilder.setSound(soundUri);
        }

        return notificationBuilder.build();
    }

    // sounds are raw resources referenced by resource id
    private Uri getSoundUri(String name) {
        Log.d("ALERT", name);
        // Names without a case, such as "" or "drumroll", fall through to the final resource.
        switch (name) {
            case "random":
                List<String> items = Arrays.asList("short_logo_1", "short_logo_2", "short_logo_3", "short_logo_4", "short_logo_5", "drumroll");
                // Math.random() * 6 truncates to an index 0 to 5; for 0.5 it gives 3,
                // "short_logo_4", which the recursive call resolves.
                final String randomSound = items.get((int)(Math.random() * items.size()));
                return getSoundUri(randomSound);
            case "full_logo":
                return Uri.parse("android.resource://" + getPackageName() + "/2131886083");
            case "short_logo_1":
                return Uri.parse("android.resource://" + getPackageName() + "/2131886085");
            case "short_logo_2":
                return Uri.parse("android.resource://" + getPackageName() + "/2131886086");
            case "short_logo_3":
                return Uri.parse("android.resource://" + getPackageName() + "/2131886087");
            case "short_logo_4":
                return Uri.parse("android.resource://" + getPackageName() + "/2131886088");
            case "short_logo_5":
                return Uri.parse("android.resource://" + getPackageName() + "/2131886089");
        }

        return Uri.parse("android.resource://" + getPackageName() + "/2131886081");
    }

    /**
     * The notification is built now and carried inside the broadcast intent; FLAG_CANCEL_CURRENT
     * drops any earlier pending broadcast with the same id, so only the newest scheduled alert
     * fires.
     */
    public void scheduleNotification(String titleStr, String aMessage, String sound, long timeFromNow, int id, boolean playSound, String type) {

        Notification notification = getNotification(titleStr, aMessage, sound, playSound, id, type);
        // specify broadcast receiver
        Intent myIntent = new Intent(getApplicationContext(), ReorderingBroadCastReceiver.class);
        myIntent.putExtra(ReorderingBroadCastReceiver.NOTIFICATION_ID, id);
        myIntent.putExtra(ReorderingBroadCastReceiver.NOTIFICATION, notification);
        myIntent.putExtra("type", type);

        // intent to pass to alarm manager
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), id, myIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // set the notification to be scheduled
        long futureMillis = SystemClock.elapsedRealtime() + timeFromNow;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            // Elapsed realtime counts from boot and the wakeup alarm wakes the device; e.g.
            // timeFromNow 1000 fires one second later.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureMillis, pendingIntent);
            // The scheduled-notification event is posted only when an AlarmManager was obtained.
            bus.post(new ScheduledNotificationEvent(pendingIntent, alarmManager, timeFromNow));
        }
        new ReorderingBroadCastReceiver().reorderNotificationScheduled();
    }

    /**
     * Convenience overload that schedules at PRIORITY_HIGH, since playSound is false.
     */
    public void scheduleNotification(String titleStr, String aMessage, String sound, long timeFromNow, int id, String type) {
        scheduleNotification(titleStr, aMessage, sound, timeFromNow, id, false, type);
    }


    private void pong(final String pongHash) {
        // Acknowledges the message id to the backend; both error handlers are empty, so a failed
        // pong is neither retried nor reported.
        Runner.run(new PushPongTask(pongHash), new ErrorHandler() {
            @Override
            public void onCommunicationError(ApiWorker worker, ComErrorException err) {

            }

            @Override
            public void onNetworkError(ApiWorker worker, Exception err) {

            }
        });
    }

    // send the refreshed token to the backend on the main thread
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The upload is handed to the main looper so it starts from the main thread rather than
        // the messaging callback thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d(TAG, "Refreshed token");
            sendRegistrationIdToBackend(token);
        });
    }

    public static void sendRegistrationIdToBackend(String token) {
        Log.d(TAG, "sendRegistrationIdToBackend");
        // Only a registered user's record is updated; otherwise the token is not sent.
        if (Platform.getStateMachine().hasRegisteredUser()) {
            Runner.run(new UpdateUserTask(Platform.getStateMachine().getUser(), token));
        }
    }

    public static void clearRegistrationIdFromBackend() {
        final User user = Platform.getStateMachine().getUser();

        if (user == null) return;

        final String pushToken = user.getPushToken();
        // "unset" marks a cleared token, so users without a token or already cleared are skipped
        // instead of updated again.
        boolean hasValidPushToken = pushToken != null && !pushToken.equals("unset");

        if (hasValidPushToken && Platform.getStateMachine().hasRegisteredUser()) {
            Runner.run(new UpdateUserTask(user, "unset"));
        }
    }


    public static void sendRegistrationIdToBackendIfInvalid(final User u, final boolean noSmsLogin) {
        Log.d(TAG, "sendRegistrationIdToBackendIfInvalid");
        // The no-argument Handler binds to the calling thread's looper, so this must be called
        // from a thread that has one.
        new Handler().post(() -> {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                try {
                    // getResult throws when the token request failed; the catch logs it and
                    // reports it to Sentry.
                    final String token = task.getResult();

                    // When noSmsLogin is false the backend token is cleared whatever token was
                    // fetched.
                    if (!noSmsLogin) {
                        clearRegistrationIdFromBackend();
                        return;
                    }

                    if (token == null) return;
                    if (u == null) return;
                    // The token is uploaded only when it differs from the one stored on the user.
                    if (u.getPushToken() != null && u.getPushToken().equals(token)) return;

                    Log.d(TAG, "token invalid! sending");
                    sendRegistrationIdToBackend(token);
                }
                catch(Exception err) {
                    Log.e(TAG, err.getLocalizedMessage());
                    Sentry.captureException(err);
                }
            });
        });
    }
}
