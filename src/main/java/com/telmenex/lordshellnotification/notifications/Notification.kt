/*
 * Turns a batch of upcoming topics and requirements into one posted notification, filtered by the
 * user's settings in the default SharedPreferences. postNotification picks an id and source lists
 * from the NotificationType variant. It keeps only enabled topics and requirements, some of them
 * gated on a VIP flag or an unexpired ad reward time. It then joins them into a title and text and
 * hands these to NotificationBuilder. The builder sets the tap, delete and optional share intents.
 * The delete intent reaches NotificationReceiver, which cancels the notification and the
 * RepeatModeReceiver alarms tied to its id.
 */
package com.telmenex.lordshellnotification.notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.alledor.model.MonsterItem
import app.alledor.model.Requirement
import app.alledor.model.Topic
import app.alledor.store.NotifyChannel
import app.alledor.store.RepeatScheduler
import app.alledor.core.util.NotificationTone
import com.telmenex.lordshellnotification.MainActivity
import com.telmenex.lordshellnotification.R
import timber.log.Timber
import java.util.Calendar

/**
 * Holds no state of its own; each call reads the preferences again, so a settings change takes
 * effect on the next post.
 */
object Notification {

    /**
     * Each variant fixes the notification id and which lists feed the filters in postNotification;
     * only DailyType carries monster items, and only DailyType swaps title and text.
     */
    sealed class NotificationType {
        class DailyType(val dailyTopics: List<Topic>,
                        val dailyRequirements: List<Requirement>,
                        val monsterItems: List<MonsterItem>): NotificationType()

        class HellType(val hellTopics: List<Topic>,
                       val hellRequirements: List<Requirement>): NotificationType()

        /**
         * Carries no topic list; postNotification uses HELL_EVENT_SOURCE as the only topic, so
         * this type posts only while that topic's preference key is true.
         */
        class HourlyType(val hourlyRequirements: List<Requirement>): NotificationType()
    }

