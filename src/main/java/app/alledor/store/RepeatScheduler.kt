/*
 * Schedules the repeat and stop alarms for a posted notification and stores the per-topic repeat
 * settings they depend on. scheduleRepeatNotification reads the interval, the maximum and current
 * repetition counts and the enabled flag through the getters, each of which looks up its
 * preference key in RepeatPrefKeys. It then sets exact RTC_WAKEUP alarms that deliver broadcasts
 * to RepeatModeReceiver. The current count is shared state: setCurrentReps and resetReps write it,
 * and a stored 0 is what makes scheduleRepeatNotification add the stop alarm. Every setting lives
 * in the default SharedPreferences under keys taken from string resources.
 */
package app.alledor.store

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import androidx.preference.PreferenceManager
import app.alledor.model.Topic
import com.telmenex.lordshellnotification.R
import com.telmenex.lordshellnotification.notifications.RepeatModeReceiver
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.min

object RepeatScheduler {
    /**
     * Sets up to two alarms: a repeat alarm one interval from now when repetition is enabled, and
     * a stop alarm when the current count reads 0. Both carry the channel id, title, content,
     * receive time and notification id as extras, so the receiver gets everything the notification
     * was built from.
     */
    fun scheduleRepeatNotification(context: Context, topic: Topic, title: String, content: String, timeReceived: Long, notificationId: Int){
        // Both settings must be above 0; since the getters default to 1, a topic whose settings
        // were never saved still passes this check.
        if (getIntervalMinutes(context, topic) > 0
            && getMaxReps(context, topic) > 0){
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Only the channel's id (its topic string) travels in the intent, under
            // "extra_channel_id".
            val channel = topic.getChannel(context)
            // Both alarms are made from this intent (the stop alarm from a copy). Only the action
            // differs, so the extras are identical in both.
            val intent = Intent(context, RepeatModeReceiver::class.java).apply {
                putExtra("extra_channel_id", channel.topic)
                putExtra("extra_title", title)
                putExtra("extra_content", content)
                putExtra("extra_time_received", timeReceived)
                putExtra("extra_notification_id", notificationId)
            }

            // Gates only the repeat alarm; the stop alarm below depends on the current count
            // alone, so it can be set even when repetition is disabled.
            if (isRepeatEnabled(context, topic)) {
                intent.action = "action_send_notification"
                // For example, 5 minutes gives 300000 ms.
                val intervalMillis = TimeUnit.MINUTES.toMillis(
                    getIntervalMinutes(
                        context,
                        topic
                    ).toLong()
                )
                val triggerTimeMillis: Long =
                    Calendar.getInstance().timeInMillis + intervalMillis
                val pendingIntent: PendingIntent
                // From Android 12 (S) a PendingIntent must state its mutability, hence
                // FLAG_MUTABLE there; older versions get FLAG_CANCEL_CURRENT alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Request code 4124 plus the notification id: with FLAG_CANCEL_CURRENT,
                    // scheduling a repeat replaces only the pending repeat alarm of the same
                    // notification id, not that of another notification.
                    pendingIntent = PendingIntent.getBroadcast(
                        context,
                        4124 + notificationId,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
                } else {
                    pendingIntent = PendingIntent.getBroadcast(
                        context,
                        4124 + notificationId,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                    )
                }
                // setExactAndAllowWhileIdle, available from API 23 (M), lets the alarm fire during
                // Doze idle; older versions use setExact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTimeMillis,
                        pendingIntent
                    )
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTimeMillis, pendingIntent)
                }
            }

            // Only a stored 0, as written by resetReps, triggers the stop alarm; an absent key
            // reads as 1 in getCurrentReps, so no stop alarm is set until something has written 0.
            if (getCurrentReps(context, topic) == 0) {
                // A copy, so setting the stop action leaves the repeat alarm's intent unchanged
                val stopIntent = Intent(intent).setAction("cancel_repeat_stop")
                var pendingIntent: PendingIntent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Request code 14592 keeps the stop alarm separate from the repeat alarm;
                    // adding the notification id keeps each notification's stop alarm apart.
                    pendingIntent = PendingIntent.getBroadcast(
                        context,
                        14592 + notificationId,
                        stopIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
                } else {
                    pendingIntent = PendingIntent.getBroadcast(
                        context,
                        14592 + notificationId,
                        stopIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                    )
                }
                val intervalMillis = TimeUnit.MINUTES.toMillis(getIntervalMinutes(context, topic).toLong())
                val triggerTimeCancelsRepeat = Calendar.getInstance().timeInMillis + intervalMillis
                // Stop time is one interval, then maxReps more intervals, less 2 seconds. With 5
                // minutes and 3 reps: 300000 + 3 × 300000 − 2000 = 1198000 ms, about 19 min 58 s
                // from now.
                val addedTrigger = (
                        triggerTimeCancelsRepeat
                                + intervalMillis * getMaxReps(context, topic)
                                - TimeUnit.SECONDS.toMillis(2))
                // The stop alarm fires no later than minute 50 of the current (or next) hour
                val maxReceiverAlarm = Calendar.getInstance()
                // Only the minute is set, so seconds and milliseconds keep the current time's
                // values.
                maxReceiverAlarm[Calendar.MINUTE] = 50
                // At 10:55, 10:50 of the current hour is already past, so one hour is added and
                // the cap becomes 11:50; at 10:20 the cap stays 10:50.
                if (maxReceiverAlarm.before(Calendar.getInstance())) maxReceiverAlarm.add(
                    Calendar.HOUR,
                    1
                )
                // The earlier time wins. Starting at 10:40 with 5 minutes and 3 reps, the computed
                // time is about 10:59:58, so the 10:50 cap is used; starting at 10:20, 10:39:58
                // comes first and is used.
                val finalTriggerTime = min(addedTrigger, maxReceiverAlarm.timeInMillis)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        finalTriggerTime,
                        pendingIntent
                    )
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, finalTriggerTime, pendingIntent)
                }
            }
        }
    }

    /**
     * Reads the stored repetition count for the topic; an absent key gives 1.
     */
    fun getCurrentReps(context: Context, topic: Topic): Int {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val repsKey = RepeatPrefKeys.getCurrentRepsKey(context, topic)
        // getInt throws ClassCastException when the key holds a non-Int value; the catch turns
        // that, like any other exception, into the same default of 1.
        return try {
            prefs.getInt(repsKey, 1)
        } catch (e: Exception) {
            1
        }
    }

    /**
     * Minutes between repeats; absent or unreadable values give 1, as in getCurrentReps.
     */
    fun getIntervalMinutes(context: Context, topic: Topic): Int {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val intervalsKey = RepeatPrefKeys.getIntervalsKey(context, topic)
        return try {
            prefs.getInt(intervalsKey, 1)
        } catch (e: Exception) {
            1
        }
    }

    /**
     * Maximum repetitions; absent or unreadable values give 1, the same fallback as the other
     * getters.
     */
    fun getMaxReps(context: Context, topic: Topic): Int {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val maxRepsKey = RepeatPrefKeys.getMaxRepsKey(context, topic)
        return try {
            prefs.getInt(maxRepsKey, 1)
        } catch (e: Exception) {
            1
        }
    }

    /**
     * A 0 interval or maximum forces false whatever the stored flag says; otherwise the flag is
     * returned, false when it was never saved. Both getters default to 1, so for a topic with no
     * saved settings the flag alone decides.
     */
    fun isRepeatEnabled(context: Context, topic: Topic): Boolean {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val enabledKey = RepeatPrefKeys.getEnabledKey(context, topic)
        if (getMaxReps(context, topic) == 0 || getIntervalMinutes(context, topic) == 0) {
            return false
        } else {
            return prefs.getBoolean(enabledKey, false)
        }
    }

    fun hasRepsRemaining(context: Context, topic: Topic): Boolean {
        // Strict comparison: with current 2 and max 3 this is true, with 3 and 3 false. With
        // neither key saved, both default to 1, so the result is false.
        return getCurrentReps(context, topic) < getMaxReps(context, topic)
    }

    fun resetReps(context: Context, topic: Topic) {
        // Writing 0 rather than removing the key matters: an absent key reads as 1, while 0 is the
        // value that lets scheduleRepeatNotification add the stop alarm.
        setCurrentReps(context, topic, 0)
    }

    fun setCurrentReps(context: Context, topic: Topic, value: Int) {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val key = RepeatPrefKeys.getCurrentRepsKey(context, topic)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value.
        prefs.edit().putInt(key, value).apply()
    }

    /**
     * These wrappers expose the same keys RepeatPrefKeys builds, so outside code can read or write
     * the very entries the getters use.
     */
    fun getRepeatEnabledKey(context: Context, topic: Topic) = RepeatPrefKeys.getEnabledKey(context, topic)

    // The reps field is the max reps (1..60) that getMaxReps reads back
    fun getRepsKey(context: Context, topic: Topic) = RepeatPrefKeys.getMaxRepsKey(context, topic)

    fun getIntervalsKey(context: Context, topic: Topic) = RepeatPrefKeys.getIntervalsKey(context, topic)

    /**
     * Maps every Topic to the string resource holding each of its four preference keys; each when
     * lists all ten topics with no else, so adding a Topic breaks compilation until every function
     * has a key for it.
     */
    object RepeatPrefKeys {
        fun getCurrentRepsKey(context: Context, topic: Topic): String {
            val resources: Resources = context.resources
            return when (topic) {
                Topic.HELL_EVENT_SOURCE -> resources.getString(R.string.pref_key_repeat_hell_event_sources_current_reps)
                Topic.CHAOS_DRAGON -> resources.getString(R.string.pref_key_repeat_chaos_dragon_current_reps)
                Topic.WATCHER -> resources.getString(R.string.pref_key_repeat_watcher_current_reps)
                Topic.BRIGHT_ORB -> resources.getString(R.string.pref_key_repeat_bright_orb_current_reps)
                Topic.BRILLIANT_ORB -> resources.getString(R.string.pref_key_repeat_brilliant_orb_current_reps)
                Topic.CHAOS_CORE -> resources.getString(R.string.pref_key_repeat_chaos_core_current_reps)
                Topic.ANCIENT_CORE -> resources.getString(R.string.pref_key_repeat_ancient_core_current_reps)
                Topic.DAILY_CHAOS_DRAGON -> resources.getString(R.string.pref_key_repeat_daily_chaos_dragon_current_reps)
                Topic.DAILY_BRILLIANT_ORB -> resources.getString(R.string.pref_key_repeat_daily_brilliant_orb_current_reps)
                Topic.DAILY_MONSTER_ITEMS -> resources.getString(R.string.pref_key_repeat_daily_monster_items_current_reps)
            }
        }

        // Key of the interval in minutes read by getIntervalMinutes and used for both the repeat
        // delay and the stop-time sum.
        fun getIntervalsKey(context: Context, topic: Topic): String {
            val resources: Resources = context.resources
            return when (topic) {
                Topic.HELL_EVENT_SOURCE -> resources.getString(R.string.pref_key_repeat_hell_event_sources_intervals)
                Topic.CHAOS_DRAGON -> resources.getString(R.string.pref_key_repeat_chaos_dragon_intervals)
                Topic.WATCHER -> resources.getString(R.string.pref_key_repeat_watcher_intervals)
                Topic.BRIGHT_ORB -> resources.getString(R.string.pref_key_repeat_bright_orb_intervals)
                Topic.BRILLIANT_ORB -> resources.getString(R.string.pref_key_repeat_brilliant_orb_intervals)
                Topic.CHAOS_CORE -> resources.getString(R.string.pref_key_repeat_chaos_core_intervals)
                Topic.ANCIENT_CORE -> resources.getString(R.string.pref_key_repeat_ancient_core_intervals)
                Topic.DAILY_CHAOS_DRAGON -> resources.getString(R.string.pref_key_repeat_daily_chaos_dragon_intervals)
                Topic.DAILY_BRILLIANT_ORB -> resources.getString(R.string.pref_key_repeat_daily_brilliant_orb_intervals)
                Topic.DAILY_MONSTER_ITEMS -> resources.getString(R.string.pref_key_repeat_daily_monster_items_intervals)
            }
        }

        fun getMaxRepsKey(context: Context, topic: Topic): String {
            val resources: Resources = context.resources
            return when (topic) {
                Topic.HELL_EVENT_SOURCE -> resources.getString(R.string.pref_key_repeat_hell_event_sources_max_reps)
                Topic.CHAOS_DRAGON -> resources.getString(R.string.pref_key_repeat_chaos_dragon_max_reps)
                Topic.WATCHER -> resources.getString(R.string.pref_key_repeat_watcher_max_reps)
                Topic.BRIGHT_ORB -> resources.getString(R.string.pref_key_repeat_bright_orb_max_reps)
                Topic.BRILLIANT_ORB -> resources.getString(R.string.pref_key_repeat_brilliant_orb_max_reps)
                Topic.CHAOS_CORE -> resources.getString(R.string.pref_key_repeat_chaos_core_max_reps)
                Topic.ANCIENT_CORE -> resources.getString(R.string.pref_key_repeat_ancient_core_max_reps)
                Topic.DAILY_CHAOS_DRAGON -> resources.getString(R.string.pref_key_repeat_daily_chaos_dragon_max_reps)
                Topic.DAILY_BRILLIANT_ORB -> resources.getString(R.string.pref_key_repeat_daily_brilliant_orb_max_reps)
                Topic.DAILY_MONSTER_ITEMS -> resources.getString(R.string.pref_key_repeat_daily_monster_items_max_reps)
            }
        }

        // Key of the boolean flag read by isRepeatEnabled; it has no effect while the interval or
        // maximum is 0.
        fun getEnabledKey(context: Context, topic: Topic): String {
            val resources: Resources = context.resources
            return when (topic) {
                Topic.HELL_EVENT_SOURCE -> resources.getString(R.string.pref_key_repeat_hell_event_sources_enabled)
                Topic.CHAOS_DRAGON -> resources.getString(R.string.pref_key_repeat_chaos_dragon_enabled)
                Topic.WATCHER -> resources.getString(R.string.pref_key_repeat_watcher_enabled)
                Topic.BRIGHT_ORB -> resources.getString(R.string.pref_key_repeat_bright_orb_enabled)
                Topic.BRILLIANT_ORB -> resources.getString(R.string.pref_key_repeat_brilliant_orb_enabled)
                Topic.CHAOS_CORE -> resources.getString(R.string.pref_key_repeat_chaos_core_enabled)
                Topic.ANCIENT_CORE -> resources.getString(R.string.pref_key_repeat_ancient_core_enabled)
                Topic.DAILY_CHAOS_DRAGON -> resources.getString(R.string.pref_key_repeat_daily_chaos_dragon_enabled)
                Topic.DAILY_BRILLIANT_ORB -> resources.getString(R.string.pref_key_repeat_daily_brilliant_orb_enabled)
                Topic.DAILY_MONSTER_ITEMS -> resources.getString(R.string.pref_key_repeat_daily_monster_items_enabled)
            }
        }
    }
}
