/*
 * Robolectric tests of how FirebaseReceiver turns push data into notifications. Each test first
 * writes the topic switches, repeat settings and unlock state into the default preferences,
 * because the receiver reads them there. It then calls push() and looks up the posted notification
 * by its id. Hell topics arrive under token and needs and post notification 24; the event source
 * posts 345; daily topics arrive under daily_token and daily_needs and post 33. The static helpers
 * push, title, text and alarm are reused by RepeatAndRewardAlarmsTest.
 */
package com.telmenex.lordshellnotification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.telmenex.lordshellnotification.firebase.FirebaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message delivered to FirebaseReceiver, as the messaging client does. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /**
     * Takes alternating key and value words. With an odd count, the last key has no value and
     * words[i + 1] throws ArrayIndexOutOfBoundsException.
     */
    static void push(String... words) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < words.length; i += 2) data.put(words[i], words[i + 1]);
        // A new service is created for every push, so only preferences, notifications and alarms
        // carry over between pushes. The message time is fixed, and the hell test expects the
        // notification's when to be this value times 1000 (1_700_000_000 → 1_700_000_000_000).
        Robolectric.buildService(FirebaseReceiver.class).create().get()
                .onMessageReceived(new RemoteMessage(data, 1_700_000_000L));
    }

    private Notification posted(int id) {
        // Fails and names the id when nothing was posted under it.
        Notification notification = shadowOf(manager).getNotification(id);
        assertNotNull("notification " + id, notification);
        // The system drops a notification whose channel does not exist (API 26+)
        assertNotNull(notification.getChannelId(), manager.getNotificationChannel(notification.getChannelId()));
        return notification;
    }

    static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void unlock() {
        // An ad reward expiry one minute ahead. The tests use it to unlock the VIP-only topics and
        // the research need.
        prefs.edit().putLong("ad_reward_expiry_time", System.currentTimeMillis() + 60_000).apply();
    }

    private void installSharingApp() {
        // Installs a package with a launcher activity, so the package manager can resolve its main
        // intent. The hell test expects the share action once this app is present.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.igg.android.wegamers";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = info.packageName;
        main.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), main);
    }

    @Test
    public void hellMessagePostsHourlyAndHellNotifications() {
        unlock();
        prefs.edit().putBoolean("key_hell_event_source", true).putBoolean("key_watcher", true)
                .putBoolean("key_orb_bright", true)
                // merge is off for both hell topics, but on for the event source
                .putBoolean("key_watcher_merge", false).putBoolean("key_bright_orb_merge", false)
                .putInt(app.getString(R.string.pref_key_repeat_watcher_current_reps), 3).apply();
        installSharingApp();

        // One push names the event source and both hell topics. The hell notification joins both
        // topic names in its title; the hourly notification lists all three needs, merge included.
        push("token", "hell_event_source watcher orb_bright", "needs", "building hunting merge");

        Notification hell = posted(24);
        assertEquals("Coming up: Bright Orb & Watcher", title(hell));
        assertEquals("Building & Hunting", text(hell));
        assertEquals("channel_topic_orb_bright_new", hell.getChannelId());
        assertEquals(1_700_000_000_000L, hell.when);
        assertNotNull(hell.deleteIntent);
        assertEquals(app.getString(R.string.menu_share), hell.actions[0].title.toString());
        Notification hourly = posted(345);
        assertEquals("Coming up: Hell event sources", title(hourly));
        assertEquals("Building, Hunting & Merge", text(hourly));
        assertEquals("channel_topic_hell_event_source", hourly.getChannelId());
        // Posting the new push set the watcher's current repeat count from 3 back to 0.
        assertEquals(0, prefs.getInt(app.getString(R.string.pref_key_repeat_watcher_current_reps), -1));
    }

    @Test
    public void messagesThatPostNothing() {
        prefs.edit().putBoolean("key_hell_event_source", true).putBoolean("key_watcher", true).apply();

        // a topic not switched on, and a VIP-only topic without VIP or a reward
        push("token", "hell_event_source chaos", "needs", "building");
        // size() counts the notifications posted so far, so each push here must add nothing.
        assertEquals(0, shadowOf(manager).size());

        // "cancel" in needs drops the message
        push("token", "watcher", "needs", "building cancel");
        assertEquals(0, shadowOf(manager).size());

        // no requirement left: research needs VIP or a reward
        push("token", "watcher", "needs", "research");
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void dailyMessagePostsDailyNotification() {
        // VIP is on and the chaos dragon daily topic is switched on. The daily needs carry a
        // _daily suffix, which the title drops and then joins with &.
        prefs.edit().putBoolean("is_vip_key", true).putBoolean("key_daily_chaos_dragon", true).apply();

        push("daily_token", "daily_chaos", "daily_needs", "research_daily training_daily");

        Notification daily = posted(33);
        assertEquals("Daily event: Research & Training", title(daily));
        assertEquals("Chaos Dragon", text(daily));
        assertEquals("channel_topic_daily_chaos_dragon", daily.getChannelId());
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void dailyTitleJoinsOnlyTheShownRequirements() {
        unlock();
        prefs.edit().putBoolean("key_daily_chaos_dragon", true).apply();

        // Only needs ending in _daily appear in the daily title, so merge is left out.
        push("daily_token", "daily_chaos", "daily_needs", "merge training_daily");
        assertEquals("Daily event: Training", title(posted(33)));

        push("daily_token", "daily_chaos", "daily_needs", "building research_daily hunting training_daily");
        // building and hunting are left out as well. The second push replaces the title of
        // notification 33.
        assertEquals("Daily event: Research & Training", title(posted(33)));
    }

    @Test
    public void researchNeedsVipOrReward() {
        prefs.edit().putBoolean("key_watcher", true).apply();
        // Without an unlock, research is dropped and the notification still posts with the need
        // that is left. After the unlock, research comes first, in the order the push gave.
        push("token", "watcher", "needs", "research building");
        assertEquals("Building", text(posted(24)));

        unlock();
        push("token", "watcher", "needs", "research building");
        assertEquals("Research & Building", text(posted(24)));
    }

    @Test
    public void repeatOnSchedulesAlarmsAndAddsCancelAction() {
        // Repeat is on for watcher, with at most 3 reps and an interval of 5. The trigger check
        // below shows the interval is counted in minutes.
        prefs.edit().putBoolean("key_watcher", true)
                .putBoolean(app.getString(R.string.pref_key_repeat_watcher_enabled), true)
                .putInt(app.getString(R.string.pref_key_repeat_watcher_max_reps), 3)
                .putInt(app.getString(R.string.pref_key_repeat_watcher_intervals), 5).apply();
        long now = System.currentTimeMillis();

        push("token", "watcher", "needs", "building");

        Notification hell = posted(24);
        // Repeat adds a cancel-repeat action. No sharing app is installed here, so no share action
        // appears and this is the only action.
        assertEquals(1, hell.actions.length);
        assertEquals(app.getString(R.string.notification_cancel_repeat), hell.actions[0].title.toString());
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Two alarms are set: the next repost and a stop alarm.
        assertEquals(2, alarms.size());
        ShadowAlarmManager.ScheduledAlarm repeat = alarm(alarms, "action_send_notification");
        // The repost alarm carries id 24, so it reposts the same notification.
        assertEquals(24, shadowOf(repeat.operation).getSavedIntent().getIntExtra("extra_notification_id", 0));
        // Expected trigger is now + 5 × 60_000 = 300_000 ms, with 10 s allowed for the time the
        // push takes.
        assertTrue(Math.abs(repeat.triggerAtTime - now - 5 * 60_000) < 10_000);
        assertNotNull(alarm(alarms, "cancel_repeat_stop"));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent wraps an intent with this action.
     * Returns null when there is none, and the tests use that null to mean no such alarm is set.
     */
    static ShadowAlarmManager.ScheduledAlarm alarm(List<ShadowAlarmManager.ScheduledAlarm> alarms, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }
}