    /**
     * Exposed as a static method for Java callers. It returns without posting when no topic or no
     * requirement survives the filters, or when the built title or text is blank.
     */
    @JvmStatic
    fun postNotification(
        context: Context, notificationType: NotificationType, timeReceived: Long
    ) {
        //Times given in seconds are converted to milliseconds
        val timeReceivedMilliSec = when {
                // Values below ten billion are taken as seconds, so 5_000 becomes 5_000_000 ms,
                // while a value already in milliseconds passes through unchanged.
                timeReceived < 9_999_999_999 -> timeReceived * 1_000
                else -> timeReceived
            }
        // Every branch of the exhaustive when below reassigns this. A fixed id per type means a
        // new post of the same type replaces the one already on screen.
        var notificationId = 24

        // These start empty; HellType and HourlyType leave the monster item list empty.
        var notificationTopics = listOf<Topic>()
        var notificationRequirements = listOf<Requirement>()
        var notificationMonsterItems = listOf<MonsterItem>()
        // Kept as a flag because, after the when, the title and text order and the daily exclusion
        // list depend on it.
        val isDailyType = notificationType is NotificationType.DailyType
        when(notificationType) {
            is NotificationType.DailyType -> {
                notificationId = 33
                notificationTopics = notificationType.dailyTopics
                notificationRequirements = notificationType.dailyRequirements
                notificationMonsterItems = notificationType.monsterItems
            }
            is NotificationType.HellType -> {
                notificationId = 24
                notificationTopics = notificationType.hellTopics
                notificationRequirements = notificationType.hellRequirements
            }
            is NotificationType.HourlyType -> {
                notificationId = 345
                notificationTopics = listOf(Topic.HELL_EVENT_SOURCE)
                notificationRequirements = notificationType.hourlyRequirements
            }
        }

        //Filter out VIP-only topics if the user doesn't have VIP or a reward ad active; the topic at ordinal 9 is always skipped
        val sharedPrefsTopics = PreferenceManager.getDefaultSharedPreferences(context)
        // A topic survives only if its own preference key is true, with false as the default. The
        // gated ordinals pass when is_vip_key is true or ad_reward_expiry_time is not before now.
        // For example, with no VIP and an expiry of 0, they are skipped.
        val activeTopics = mutableListOf<Topic>()
        notificationTopics.forEach { topic ->
            when(topic.ordinal) {
                0, 7, 8 -> {
                    val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
                    if (!sharedPrefs.getBoolean("is_vip_key", false) && sharedPrefs.getLong(
                            "ad_reward_expiry_time", 0) < Calendar.getInstance().timeInMillis) return@forEach
                }
                9 -> return@forEach
                else -> {}
            }
            if (sharedPrefsTopics.getBoolean(topic.key, false)) {
                // BRIGHT_ORB is inserted at the front, so it becomes activeTopics[0], chooses the
                // channel below and leads the joined topic text; other topics keep their input
                // order.
                if (topic == Topic.BRIGHT_ORB) activeTopics.add(0, topic) else activeTopics.add(topic)
            }
        }

        //Filter out Research if VIP and ad_reward are inactive
        val sharedPrefsRequirements = PreferenceManager.getDefaultSharedPreferences(context)
        // A requirement is kept once if any active topic leaves its per-topic key true, with true
        // as the default. Order follows the first time a requirement is found, and contains()
        // stops duplicates when several topics enable it.
        val activeRequirements = mutableListOf<Requirement>()
        for (activeTopic in activeTopics) {
            for (requirement in notificationRequirements) {
                if (sharedPrefsRequirements.getBoolean(activeTopic.getRequirementKey(requirement), true) &&
                    !activeRequirements.contains(requirement)) {
                    // RESEARCH needs the same VIP-or-reward gate as the gated topics. continue
                    // skips it only for the current topic, so later topics check it again with the
                    // same result.
                    if (requirement == Requirement.RESEARCH) {
                        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
                        if (!sharedPrefs.getBoolean("is_vip_key", false) && sharedPrefs.getLong(
                                "ad_reward_expiry_time", 0) < Calendar.getInstance().timeInMillis) continue
                    }
                    activeRequirements.add(requirement)
                }
            }
        }

        //Filter out Monster Items if VIP and ad_reward are inactive
        val sharedPrefsMonsterItems = PreferenceManager.getDefaultSharedPreferences(context)
        // After its own preference check, which defaults to true, every monster item also goes
        // through the VIP-or-reward gate.
        val activeMonsterItems = mutableListOf<MonsterItem>()
        for (monsterItem in notificationMonsterItems) {
            if (sharedPrefsMonsterItems.getBoolean(monsterItem.prefKey, true) && !activeMonsterItems.contains(monsterItem)) {
                val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
                if (!sharedPrefs.getBoolean("is_vip_key", false) && sharedPrefs.getLong(
                        "ad_reward_expiry_time", 0) < Calendar.getInstance().timeInMillis) continue
                activeMonsterItems.add(monsterItem)
            }
        }

        // `or` evaluates both sides. If either list is empty, processing stops here: nothing is
        // posted and no repeat is scheduled. Monster items play no part in this check.
        if (activeTopics.isEmpty() or activeRequirements.isEmpty()) return

        // Relies on activeTopics being non-empty, which the return above guarantees; a leading
        // BRIGHT_ORB picks the channel.
        val channel = NotifyChannel.selectChannel(context, activeTopics[0])

        val topicsContent: String
        val requirementsContent: String
        if (isDailyType) {
            //Title Entity 1: Build requirements string from activeRequirements
            val requirementsBuilder = StringBuilder()
            //Left out of the daily requirements string
            val shownRequirements = activeRequirements.filter {
                // If every active requirement is in this list, shownRequirements is empty and
                // requirementsContent becomes "". The blank check further down then drops the
                // whole daily notification.
                it !in listOf(
                    Requirement.BUILDING, Requirement.LABYRINTH, Requirement.HUNTING,
                    Requirement.MERGE, Requirement.TYCOON
                )
            }
            shownRequirements.forEachIndexed { index, requirement ->
                // Joins items as "a, b & c". The last item gets the ampersand only when it is not
                // also the first, so a single item has no separator.
                if (index == shownRequirements.size - 1 && index != 0)
                    requirementsBuilder.append(" ").append(context.getString(R.string.ampersand))
                        .append(" ")
                else if (index > 0) requirementsBuilder.append(", ")
                requirementsBuilder.append(requirement.getRequirementText(context))
            }
            val requirementsString = requirementsBuilder.toString()
            // Only a non-blank joined string is wrapped in the daily format string; the result
            // becomes the title for this type.
            requirementsContent =
                if (requirementsString.trim().isNotEmpty()) context.resources.getString(
                    R.string.notification_coming_up_daily, requirementsBuilder.toString()
                ) else ""

            //Title Entity 2: Build topic string from activeTopics
            val topicBuilder = StringBuilder()
            // Uses the same joining rule as the requirements: three topics give "A, B & C" with
            // the ampersand resource, and one topic gives just "A".
            activeTopics.forEachIndexed { index, topic ->
                if (index == activeTopics.size - 1 && index != 0)
                    topicBuilder.append(" ").append(context.resources.getString(R.string.ampersand))
                        .append(" ")
                else if (index > 0) topicBuilder.append(", ")
                topicBuilder.append(topic.getTitle(context))
            }
            topicsContent = topicBuilder.toString().trim()
        }
        else {
            //Content Entity 1: Build topic string from activeTopics
            val topicBuilder = StringBuilder()
            // On the non-daily path, the joined topics go into the format string as the title. The
            // requirements form the text without the daily exclusion list.
            activeTopics.forEachIndexed { index, topic ->
                if (index == activeTopics.size - 1 && index != 0)
                    topicBuilder.append(" ").append(context.resources.getString(R.string.ampersand))
                        .append(" ")
                else if (index > 0) topicBuilder.append(", ")
                topicBuilder.append(topic.getTitle(context))
            }
            val topicString = topicBuilder.toString().trim()
            topicsContent =
                context.resources.getString(R.string.notification_coming_up_for, topicString)

            //Content Entity 2: Build requirements string from activeRequirements
            val requirementsBuilder = StringBuilder()
            // Two requirements join as "A & B", and every active requirement is listed here,
            // including those the daily path leaves out.
            activeRequirements.forEachIndexed { index, requirement ->
                if (index == activeRequirements.size - 1 && index != 0)
                    requirementsBuilder.append(" ").append(context.getString(R.string.ampersand))
                        .append(" ")
                else if (index > 0) requirementsBuilder.append(", ")
                requirementsBuilder.append(requirement.getRequirementText(context))
            }
            requirementsContent = requirementsBuilder.toString()
        }

        //Daily notifications show the requirements as title, the others show the topics
        val title = if (isDailyType) requirementsContent else topicsContent
        val content = if (isDailyType) topicsContent else requirementsContent

        // Catches an empty daily requirements string; in that case nothing is built, scheduled or
        // shown.
        if (title.isNotBlank() && content.isNotBlank()) {
            val notificationBuilder = NotificationBuilder.buildNotification(
                context, channel, title, content, timeReceivedMilliSec,
                notificationId)

            val notificationManager = NotificationManagerCompat.from(context)

            // If several active topics have repeat enabled, the last one in activeTopics wins,
            // because each match overwrites repeatTopic.
            var repeat = false
            var repeatTopic: Topic? = null
            activeTopics.forEach {
                if (RepeatScheduler.isRepeatEnabled(context, it)) {
                    repeat = true
                    repeatTopic = it
                }
            }
            // Copied to a val because a local var that a lambda modifies cannot be smart-cast to
            // non-null.
            val topicToRepeat = repeatTopic
            if (repeat && topicToRepeat != null) {
                // Scheduled with the same id as the notification; NotificationReceiver derives its
                // alarm request codes from that id when the notification is swiped away.
                RepeatScheduler.scheduleRepeatNotification(context, topicToRepeat,
                    title, content, timeReceivedMilliSec, notificationId)
                //Add cancel button
                if (RepeatScheduler.hasRepsRemaining(context, topicToRepeat)) {
                    // The action has to be on the builder before build() below, or the posted
                    // notification would lack the button.
                    NotificationBuilder.addCancelRepeatAction(context, notificationBuilder, channel, notificationId)
                }
            }
            // Posting under the fixed per-type id replaces any earlier notification of that type
            // that is still showing.
            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }

    /**
     * These helpers assemble notifications but never post them; posting stays with the caller.
     */
    object NotificationBuilder {
        /**
         * Returns the builder rather than a Notification so callers can still add actions. The
         * channel decides the tap target, large icon, vibration and, before Android O, the sound.
         */
        fun buildNotification(
            context: Context, channel: NotifyChannel, title: String,
            content: String, timeReceivedMilliSec: Long,
            notificationId: Int
        ): NotificationCompat.Builder {
            Timber.d("Notification builder. NotificationID: $notificationId channel: $channel title $title content $content")
            //Bundle up the intent and give it to the activity
            val notificationIntent =
                if (channel === NotifyChannel.AD_REWARD_CHANNEL) Intent(context, MainActivity::class.java)
                else try {
                    // getPackageInfo throws when the package is not installed, and the launch
                    // intent is null-asserted. Either failure lands in the catch, which falls back
                    // to MainActivity.
                    context.packageManager.getPackageInfo("com.igg.android.lordsmobile", PackageManager.GET_ACTIVITIES)
                    context.packageManager.getLaunchIntentForPackage("com.igg.android.lordsmobile")!!
                } catch (e: java.lang.Exception) {
                    //Fall back to this app when the game can't be launched
                    Intent(context, MainActivity::class.java)
                }
            //Initialize PendingIntent
            val pendingIntent: PendingIntent =
                if (channel === NotifyChannel.AD_REWARD_CHANNEL) PendingIntent.getActivity(
                    context,
                    0,
                    notificationIntent,
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) 0 else PendingIntent.FLAG_MUTABLE
                ) else PendingIntent.getActivity(
                    context,
                    0,
                    notificationIntent,
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) 0 else PendingIntent.FLAG_MUTABLE
                )

            //Get cancel intent
            val cancelIntent: Intent = Intent(context, NotificationReceiver::class.java).apply {
                // This action matches the only branch NotificationReceiver handles; the id extra
                // tells it which notification and alarms to cancel.
                action = "swipe_to_delete"
                putExtra("extra_notification_id", notificationId)
                putExtra("extra_channel_id", channel.topic)
            }
            Timber.d("Notification topic: ${channel.getChannelName(context)}, id $notificationId")
            // Using the notification id as the request code gives each id its own delete
            // PendingIntent, and FLAG_ONE_SHOT lets it fire only once.
            val cancelPendIntent: PendingIntent = PendingIntent.getBroadcast(
                context, notificationId, cancelIntent,
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                    PendingIntent.FLAG_ONE_SHOT
                else PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
            )

            //Large icon by channel
            val bitmap: Bitmap = when (channel) {
                // The old and new variants of a channel share one icon. Channels not listed, such
                // as the ad reward channel, get the generic icon.
                NotifyChannel.ANCIENT_CORE_CHANNEL, NotifyChannel.ANCIENT_CORE_CHANNEL_NEW -> BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_ancient_core
                )
                NotifyChannel.WATCHER_CHANNEL, NotifyChannel.WATCHER_CHANNEL_NEW ->
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_watcher)
                NotifyChannel.CHAOS_DRAGON_CHANNEL, NotifyChannel.CHAOS_DRAGON_CHANNEL_NEW,
                NotifyChannel.DAILY_CHAOS_DRAGON_CHANNEL ->
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_chaos_dragon)
                NotifyChannel.BRIGHT_ORB_CHANNEL, NotifyChannel.BRIGHT_ORB_CHANNEL_NEW ->
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_bright_orb)
                NotifyChannel.BRILLIANT_ORB_CHANNEL, NotifyChannel.BRILLIANT_ORB_CHANNEL_NEW,
                NotifyChannel.DAILY_BRILLIANT_ORB_CHANNEL ->
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_brilliant_orb)
                NotifyChannel.CHAOS_CORE_CHANNEL, NotifyChannel.CHAOS_CORE_CHANNEL_NEW ->
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_chaos_core)
                NotifyChannel.HELL_EVENT_SOURCE_CHANNEL -> BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_hell_event
                )
                else -> BitmapFactory.decodeResource(context.resources, R.drawable.ic_icon_notif)
            }
            // The channel's topic string serves as the NotificationCompat channel id.
            return NotificationCompat.Builder(context, channel.topic)
                .apply {
                    setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    // From Android O on, the system applies the channel's own vibration settings,
                    // so this pattern takes effect only on older versions.
                    setVibrate(channel.vibrationPattern)
                    setColor(Color.BLUE)
                    setContentTitle(title)
                    setContentText(content)
                    setLargeIcon(bitmap)
                    setContentIntent(pendingIntent)
                    setAutoCancel(true)
                    // The timestamp shows the time derived from timeReceived, not the moment of
                    // posting.
                    setWhen(timeReceivedMilliSec)
                    setSmallIcon(R.drawable.ic_notif_white)
                    setPriority(NotificationCompat.PRIORITY_MAX)
                    // Before Android O, sound is set on the notification itself rather than on
                    // the channel; the defaults stay lights only, so the channel's vibration
                    // pattern set above is not replaced by the default one.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                        setSound(NotificationTone.getSoundUri(context, channel))
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setColor(Color.BLUE)
                    }
                    // Swiping the notification away fires cancelPendIntent, which reaches
                    // NotificationReceiver.
                    setDeleteIntent(cancelPendIntent)

                    //Add share button
                    if (channel !== NotifyChannel.AD_REWARD_CHANNEL) {
                        val appName = context.getString(R.string.app_name)
                        val packageManager = context.packageManager
                        try {
                            // Drops the last character, so "Abc." becomes "Abc". postNotification
                            // only calls this with a non-blank title, so the range is valid; any
                            // exception lands in the empty catch anyway.
                            val shareTitle = title.removeRange(title.length - 1, title.length)
                            //Only offered when the sharing app is installed
                            packageManager.getPackageInfo("com.igg.android.wegamers", PackageManager.GET_ACTIVITIES)
                            // Null-asserted so that a missing launch intent throws into the empty
                            // catch, leaving the notification without a share button.
                            packageManager.getLaunchIntentForPackage("com.igg.android.wegamers")!!
                            val shareIntent = Intent().apply {
                                action = Intent.ACTION_SEND
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, "$appName: \n$shareTitle $content")
                                setPackage("com.igg.android.wegamers")
                            }
                            // The chooser has no title, and setPackage limits the share intent to
                            // the one target package.
                            val chooserIntent = Intent.createChooser(shareIntent, null)
                            val sharePIntent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                                // The notification id is the request code, so with
                                // FLAG_UPDATE_CURRENT a new share text replaces only the extras of
                                // the same notification, not those of others still on screen.
                                PendingIntent.getActivity(
                                    context,
                                    notificationId,
                                    chooserIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                ) else PendingIntent.getActivity(
                                context,
                                notificationId,
                                chooserIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                            )
                            addAction(
                                R.drawable.ic_share,
                                context.getString(R.string.menu_share),
                                sharePIntent
                            )
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }
        }

        /**
         * Only adds a button that broadcasts the channel topic and id to RepeatModeReceiver;
         * cancelling the repeat is left to that receiver.
         */
        fun addCancelRepeatAction(
            context: Context, builder: NotificationCompat.Builder,
            channel: NotifyChannel, notificationId: Int
        ) {
            // Shares its request code with the delete intent but targets a different receiver and
            // action, so the two PendingIntents stay distinct.
            val actionIntent = Intent(context, RepeatModeReceiver::class.java).apply {
                action = "action_click_cancel_snooze"
                putExtra("extra_channel_id", channel.topic)
                putExtra("extra_notification_id", notificationId)
            }
            // The notification id as request code gives each notification its own cancel-repeat
            // PendingIntent, so FLAG_UPDATE_CURRENT only refreshes the extras of the same id.
            val actionPendingIntent: PendingIntent = PendingIntent.getBroadcast(
                context, notificationId, actionIntent,
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                    PendingIntent.FLAG_UPDATE_CURRENT
                else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            builder.addAction(R.drawable.ic_notif_white,
                context.getString(R.string.notification_cancel_repeat),
                actionPendingIntent)
        }
    }

    /**
     * Handles the delete intent set in buildNotification; it logs any other action and does
     * nothing else with it.
     */
    class NotificationReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            // Falls back to 0 when the intent or the extra is missing, so the request codes below
            // become 4124 and 14592.
            val notificationId = intent?.getIntExtra("extra_notification_id", 0) ?: 0
            Timber.d("Action: $action")
            when (action) {
                "swipe_to_delete" -> {
                    val notificationManager =
                        ContextCompat.getSystemService(context, NotificationManager::class.java)!!
                    Timber.d("Notification ID: $notificationId")
                    notificationManager.cancel(notificationId)
                    //Cancel repetition alarm
                    Timber.d("Cancel Repeat Alarms")
                    val alarmManager = context
                        .getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // Alarm cancellation matches on intent action, component and request code
                    // 4124 plus the notification id, not extras; this rebuilt intent must keep the
                    // same action, receiver and request code as the alarm it targets.
                    // FLAG_CANCEL_CURRENT also drops any existing PendingIntent with that identity.
                    val repeatModeIntent = Intent(context,
                        RepeatModeReceiver::class.java).apply {
                        this.action = "action_send_notification"
                    }
                    val nextPendIntent = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        PendingIntent.getBroadcast(context, 4124 + notificationId,
                            repeatModeIntent, PendingIntent.FLAG_CANCEL_CURRENT
                                    or PendingIntent.FLAG_MUTABLE)
                    else PendingIntent.getBroadcast(context,
                        4124 + notificationId, repeatModeIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT)
                    // If no alarm matches this PendingIntent, cancel does nothing.
                    alarmManager.cancel(nextPendIntent)
                    //Cancel repeat mode finishing alarm
                    val cancelRepeatIntent = Intent(context,
                        RepeatModeReceiver::class.java).apply {
                        this.action = "cancel_repeat_stop"
                    }
                    val cancelRepeatPendingIntent = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        // Same matching rule as the repeat alarm above, here with request code
                        // 14592 plus the notification id and action "cancel_repeat_stop" for the
                        // repeat-mode finishing alarm.
                        PendingIntent.getBroadcast(context, 14592 + notificationId,
                            cancelRepeatIntent, PendingIntent.FLAG_CANCEL_CURRENT
                                    or PendingIntent.FLAG_MUTABLE)
                    else PendingIntent.getBroadcast(context,
                        14592 + notificationId, cancelRepeatIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT)
                    // Both cancels use the same notification id, so one swipe stops the next
                    // repeat and the repeat-finishing alarm for that notification.
                    alarmManager.cancel(cancelRepeatPendingIntent)
                }
            }
        }
    }
}
