/*
 * Describes the notification channels: each entry carries a string id (topic), a localized display
 * name and a vibration pattern chosen by way of ReminderType. Six topics come in a legacy and a
 * "_NEW" variant that share one display name but have distinct ids. The companion's selectChannel
 * maps a Topic to an entry by asking the system NotificationManager whether the "_NEW" channel
 * exists, so the result depends on which channels have been created on the device. No Topic maps
 * to AD_REWARD_CHANNEL, so that entry is reached only by naming it directly.
 */
package app.alledor.store

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.alledor.model.Topic
import app.alledor.reminder.ReminderType
import com.telmenex.lordshellnotification.R

enum class NotifyChannel {
    ANCIENT_CORE_CHANNEL,
    ANCIENT_CORE_CHANNEL_NEW,
    WATCHER_CHANNEL,
    WATCHER_CHANNEL_NEW,
    CHAOS_DRAGON_CHANNEL,
    CHAOS_DRAGON_CHANNEL_NEW,
    BRIGHT_ORB_CHANNEL,
    BRIGHT_ORB_CHANNEL_NEW,
    BRILLIANT_ORB_CHANNEL,
    BRILLIANT_ORB_CHANNEL_NEW,
    CHAOS_CORE_CHANNEL,
    CHAOS_CORE_CHANNEL_NEW,
    /**
     * The only entry with no "_NEW" partner and no Topic mapped to it in selectChannel; its
     * vibration pattern also differs from every other entry.
     */
    AD_REWARD_CHANNEL,
    HELL_EVENT_SOURCE_CHANNEL,
    DAILY_CHAOS_DRAGON_CHANNEL,
    DAILY_BRILLIANT_ORB_CHANNEL,
    DAILY_MONSTER_ITEMS_CHANNEL;

    /**
     * Serves as the Android channel id: selectChannel passes it to getNotificationChannel, and
     * RepeatScheduler stores it under "extra_channel_id". Changing a string makes the system treat
     * it as a different channel, so an existing channel under the old id is no longer found.
     */
    val topic: String
        get() = when (this) {
            ANCIENT_CORE_CHANNEL -> "channel_topic_ancient_core"
            ANCIENT_CORE_CHANNEL_NEW -> "channel_topic_ancient_core_new"
            WATCHER_CHANNEL -> "channel_topic_watcher"
            WATCHER_CHANNEL_NEW -> "channel_topic_watcher_new"
            CHAOS_DRAGON_CHANNEL -> "channel_topic_chaos_dragon"
            CHAOS_DRAGON_CHANNEL_NEW -> "channel_topic_chaos_dragon_new"
            BRIGHT_ORB_CHANNEL -> "channel_topic_orb_bright"
            BRIGHT_ORB_CHANNEL_NEW -> "channel_topic_orb_bright_new"
            BRILLIANT_ORB_CHANNEL -> "channel_topic_orb_brilliant"
            BRILLIANT_ORB_CHANNEL_NEW -> "channel_topic_orb_brilliant_new"
            CHAOS_CORE_CHANNEL -> "channel_topic_chaos_core"
            CHAOS_CORE_CHANNEL_NEW -> "channel_topic_chaos_core_new"
            // Unlike every other id here, this one lacks the "channel_topic_" prefix.
            AD_REWARD_CHANNEL -> "ad_reward"
            HELL_EVENT_SOURCE_CHANNEL -> "channel_topic_hell_event_source"
            DAILY_CHAOS_DRAGON_CHANNEL -> "channel_topic_daily_chaos_dragon"
            DAILY_BRILLIANT_ORB_CHANNEL -> "channel_topic_daily_brilliant_orb"
            DAILY_MONSTER_ITEMS_CHANNEL -> "channel_topic_daily_monster_items"
        }

