/*
 * Drives localNotification the way the game would, then acts as the system. It points
 * UnityPlayer.currentActivity at a Robolectric activity and schedules one notification from system
 * properties, optionally cancelling afterwards. Then it fires every pending alarm and prints each
 * alarm and each notification that results.
 */
package com.example.pelmelia.patchy.sunamachiharayama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Plays the game's part, as its C# script does, then the system's: see the README. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // The plug-in reads this static field, so it has to be set before the first send.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        // Defaults apply when a property is unset; a non-numeric seconds or key makes parseInt
        // throw before anything is scheduled.
        new localNotification().sendNotification(System.getProperty("message", "Stamina is full"),
                Integer.parseInt(System.getProperty("seconds", "60")),
                Integer.parseInt(System.getProperty("key", "36283")));
        // Boolean.getBoolean is true only when the property cancel is set to the text true, in any
        // letter case.
        if (Boolean.getBoolean("cancel")) {
            new localNotification().cancelLocalNotification();
        }

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            System.out.println("alarm: key " + shadowOf(alarm.operation).getRequestCode() + ", "
                    + (alarm.getTriggerAtMs() - now) / 1000 + " s ahead");
            alarms.fireAlarm(alarm);
        }
        // Fired alarms deliver their broadcasts through the main looper; idling it runs them so
        // their notifications are posted before they are read below.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            Notification n = shown.getNotification();
            System.out.println("notification: id " + shown.getId()
                    + ", title " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ", text " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + ", tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().flattenToString());
        }
    }
}
