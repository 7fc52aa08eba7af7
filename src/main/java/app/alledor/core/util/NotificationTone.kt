package app.alledor.core.util

import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.preference.PreferenceManager
import app.alledor.store.NotifyChannel

/**
 * The sound of a channel's notifications. Before Oreo it is the tone the user picked in
 * FragmentPagerOther, stored in the default preferences under the channel topic; with none stored
 * it is the default notification tone. From Oreo on the channel owns its sound.
 */
object NotificationTone {
    /** Returns null (silent) when the channel has no sound or does not exist. */
    @JvmStatic
    fun getSoundUri(context: Context, channel: NotifyChannel): Uri? {
        // From Oreo the channel decides the sound, so any tone stored in preferences is ignored
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Null when no channel has the topic as its id, or when that channel has no sound.
            return manager.getNotificationChannel(channel.topic)?.sound
        }
        val savedUri = PreferenceManager.getDefaultSharedPreferences(context).getString(channel.topic, "")
        // Missing or empty means no tone was picked, so the default notification tone is used.
        return if (savedUri.isNullOrEmpty()) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        else Uri.parse(savedUri)
    }
}