    /**
     * Each legacy and "_NEW" pair resolves to the same string resource, so both channels show the
     * same name to the user; the when has no else, so a new entry will not compile until it gets a
     * name here.
     */
    fun getChannelName(context: Context): String = when (this) {
        ANCIENT_CORE_CHANNEL, ANCIENT_CORE_CHANNEL_NEW -> context.getString(R.string.channel_name_ancient_core)
        WATCHER_CHANNEL, WATCHER_CHANNEL_NEW -> context.getString(R.string.channel_name_watcher)
        CHAOS_DRAGON_CHANNEL, CHAOS_DRAGON_CHANNEL_NEW -> context.getString(R.string.channel_name_chaos_dragon)
        BRIGHT_ORB_CHANNEL, BRIGHT_ORB_CHANNEL_NEW -> context.getString(R.string.channel_name_orb_bright)
        BRILLIANT_ORB_CHANNEL, BRILLIANT_ORB_CHANNEL_NEW -> context.getString(R.string.channel_name_orb_brilliant)
        CHAOS_CORE_CHANNEL, CHAOS_CORE_CHANNEL_NEW -> context.getString(R.string.channel_name_chaos_core)
        AD_REWARD_CHANNEL -> context.getString(R.string.channel_name_reward)
        HELL_EVENT_SOURCE_CHANNEL -> context.getString(R.string.channel_name_hell_event_source)
        DAILY_CHAOS_DRAGON_CHANNEL -> context.getString(R.string.channel_name_daily_chaos_dragon)
        DAILY_BRILLIANT_ORB_CHANNEL -> context.getString(R.string.channel_name_daily_brilliant_orb)
        DAILY_MONSTER_ITEMS_CHANNEL -> context.getString(R.string.channel_name_daily_monster_items)
    }

    val vibrationPattern: LongArray
        get() {
            // Three groups: AD_REWARD_CHANNEL gets the AD_REMINDER pattern, the three DAILY_
            // entries get DAILY_CHALLENGE, and every remaining entry, legacy and "_NEW" alike,
            // falls to HELL_EVENT.
            val type = when (this) {
                AD_REWARD_CHANNEL -> ReminderType.AD_REMINDER
                DAILY_CHAOS_DRAGON_CHANNEL, DAILY_BRILLIANT_ORB_CHANNEL, DAILY_MONSTER_ITEMS_CHANNEL ->
                ReminderType.DAILY_CHALLENGE
                else -> ReminderType.HELL_EVENT
            }
            return type.pattern
        }

    // Picks the "_NEW" channel for a topic when it has already been created, else the legacy one
    companion object ChannelSelector {
        /**
         * Returns the channel to post a Topic on. HELL_EVENT_SOURCE and the three daily topics map
         * straight to a single entry; the six topics with two variants each look up their "_NEW"
         * id and fall back to the legacy entry when it is absent.
         */
        fun selectChannel(context: Context, topic: Topic) = when (topic) {
            Topic.HELL_EVENT_SOURCE -> HELL_EVENT_SOURCE_CHANNEL
            Topic.ANCIENT_CORE -> {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The && stops before getNotificationChannel below API 26 (O), where that method
                // does not exist, so older devices always get the legacy entry; on newer ones a
                // null result, meaning no channel with that id has been created, also gives the
                // legacy entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    notificationManager.getNotificationChannel(ANCIENT_CORE_CHANNEL_NEW.topic) != null
                ) {
                    ANCIENT_CORE_CHANNEL_NEW
                } else {
                    ANCIENT_CORE_CHANNEL
                }
            }

            Topic.WATCHER -> {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(
                        WATCHER_CHANNEL_NEW.topic
                    ) != null
                ) {
                    WATCHER_CHANNEL_NEW
                } else {
                    WATCHER_CHANNEL
                }
            }

            Topic.CHAOS_DRAGON -> {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(
                        CHAOS_DRAGON_CHANNEL_NEW.topic
                    ) != null
                ) {
                    CHAOS_DRAGON_CHANNEL_NEW
                } else {
                    CHAOS_DRAGON_CHANNEL
                }
            }

            Topic.BRIGHT_ORB -> {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(
                        BRIGHT_ORB_CHANNEL_NEW.topic
                    ) != null
                ) {
                    BRIGHT_ORB_CHANNEL_NEW
                } else {
                    BRIGHT_ORB_CHANNEL
                }
            }

            Topic.BRILLIANT_ORB -> {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(
                        BRILLIANT_ORB_CHANNEL_NEW.topic
                    ) != null
                ) {
                    BRILLIANT_ORB_CHANNEL_NEW
                } else {
                    BRILLIANT_ORB_CHANNEL
                }
            }

            Topic.CHAOS_CORE -> {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(
                        CHAOS_CORE_CHANNEL_NEW.topic
                    ) != null
                ) {
                    CHAOS_CORE_CHANNEL_NEW
                } else {
                    CHAOS_CORE_CHANNEL
                }
            }
            Topic.DAILY_CHAOS_DRAGON -> DAILY_CHAOS_DRAGON_CHANNEL
            Topic.DAILY_BRILLIANT_ORB -> DAILY_BRILLIANT_ORB_CHANNEL
            Topic.DAILY_MONSTER_ITEMS -> DAILY_MONSTER_ITEMS_CHANNEL
        }
    }
}
