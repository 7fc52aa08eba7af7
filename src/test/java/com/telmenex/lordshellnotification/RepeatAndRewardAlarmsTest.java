/*
 * Robolectric tests of the alarms behind notifications. A repeating watcher push schedules a
 * repost alarm and a stop alarm. The tests fire these alarms through the shadow AlarmManager, or
 * send the notification's cancel action or delete intent, and then check the reposted
 * notification, the current rep count in preferences and which alarms remain. They also broadcast
 * straight to RewardExpiryAlarmsReceiver to check the ad reward notification, and send a locked
 * boot broadcast to check that the reward alarms are rebuilt from the stored expiry.
 */
package com.telmenex.lordshellnotification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.telmenex.lordshellnotification.receivers.RewardExpiryAlarmsReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.telmenex.lordshellnotification.PushMessageTest.alarm;
import static com.telmenex.lordshellnotification.PushMessageTest.push;
import static com.telmenex.lordshellnotification.PushMessageTest.text;
import static com.telmenex.lordshellnotification.PushMessageTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repeat alarm, a swiped notification, the reward expiry alarm and a reboot. */
@RunWith(RobolectricTestRunner.class)
public class RepeatAndRewardAlarmsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** A push for the watcher topic with repeat on, as the push handler posts it: notification 24. */
    private Notification pushRepeating(int maxReps) {
        // Turns on repeat for watcher with an interval of 2 and the given maximum. Both needs then
        // appear in the text.
        prefs.edit().putBoolean("key_watcher", true)
                .putBoolean(app.getString(R.string.pref_key_repeat_watcher_enabled), true)
                .putInt(app.getString(R.string.pref_key_repeat_watcher_max_reps), maxReps)
                .putInt(app.getString(R.string.pref_key_repeat_watcher_intervals), 2).apply();
        push("token", "watcher", "needs", "building hunting");
        return shadowOf(manager).getNotification(24);
    }

    private void fire(String action) {
        // Fires the first alarm with this action, then drains the main looper so the receiver's
        // work, such as a repost, is done before the assertions.
        alarms.fireAlarm(alarm(alarms.getScheduledAlarms(), action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int currentReps() {
        // Returns -1 when no count is stored.
        return prefs.getInt(app.getString(R.string.pref_key_repeat_watcher_current_reps), -1);
    }

    @Test
    public void repeatAlarmRepostsUntilMaxRepsThenResets() {
        Notification first = pushRepeating(2);

        // First firing with a maximum of 2: a new notification object with the same title and text
        // is posted, the count goes to 1, the cancel action stays, and the next repost is
        // scheduled.
        fire("action_send_notification");
        Notification second = shadowOf(manager).getNotification(24);
        assertNotSame(first, second);
        assertEquals(title(first), title(second));
        assertEquals("Building & Hunting", text(second));
        assertEquals(1, currentReps());
        assertEquals(1, second.actions.length);
        assertNotNull(alarm(alarms.getScheduledAlarms(), "action_send_notification"));

        // Second firing reaches the maximum: the last post has no actions, the count returns to 0
        // and no repost alarm remains.
        fire("action_send_notification");
        Notification last = shadowOf(manager).getNotification(24);
        assertNotSame(second, last);
        assertNull(last.actions);
        assertEquals(0, currentReps());
        assertNull(alarm(alarms.getScheduledAlarms(), "action_send_notification"));
    }

    @Test
    public void cancelRepeatStopAndSwipeCancelTheAlarms() throws Exception {
        // the notification's cancel-repeat action, after one rep: the count starts over
        pushRepeating(3);
        fire("action_send_notification");
        assertEquals(1, currentReps());
        // actions[0] is cancel repeat. Sending it removes the notification, clears every alarm and
        // resets the count, even though one rep has already run.
        shadowOf(manager).getNotification(24).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, currentReps());

        // the stop alarm, after one rep
        pushRepeating(3);
        // A new push starts a new cycle, and firing the stop alarm then ends it with no alarms
        // left.
        fire("action_send_notification");
        fire("cancel_repeat_stop");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, currentReps());

        // swiped away
        pushRepeating(3);
        // The delete intent runs as it would when the user swipes the notification away. It
        // removes the notification and the alarms.
        shadowOf(manager).getNotification(24).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private List<ShadowAlarmManager.ScheduledAlarm> repeatAlarms() {
        // Keeps only the repost alarms, so the stop alarms are not counted.
        List<ShadowAlarmManager.ScheduledAlarm> repeats = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if ("action_send_notification".equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                repeats.add(scheduled);
            }
        }
        return repeats;
    }

    @Test
    public void hourlyAndHellNotificationsOfOnePushEachRepeat() throws Exception {
        // The hourly notification (345) is for the event source whatever the push's tokens; the
        // event source topic needs VIP
        prefs.edit().putBoolean("is_vip_key", true).putBoolean("key_hell_event_source", true)
                .putBoolean(app.getString(R.string.pref_key_repeat_hell_event_sources_enabled), true)
                .putInt(app.getString(R.string.pref_key_repeat_hell_event_sources_max_reps), 3).apply();
        // With VIP on and both topics repeating, one push posts 24 and 345, each with its own
        // repost alarm. Firing both replaces both notifications.
        Notification hell = pushRepeating(3);
        Notification hourly = shadowOf(manager).getNotification(345);

        List<ShadowAlarmManager.ScheduledAlarm> repeats = repeatAlarms();
        assertEquals(2, repeats.size());
        for (ShadowAlarmManager.ScheduledAlarm repeat : repeats) alarms.fireAlarm(repeat);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(hell, shadowOf(manager).getNotification(24));
        assertNotSame(hourly, shadowOf(manager).getNotification(345));

        // the older notification's cancel-repeat action ends its own repeat only
        pushRepeating(3);
        // Cancelling 345 removes that notification and its repost. The repost that remains is told
        // apart by extra_notification_id 24.
        shadowOf(manager).getNotification(345).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(345));
        assertNotNull(shadowOf(manager).getNotification(24));
        repeats = repeatAlarms();
        assertEquals(1, repeats.size());
        assertEquals(24, shadowOf(repeats.get(0).operation).getSavedIntent().getIntExtra("extra_notification_id", 0));
    }

    private void expiryAlarm(String action) {
        // Broadcasts straight to the receiver class, with or without an action, and idles the
        // looper so the receiver's work finishes.
        Intent intent = new Intent(app, RewardExpiryAlarmsReceiver.class);
        if (action != null) intent.setAction(action);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardExpiryAlarmNotifiesUsersWithoutVip() {
        // Notification 17 on the ad_reward channel first shows the expiring text; then the same id
        // is replaced with the expired text.
        expiryAlarm("reward_expiring");
        Notification expiring = shadowOf(manager).getNotification(17);
        assertEquals(app.getString(R.string.notification_ad_reward_title), title(expiring));
        assertEquals(app.getString(R.string.notification_ad_reward_expiring), text(expiring));
        assertEquals("ad_reward", expiring.getChannelId());
        expiryAlarm("reward_expired");
        assertEquals(app.getString(R.string.notification_ad_reward_expired),
                text(shadowOf(manager).getNotification(17)));

        // After clearing, an unknown action, a missing action and an expiry while VIP is set each
        // post nothing.
        manager.cancelAll();
        expiryAlarm("other");
        expiryAlarm(null);
        prefs.edit().putBoolean("is_vip_key", true).apply();
        expiryAlarm("reward_expired");
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void rebootReschedulesTheRewardExpiryAlarms() {
        // Expiry is three days ahead. The expiring alarm should fire at expiry minus one day, two
        // days from now, and the expired alarm exactly at expiry.
        long expiry = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3);
        prefs.edit().putLong("ad_reward_expiry_time", expiry).apply();

        // ACTION_LOCKED_BOOT_COMPLETED is the boot broadcast sent before the user unlocks the
        // device. The expiry read back from preferences sets both alarms.
        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(expiry - TimeUnit.DAYS.toMillis(1), alarm(scheduled, "reward_expiring").triggerAtTime);
        assertEquals(expiry, alarm(scheduled, "reward_expired").triggerAtTime);
    }
}
