package app.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.alledor.store.NotifyChannel
import com.telmenex.lordshellnotification.utils.Lazy
import java.net.URL
import kotlin.properties.ReadOnlyProperty

/**
 * Creates new notification channel
 *
 * @param context context used to get the channel name
 * @param notifyChannel description of the channel to create
 */
internal fun createChannel(
    manager: NotificationManager,
    context: Context,
    notifyChannel: NotifyChannel
) {
    val name = notifyChannel.getChannelName(context)
    // The channel id is the topic string, so each topic maps to exactly one channel.
    val channel =
        NotificationChannel(notifyChannel.topic, name, NotificationManager.IMPORTANCE_HIGH)
    channel.enableLights(true)
    channel.lightColor = Color.BLUE
    channel.vibrationPattern = notifyChannel.vibrationPattern
    channel.enableVibration(true)
    manager.createNotificationChannel(channel)
}

/**
 * Updates existing notification channel
 *
 * @param context context used to get the channel name
 * @param oldChannel channel to be updated
 * @param newChannel the updates to be applied on channel
 */
internal fun updateChannel(
    manager: NotificationManager,
    context: Context,
    oldChannel: NotifyChannel,
    newChannel: NotifyChannel
) {
    val name = oldChannel.getChannelName(context)
    // The existing channel is read first so that its current light and vibration settings carry
    // over to the replacement channel.
    val existing = manager.getNotificationChannel(oldChannel.topic)
    val replacement =
        NotificationChannel(newChannel.topic, name, NotificationManager.IMPORTANCE_HIGH)
    // Channel settings cannot be moved between ids, so a new channel is built with the new topic
    // as its id.
    replacement.enableLights(existing.shouldShowLights())
    replacement.lightColor = existing.lightColor
    replacement.vibrationPattern = oldChannel.vibrationPattern
    replacement.enableVibration(existing.shouldVibrate())
    // The new channel is created before the old one is deleted, so there is never a moment when
    // neither channel exists.
    manager.createNotificationChannel(replacement)
    manager.deleteNotificationChannel(existing.id)
}

/**
 * Registers the notification channels (API 26+). A legacy channel still registered is moved to its
 * "_NEW" twin; a legacy channel is never created anew. Every other missing channel is created.
 */
fun setupNotificationChannels(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val channels = NotifyChannel.values()
    for (channel in channels) {
        val twin = channels.firstOrNull { it.name == channel.name + "_NEW" }
        val registered = manager.getNotificationChannel(channel.topic) != null
        if (twin != null) {
            if (registered) updateChannel(manager, context, channel, twin)
        } else if (!registered) {
            createChannel(manager, context, channel)
        }
    }
}

/** Get color source lazily using ContextCompat */
fun Any.colorLazy(context: Context, @ColorRes id: Int) = lazy { ContextCompat.getColor(context, id) }

/** Function to access caching view lazily; take id of the view */
@Suppress("UNCHECKED_CAST")
fun <V : View> View.viewLazy(@IdRes id: Int): ReadOnlyProperty<View, V> {
    val finder: View.(Int) -> View? = { findViewById(it) }
    // Resetting value to null makes the first read perform the findViewById lookup. The cast to V
    // is unchecked, so a wrong id or type shows up only when the value is used.
    return Lazy<View, V> { thisRef, _ -> thisRef.finder(id) as V }.apply { value = null }
}

/** Function to access caching view of a fragment lazily; take id of the view */
@Suppress("UNCHECKED_CAST")
fun <V : View> Fragment.fragmentLazy(@IdRes id: Int): ReadOnlyProperty<Fragment, V> {
    // The lookup goes through the fragment's view, which is null before onCreateView and after
    // onDestroyView.
    val finder: Fragment.(Int) -> View? = { view?.findViewById(it) }
    val cache = Lazy<Fragment, V> { thisRef, _ -> thisRef.finder(id) as V }.apply { value = null }
    // A fragment whose view is created again (a pager page removed and added back) holds new
    // views: the cached one belongs to the view it was found in and is looked up again after.
    var cachedIn: View? = null
    return ReadOnlyProperty { thisRef, property ->
        if (thisRef.view !== cachedIn) {
            cache.value = null
            cachedIn = thisRef.view
        }
        cache.getValue(thisRef, property)
    }
}

/** Logs a formatted debug message with a single argument */
fun logDebug(tag: String, format: String, arg: Any?) {
    // String.format uses the default locale, so number formatting in the message can vary by
    // device.
    Log.d(transportTag(tag), String.format(format, arg))
}

/** Logs a formatted debug message */
fun logDebugArgs(tag: String, format: String, vararg args: Any?) {
    Log.d(transportTag(tag), String.format(format, *args))
}

fun logError(tag: String, message: String, e: Throwable?) {
    Log.e(transportTag(tag), message, e)
}

/** Prefixes the tag with the transport runtime name */
fun transportTag(tag: String): String = "TransportRuntime." + tag

fun logInfo(tag: String, message: String) {
    Log.i(transportTag(tag), message)
}

/** Merges two strings char by char; the first one may be at most one char longer */
fun interleave(first: String, second: String): String {
    // The first string must be as long as the second or exactly one char longer. For example,
    // "ace" with "bd" gives "abcde", and "ab" with "cd" gives "acbd".
    val diff = first.length - second.length
    if (diff < 0 || diff > 1) {
        throw IllegalArgumentException("Invalid input received")
    }
    val builder = StringBuilder(first.length + second.length)
    for (i in first.indices) {
        builder.append(first[i])
        // This guard skips the missing last char of second when first is one longer.
        if (second.length > i) {
            builder.append(second[i])
        }
    }
    return builder.toString()
}

/** Sets the same scale on both axes */
fun View.setScale(scale: Float) {
    scaleX = scale
    scaleY = scale
}
