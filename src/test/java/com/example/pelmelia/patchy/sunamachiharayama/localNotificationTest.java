/*
 * Tests localNotification under Robolectric by scheduling through sendNotification, firing the
 * alarms as the system would, and reading back the posted notifications. setUp gives each test a
 * fresh activity in UnityPlayer.currentActivity plus handles on the shadow alarm manager and the
 * notification manager. sendAll, fireAll and shownIds wrap those three steps. The cases cover a
 * later send replacing an alarm with the same key, what an empty message does, and which keys
 * cancelLocalNotification reaches.
 */
package com.example.pelmelia.patchy.sunamachiharayama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class localNotificationTest {

    /**
     * Keys the tests expect cancelLocalNotification and an empty message to clear; OTHER_KEY lies
     * outside them to show what those leave alone.
     */
    private static final int[] FIXED_KEYS = {36283, 36284, 37548, 36020, 37549, 36021};
    private static final int OTHER_KEY = 12345;

    private Context context;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Set before any send, since the plug-in takes its context from this field.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        context = UnityPlayer.currentActivity.getApplicationContext();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void sendAll(String message, int... keys) {
        for (int key : keys) {
            new localNotification().sendNotification(message, 60, key);
        }
    }

    /** Fires every scheduled alarm, as the system does when its time comes. */
    private void fireAll() {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        // Without idling, the broadcasts sent by the fired alarms would not have run yet and no
        // notification would be active.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> shownIds() {
        List<Integer> ids = new ArrayList<>();
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            ids.add(shown.getId());
        }
        return ids;
    }

    @Test
    public void sendNotificationSchedulesAnAlarmThatShowsTheMessage() {
        long now = System.currentTimeMillis();
        new localNotification().sendNotification("first", 30, 36283);
        // Same key as the line before, so this send is expected to replace the first alarm: one
        // alarm remains, due in 60 s rather than 30, showing the second message.
        new localNotification().sendNotification("Stamina is full", 60, 36283);

        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Allows 1000 ms either way for time spent between reading now and scheduling.
        assertEquals(60000, alarm.getTriggerAtMs() - now, 1000);
        assertEquals(36283, shadowOf(alarm.operation).getRequestCode());

        fireAll();
        Notification shown = shadowOf(notifications).getNotification(36283);
        assertEquals("Stamina is full", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotEquals(0, shown.getSmallIcon().getResId());
        assertEquals(context.getApplicationInfo().icon, shown.getSmallIcon().getResId());
        // Auto-cancel must be set so a tap dismisses the notification.
        assertNotEquals(0, shown.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(new ComponentName("pelmelia.Patchy.SunamachiHarayama",
                        "net.app_c.cloud.unity.player.AppCCloudPlayerProxyActivity"),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void anEmptyMessageClearsTheFixedIdsAndPostsNothing() {
        sendAll("shown", FIXED_KEYS);
        fireAll();
        assertEquals(FIXED_KEYS.length, shownIds().size());

        // The empty message is sent under OTHER_KEY, yet afterwards none of the six fixed ids is
        // shown and nothing for OTHER_KEY was posted.
        sendAll("", OTHER_KEY);
        fireAll();
        assertEquals(Arrays.asList(), shownIds());
    }

    @Test
    public void cancelLocalNotificationClearsOnlyTheFixedKeys() {
        sendAll("shown", FIXED_KEYS);
        sendAll("shown", OTHER_KEY);
        fireAll();
        // Re-sending after firing leaves every key with both a shown notification and a pending
        // alarm, so the cancel below is checked against both.
        sendAll("pending", FIXED_KEYS);
        sendAll("pending", OTHER_KEY);

        new localNotification().cancelLocalNotification();

        List<ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(OTHER_KEY, shadowOf(left.get(0).operation).getRequestCode());
        assertEquals(Arrays.asList(OTHER_KEY), shownIds());
    }
}
