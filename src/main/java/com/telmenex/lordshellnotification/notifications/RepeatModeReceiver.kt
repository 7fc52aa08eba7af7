package com.telmenex.lordshellnotification.notifications

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.alledor.model.Topic
import app.alledor.store.NotifyChannel
import app.alledor.store.RepeatScheduler
import timber.log.Timber
import java.util.Calendar

/**
 * Handles the repeat alarm, the cancel-snooze tap and the stop broadcast. Every action other than
 * "action_send_notification" cancels both repeat alarms of its notification; the tap and the stop
 * broadcast also reset the topic's rep count.
 */
class RepeatModeReceiver : BroadcastReceiver() {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context, repeatIntent: Intent?) {
        Timber.d("onReceive ${repeatIntent?.action}")
        // A null intent or a missing extra falls back to an empty channel id, id 0, empty text and
        // the current time.
        val channelId: String = repeatIntent?.getStringExtra("extra_channel_id") ?: ""
        val notificationId: Int = repeatIntent?.getIntExtra("extra_notification_id", 0) ?: 0
        val title: String = repeatIntent?.getStringExtra("extra_title") ?: ""
        val content: String = repeatIntent?.getStringExtra("extra_content") ?: ""
        val timeReceived: Long = repeatIntent?.getLongExtra("extra_time_received", Calendar.getInstance().timeInMillis) ?: Calendar.getInstance().timeInMillis
        val channel: NotifyChannel = getChannel(channelId)
        val topic: Topic = getTopic(channel)

        // The request codes 4124 and 14592 plus the notification id and the actions must match
        // the ones the alarms were scheduled with, or cancel() matches no pending alarm and
        // repeats keep firing.
        fun cancelRepeatAlarms() {
            Timber.d("Cancel Repeat Alarms")
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, RepeatModeReceiver::class.java)
            intent.action = "action_send_notification"
            val repeatPendingIntent: PendingIntent
                    = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(context, 4124 + notificationId, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
            } else {
                PendingIntent.getBroadcast(context, 4124 + notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            }
            alarmManager.cancel(repeatPendingIntent)

            val stopRepeatIntent = Intent(context, RepeatModeReceiver::class.java)
            stopRepeatIntent.action = "cancel_repeat_stop"
            val stopRepeatPendingIntent: PendingIntent
                    = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(context, 14592 + notificationId, stopRepeatIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
            } else {
                PendingIntent.getBroadcast(context, 14592 + notificationId, stopRepeatIntent, PendingIntent.FLAG_CANCEL_CURRENT)
            }
            alarmManager.cancel(stopRepeatPendingIntent)
        }

        // A null intent has no action, so it lands in the else branch and only cancels alarms.
        when (repeatIntent?.action) {
            "action_send_notification" -> {
                // The count is raised and stored before the notification is posted, so the check
                // below sees this rep. With a max of 3, reps 1 and 2 reschedule and rep 3 resets
                // the count.
                var repCount = RepeatScheduler.getCurrentReps(context, topic)
                repCount += 1
                RepeatScheduler.setCurrentReps(context, topic, repCount)
                Timber.d("Current Rep Count: $repCount Max Rep Count ${RepeatScheduler.getMaxReps(context, topic)}")
                val notificationManager = NotificationManagerCompat.from(context)
                val notificationBuilder = Notification.NotificationBuilder.buildNotification(context, channel, title, content, timeReceived, notificationId)
                // The cancel-repeat action is only offered while reps remain, checked after this
                // rep was counted.
                if(RepeatScheduler.hasRepsRemaining(context, getTopic(channel))) {
                    Notification.NotificationBuilder.addCancelRepeatAction(context, notificationBuilder, channel, notificationId)
                }

                Timber.d("Repeat sender. NotificationID: $notificationId channel: $channel title $title content $content")
                notificationManager.notify(notificationId, notificationBuilder.build())
                // Resetting at the limit lets the next repeat cycle for this topic start again
                // from zero.
                if(repCount < RepeatScheduler.getMaxReps(context, topic)) {
                    RepeatScheduler.scheduleRepeatNotification(context, topic, title, content, timeReceived, notificationId)
                } else {
                    RepeatScheduler.resetReps(context, topic)
                }
            }
            "action_click_cancel_snooze" -> {
                val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java)
                // The notification is removed before the alarms are cancelled, so the tap clears
                // it at once.
                notificationManager!!.cancel(notificationId)
                cancelRepeatAlarms()
                RepeatScheduler.resetReps(context, topic)
            }
            "cancel_repeat_stop" -> {
                cancelRepeatAlarms()
                RepeatScheduler.resetReps(context, topic)
            }
            else -> {
                cancelRepeatAlarms()
            }
        }
    }

    /**
     * The channel whose id is [channelId], the id RepeatScheduler put in the intent. An empty or
     * unknown id (no intent, or no extra) gives the ad reward channel, which belongs to no topic.
     */
    private fun getChannel(channelId: String): NotifyChannel =
        NotifyChannel.values().firstOrNull { it.topic == channelId } ?: NotifyChannel.AD_REWARD_CHANNEL

    /**
     * The topic a channel serves, the reverse of NotifyChannel.selectChannel: a legacy channel and
     * its "_NEW" twin give the same topic.
     */
    private fun getTopic(channel: NotifyChannel): Topic = when (channel) {
        NotifyChannel.ANCIENT_CORE_CHANNEL, NotifyChannel.ANCIENT_CORE_CHANNEL_NEW -> Topic.ANCIENT_CORE
        NotifyChannel.WATCHER_CHANNEL, NotifyChannel.WATCHER_CHANNEL_NEW -> Topic.WATCHER
        NotifyChannel.CHAOS_DRAGON_CHANNEL, NotifyChannel.CHAOS_DRAGON_CHANNEL_NEW -> Topic.CHAOS_DRAGON
        NotifyChannel.BRIGHT_ORB_CHANNEL, NotifyChannel.BRIGHT_ORB_CHANNEL_NEW -> Topic.BRIGHT_ORB
        NotifyChannel.BRILLIANT_ORB_CHANNEL, NotifyChannel.BRILLIANT_ORB_CHANNEL_NEW -> Topic.BRILLIANT_ORB
        NotifyChannel.CHAOS_CORE_CHANNEL, NotifyChannel.CHAOS_CORE_CHANNEL_NEW -> Topic.CHAOS_CORE
        NotifyChannel.HELL_EVENT_SOURCE_CHANNEL -> Topic.HELL_EVENT_SOURCE
        NotifyChannel.DAILY_CHAOS_DRAGON_CHANNEL -> Topic.DAILY_CHAOS_DRAGON
        NotifyChannel.DAILY_BRILLIANT_ORB_CHANNEL -> Topic.DAILY_BRILLIANT_ORB
        NotifyChannel.DAILY_MONSTER_ITEMS_CHANNEL -> Topic.DAILY_MONSTER_ITEMS
        // No topic sends on the ad reward channel; the app's default topic stands in for it.
        NotifyChannel.AD_REWARD_CHANNEL -> Topic.WATCHER
    }
}
