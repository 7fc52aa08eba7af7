/*
 * Turns the state of one Topic's notification channel into LiveData that the settings page binds
 * to. updateTopic is the only method that writes these values. It resolves the channel through
 * NotifyChannel.selectChannel and reads its importance from NotificationManager on Oreo and later.
 * It then fills the sound text, the importance text and the importance icon value. The context and
 * the manager are lazy and are resolved on first use.
 */
package com.telmenex.lordshellnotification.ui.alleDor

import android.app.Application
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_DEFAULT
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.app.NotificationManager.IMPORTANCE_LOW
import android.app.NotificationManager.IMPORTANCE_MIN
import android.app.NotificationManager.IMPORTANCE_NONE
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.media.RingtoneManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.alledor.model.Topic
import app.alledor.store.NotifyChannel
import app.alledor.core.util.NotificationTone
import com.telmenex.lordshellnotification.R
import timber.log.Timber

class ViewModelPagerOther(application: Application) : AndroidViewModel(application) {
    private val contextLazy = lazy { application.applicationContext }
    val context: Context get() = contextLazy.value

    private val resources: Resources = application.resources
    private val managerLazy = lazy {
        ContextCompat.getSystemService(application, NotificationManager::class.java) as NotificationManager
    }
    private val manager: NotificationManager get() = managerLazy.value

    val soundText = MutableLiveData<String>()
    val importanceText = MutableLiveData<String>()
    val importanceIcon = MutableLiveData<Int>()

    /**
     * Underline is on for every release except API 26 and 27. For example, API 28 yields
     * UNDERLINE_TEXT_FLAG and API 27 yields 0.
     */
    val flags =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
            Paint.UNDERLINE_TEXT_FLAG
        else 0x0

    var topic = Topic.WATCHER

    fun updateTopic(topic: Topic) {
        this.topic = topic
        Timber.d("Topic: $topic")
        // This channel id is used for the importance check, while the tone lookup below goes
        // through topic.getChannel.
        val channel = NotifyChannel.selectChannel(context, topic).topic

        // Update with the notification sound, or a text telling why there is none
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(
                channel
            ).importance <= IMPORTANCE_LOW
        ) {
            // Importance LOW, MIN or NONE means the channel plays no sound, so a reason is shown
            // instead of a tone name.
            soundText.value = resources.getString(R.string.notification_importance_sound_off)
        } else {
            val app = getApplication<Application>()
            // A null URI means the channel is silent and leads to the silent label.
            val uri = NotificationTone.getSoundUri(app, topic.getChannel(context))
            Timber.d("Notification tone: $uri")
            soundText.value = if (uri != null) {
                val ring = RingtoneManager.getRingtone(app, uri)
                var title = ""
                // If getTitle throws, the sound text becomes an empty string.
                try {
                    title = ring.getTitle(app)
                } catch (ignored: Exception) {
                }
                title
            } else {
                resources.getString(R.string.notification_sound_silent)
            }
        }

        // Update with channels importance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationTone = NotifyChannel.selectChannel(context, topic).topic
            val importance = manager.getNotificationChannel(notificationTone).importance
            // Set to 8 only for IMPORTANCE_HIGH and 0 otherwise. Before Oreo, neither this nor
            // importanceText is ever assigned.
            importanceIcon.value =
                if (importance == IMPORTANCE_HIGH) 8
                else 0
            // The labels sit one step above the constant names: MIN shows the "low" string, LOW
            // "medium", DEFAULT "high" and HIGH "max". Any other value, such as
            // IMPORTANCE_UNSPECIFIED, gives "".
            importanceText.value = when (importance) {
                IMPORTANCE_NONE -> resources.getString(R.string.notification_importance_off)
                IMPORTANCE_MIN -> resources.getString(R.string.notification_importance_low)
                IMPORTANCE_LOW -> resources.getString(R.string.notification_importance_medium)
                IMPORTANCE_DEFAULT -> resources.getString(R.string.notification_importance_high)
                IMPORTANCE_HIGH -> resources.getString(R.string.notification_importance_max)
                else -> ""
            }
        }
    }
}
