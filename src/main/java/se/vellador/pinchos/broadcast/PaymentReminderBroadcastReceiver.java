/*
 * Schedules a payment-reminder notification for one minute after the call and posts it when the
 * alarm fires. schedulePaymentReminder builds the notification, puts it into the broadcast intent
 * as an extra, and arms a one-shot wakeup alarm. onReceive takes the notification back out and
 * posts it under NOTIFICATION_ID. cancelPaymentReminder first sets the static CANCELED flag, then
 * removes the alarm and any shown notification. The flag lives only in process memory and is
 * cleared again only by a successful schedule.
 */
package se.vellador.pinchos.broadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;

public class PaymentReminderBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "PaymentReminderBroadcst";

    public static String NOTIFICATION = "notification";
    /**
     * Process-wide flag read by onReceive. It starts false in a new process and is not saved
     * anywhere.
     */
    public static boolean CANCELED;
    /**
     * Used both as the notification id and as the request code of both PendingIntents, which lets
     * cancel find the same broadcast that schedule created.
     */
    public static final int NOTIFICATION_ID = 12324567;
    /**
     * Delay in milliseconds: 60 * 1000 = 60000.
     */
    private static long DELAY = 60 * 1000; //1 minute


    public static Intent intent;

    public PaymentReminderBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An alarm that fires after cancelPaymentReminder ran is dropped here, even if the alarm
        // itself could not be removed.
        if (CANCELED) {
            Log.d(TAG, "onReceive - CANCELED");
            return;
        }

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService((Context.NOTIFICATION_SERVICE));
            // The Notification is carried as a Parcelable extra built by getNotification.
            Notification notification = intent.getParcelableExtra(NOTIFICATION);

            notificationManager.notify(NOTIFICATION_ID, notification);
            Log.d(TAG, "onReceive - notification manager notified");
        } catch (Exception e) {
            Log.d(TAG, "onReceive - exception: " + e.getMessage());
        }
    }

    public static boolean schedulePaymentReminder(Context context) {
        Notification notification = getNotification(context);

        Intent intent = new Intent(context, PaymentReminderBroadcastReceiver.class);
        intent.putExtra(NOTIFICATION, notification);

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so
        // calling schedule twice leaves one alarm carrying the newest notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            // Uses time since boot and wakes the device. If elapsedRealtime is 5,000,000 ms, the
            // alarm fires at 5,060,000 ms.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DELAY, pendingIntent);
            // Cleared only after the alarm is set, so a failed schedule keeps an earlier cancel in
            // effect.
            CANCELED = false;
            Log.d(TAG, "schedulePaymentReminder - SUCCESS");
            return true;
        } else {
            Log.d(TAG, "schedulePaymentReminder - FAILED");
            return false;
        }
    }

    private static Notification getNotification(Context context) {

        Intent intent = new Intent(context, MainActivity.class);

        // Posted on the "ready" channel at maximum priority. setAutoCancel removes it when tapped.
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context, "ready")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_stat_pinchosp)
                .setContentTitle(context.getResources().getString(R.string.payment_reminder_title))
                .setContentText(context.getResources().getString(R.string.payment_reminder_message))
                .setColor(ContextCompat.getColor(context, R.color.pinchos_red));

        // Tapping opens MainActivity. FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with
        // the same request code instead of creating a second one.
        mNotificationBuilder.setContentIntent(PendingIntent.getActivity(context,
                NOTIFICATION_ID,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return mNotificationBuilder.build();
    }

    public static void cancelPaymentReminder(Context context) {
        // Set first so an alarm that fires before it is removed is ignored.
        CANCELED = true;
        try {
            Intent intent = new Intent(context, PaymentReminderBroadcastReceiver.class);
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists instead of making
            // one. Matching ignores extras, so the intent built here still finds the scheduled
            // one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (pendingIntent != null && alarmManager != null) {
                alarmManager.cancel(pendingIntent);
                // Cancelling the PendingIntent as well as the alarm keeps a later FLAG_NO_CREATE
                // lookup from finding it.
                pendingIntent.cancel();
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService((Context.NOTIFICATION_SERVICE));
            // Removes a reminder that is already on screen, not just a pending one.
            notificationManager.cancel(NOTIFICATION_ID);
            Log.d(TAG, "cancelPaymentReminder - SUCCESS");
        } catch (Exception e) {
            Log.d(TAG, "cancelPaymentReminder - exception: " + e.getMessage());
        }

    }
}
