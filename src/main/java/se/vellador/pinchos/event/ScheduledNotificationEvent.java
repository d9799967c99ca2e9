/*
 * Bundles a PendingIntent, the AlarmManager to schedule it with and a delay value. All three
 * fields are public and not final, so any holder can change them after the event is created.
 */
package se.vellador.pinchos.event;

import android.app.AlarmManager;
import android.app.PendingIntent;

public class ScheduledNotificationEvent {

    public PendingIntent pendingIntent;
    public AlarmManager alarmManager;
    public long delayMillis;

    public ScheduledNotificationEvent(PendingIntent pendingIntent, AlarmManager alarmManager, long delayMillis) {
        this.pendingIntent = pendingIntent;
        this.alarmManager = alarmManager;
        this.delayMillis = delayMillis;
    }
}
