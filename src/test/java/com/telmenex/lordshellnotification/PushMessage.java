package com.telmenex.lordshellnotification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.telmenex.lordshellnotification.firebase.FirebaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The README's push command (not part of the test suite): delivers one push message, its data
 * given as -Dpush.data="token=watcher orb_bright,needs=building hunting", to FirebaseReceiver and
 * prints the notifications posted. -Dpush.prefs="key_watcher=true,..." gives the settings the
 * user saved in the app beforehand (true/false, whole numbers; numbers past int range are longs).
 * The unlock state (VIP, ad reward) is the app's own to grant: those keys are not taken.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessage {
    @Test
    public void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (Map.Entry<String, String> pref : pairs(System.getProperty("push.prefs", "")).entrySet()) {
            String value = pref.getValue();
            if (pref.getKey().equals("is_vip_key") || pref.getKey().equals("ad_reward_expiry_time")) {
                System.out.println("not taken (unlocked only by a purchase or an ad): " + pref.getKey());
                continue;
            }
            // Only the exact lowercase words are booleans; anything else must parse as a long, or
            // the run fails with NumberFormatException.
            if (value.equals("true") || value.equals("false")) {
                editor.putBoolean(pref.getKey(), Boolean.parseBoolean(value));
            } else {
                long number = Long.parseLong(value);
                // Example: 5 is stored as int, 3000000000 as long, since casting it to int changes
                // its value.
                if (number == (int) number) editor.putInt(pref.getKey(), (int) number);
                else editor.putLong(pref.getKey(), number);
            }
        }
        editor.apply();

        Map<String, String> data = pairs(System.getProperty("push.data", ""));
        System.out.println("push data: " + data);
        // Built through Robolectric, so the receiver runs with an application context.
        Robolectric.buildService(FirebaseReceiver.class).create().get()
                .onMessageReceived(new RemoteMessage(data, System.currentTimeMillis()));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Lists what the receiver posted during the call; none prints a line saying so.
        StatusBarNotification[] posted = manager.getActiveNotifications();
        if (posted.length == 0) System.out.println("no notification posted");
        for (StatusBarNotification sbn : posted) {
            Notification n = sbn.getNotification();
            System.out.println("notification " + sbn.getId() + " (channel " + n.getChannelId() + ")");
            System.out.println("  title: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
            System.out.println("  text: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            StringBuilder actions = new StringBuilder();
            if (n.actions != null) {
                for (Notification.Action action : n.actions) {
                    actions.append(actions.length() > 0 ? ", " : "").append(action.title);
                }
            }
            System.out.println("  actions: " + (actions.length() > 0 ? actions : "none"));
        }
    }

    /** "a=x y,b=z" -> {a: "x y", b: "z"} */
    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split(",")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs without '=' or with an empty key; keys and values are trimmed,
            // and an empty property gives an empty map.
            if (eq > 0) map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        return map;
    }
}
