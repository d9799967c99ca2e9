/*
 * Registers one high-importance channel with the ready id, on Android O and later. The channel has
 * lights, vibration, a custom sound and Do Not Disturb bypass.
 */
package se.vellador.pinchos.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import se.vellador.pinchos.R;

/**
 * Creates notification channel to allow user specific notification behaviour
 */
public class NotificationChannels {

    public static final String READY_CHANNEL = "ready";

    public static void create(Context context) {

        // Notification channels exist only from API 26, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final NotificationChannel ready = new NotificationChannel(READY_CHANNEL, "Pickup order", NotificationManager.IMPORTANCE_HIGH);
            ready.enableLights(true);
            ready.enableVibration(true);
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    .build();
            // The sound URI points at the app's own raw resource, built from the package name and
            // the resource id.
            ready.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.cheering_single), audioAttributes);
            ready.setDescription("Order is ready for pickup");
            ready.setImportance(NotificationManager.IMPORTANCE_HIGH);
            ready.setBypassDnd(true);

            final NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null) {
                // Creating a channel again with an existing id does not change its sound,
                // importance or vibration. Changes made here therefore reach only fresh installs
                // or a new channel id.
                manager.createNotificationChannel(ready);
            }

        }

    }

}
