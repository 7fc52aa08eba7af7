/*
 * Shows and edits the sound and importance of one Topic's notification channel on a settings page.
 * Display values come from a ViewModelPagerOther shared with the host activity and bound to the
 * layout through data binding. The chosen topic lives in `topic`: bindTopic sets it and pushes it
 * to the view model, and onResume pushes it again so the text refreshes after returning from
 * system screens. Clicks on the sound and importance rows act only when the click listener's
 * animation ends. On Oreo and later both rows open the system channel settings. Before Oreo the
 * sound row opens the ringtone picker, and onActivityResult stores the pick in default shared
 * preferences under the channel's topic string.
 */
package com.telmenex.lordshellnotification.ui.alleDor

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager
import app.alledor.binding.OtherPagerBinding
import app.alledor.model.Topic
import app.hell.listeners.ImportanceClickListener
import app.hell.listeners.SoundClickListener
import com.telmenex.lordshellnotification.R
import timber.log.Timber

class FragmentPagerOther : Fragment() {

    /**
     * activityViewModels scopes the view model to the host activity, so this fragment and anything
     * else in that activity share one instance. Reading `viewModel` before the fragment is
     * attached throws.
     */
    private val viewModelLazy: Lazy<ViewModelPagerOther> = activityViewModels()
    private val viewModel: ViewModelPagerOther get() = viewModelLazy.value
    /**
     * Starts as WATCHER until bindTopic replaces it, and is read each time a click animation ends
     * and in onResume.
     */
    private var topic = Topic.WATCHER

    private val managerLazy = lazy {
        ContextCompat.getSystemService(requireActivity(), NotificationManager::class.java) as NotificationManager
    }

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Only a result with the picker's request code and RESULT_OK is stored, so cancelling the
     * picker keeps the saved tone. If "silent" is picked, uri is null, and putString with null
     * removes the key. The next read with default "" then gives no existing URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 8230) {
            if (resultCode == Activity.RESULT_OK) {
                val uri: Uri? =
                    data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                Timber.d("onActivityResult URI: $uri")
                val hostActivity = requireActivity()
                val channel = topic.getChannel(requireContext())
                // Pre-Oreo the picked tone is stored in the preferences under the channel id
                Timber.d("saveNotificationUriPreOreo URI:$uri")
                // apply writes asynchronously. The key is the channel's topic string, the same key
                // the click handler below reads.
                PreferenceManager.getDefaultSharedPreferences(hostActivity).edit()
                    .putString(channel.topic, uri?.toString())
                    .apply()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: OtherPagerBinding = DataBindingUtil.inflate(
            inflater, R.layout.pager_other, container, false
        )
        // Without a lifecycle owner, LiveData changes in the view model would not reach the bound
        // views.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Re-reads channel state after the user returns, for example from the channel settings
        // screen opened below.
        viewModel.updateTopic(topic)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Initialize the view with the values
        viewModel.updateTopic(Topic.WATCHER)

        // Click on the sound tone for selection the tone
        view.findViewById<LinearLayout>(R.id.view_pager_other_sound)
            .setOnClickListener(SoundClickListener(this, object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // Runs after the row's click animation finishes. Until then, nothing is launched.
                @SuppressLint("InlinedApi")
                override fun onAnimationEnd(animation: Animation?) {

                    val channel = topic.getChannel(requireContext())

                    Timber.d("Ringtone picker")

                    // From Oreo on, the channel owns its sound, so the system channel screen is
                    // opened instead of the picker.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val i = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                        i.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
                        i.putExtra(Settings.EXTRA_CHANNEL_ID, channel.topic)
                        startActivity(i)
                    } else {
                        // An empty default means nothing was saved, so the picker opens with no
                        // preselected tone.
                        val savedUri = PreferenceManager.getDefaultSharedPreferences(requireActivity())
                            .getString(channel.topic, "")
                        Timber.d("getURIPreOreo URI:$savedUri")
                        val existingUri: Uri? =
                            if (savedUri.isNullOrEmpty()) null else Uri.parse(savedUri)
                        // This request code must match the one checked in onActivityResult, or the
                        // pick is never saved.
                        startActivityForResult(
                            Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                                putExtra(
                                    RingtoneManager.EXTRA_RINGTONE_TYPE,
                                    RingtoneManager.TYPE_NOTIFICATION
                                )
                                putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone")
                                putExtra(
                                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                    existingUri
                                )
                            }, 8230
                        )
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            }))


        view.findViewById<LinearLayout>(R.id.view_pager_other_notification_importance)
            .setOnClickListener(ImportanceClickListener(
                this,
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    @SuppressLint("InlinedApi")
                    override fun onAnimationEnd(animation: Animation?) {
                        // Before Oreo there are no channels, so clicking the importance row does
                        // nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val channelSettingsIntent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
                                putExtra(
                                    Settings.EXTRA_CHANNEL_ID,
                                    topic.getChannel(requireContext()).topic
                                )
                                putExtra(
                                    Settings.EXTRA_APP_PACKAGE,
                                    requireContext().packageName
                                )
                            }
                            startActivity(channelSettingsIntent)
                        }
                    }


                    override fun onAnimationRepeat(animation: Animation?) {}
                }
            ))
    }


    /**
     * Stores the topic for later clicks and refreshes the bound text at once, without waiting for
     * onResume.
     */
    fun bindTopic(topic: Topic) {
        Timber.i("reload")
        this.topic = topic
        viewModel.updateTopic(topic)
    }
}
