/*
 * Sets up logging, notification channels, billing, ad consent and reward expiry alarms, then
 * starts the ad SDKs unless the user is marked VIP. After that it syncs Firebase Cloud Messaging
 * topics with boolean preferences keyed by each Topic's key. Back presses go through the main
 * fragment's settings layouts before any default handling, and menu key releases are swallowed.
 */
package com.telmenex.lordshellnotification

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.findFragment
import androidx.preference.PreferenceManager

import com.applovin.sdk.AppLovinSdk
import com.telmenex.lordshellnotification.ui.FragmentMain
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.messaging.FirebaseMessaging

import app.billing.ViewModelBilling
import app.consent.ConsentManager
import app.consent.RewardAlarmScheduler
import app.alledor.model.Topic
import app.logging.ReleaseLogTree
import app.messaging.topic.TopicSubscribeCallback
import app.messaging.topic.TopicUnsubscribeCallback
import app.util.AdsInitListener
import app.util.setupNotificationChannels

import timber.log.Timber

class MainActivity : AppCompatActivity() {
    /**
     * The viewModels delegate scopes the billing view model to this activity, so it outlives
     * configuration changes such as rotation.
     */
    private val billingViewModel by viewModels<ViewModelBilling>()
    private val pref by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    private val bannerAd by lazy { findViewById<AdView>(R.id.banner_ad) }

    override fun onBackPressed() {
        val viewMotionMain = findViewById<View>(R.id.view_main_motion)
        // findFragment throws if the motion view is not inside a fragment, so this relies on
        // FragmentMain hosting that view.
        val fragmentMain = viewMotionMain.findFragment<FragmentMain>()

        // closeSettings on the daily layout is called only when the hell layout's handleBackPress
        // returns true; a false from the first short-circuits to false.
        val settingClosed =
            if (fragmentMain.hellSettingsLayout.handleBackPress()) fragmentMain.dailySettingsLayout.closeSettings()
            else false

        // Default back handling runs only when both calls return true; otherwise the
        // press is consumed here.
        if (settingClosed)
            onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only warnings and errors reach logcat; planted once, as the activity may be recreated.
        if (Timber.treeCount() == 0) Timber.plant(ReleaseLogTree())
        // Channels must exist before anything is posted or a channel's settings are read.
        setupNotificationChannels(this)

        setContentView(R.layout.activity_main)

        // -- Billing --
        billingViewModel.init(this)

        // -- Ads --
        ConsentManager.requestAdsConsent(this)

        RewardAlarmScheduler.scheduleExpiryAlarms(this)

        // A missing VIP flag reads as false, so both ad SDKs start unless true has been stored.
        if (!pref.getBoolean("is_vip_key", false)) {
            MobileAds.initialize(this, AdsInitListener)
            AppLovinSdk.initializeSdk(this)
        }

        // statusBarColor only exists from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.statusBar)
        }

        // -- Notification (sync topic subscriptions with the saved preferences) --
        val topics: Array<Topic> = Topic.values()
        // A topic with no stored preference reads as false and is unsubscribed. Each request is
        // asynchronous, and its callback receives the key so results can be matched to topics.
        repeat(topics.size) { i ->
            val topicKey = topics[i].key
            val isTopicSubscribed = pref.getBoolean(topics[i].key, false)

            Timber.d("Update Sub: $topicKey")

            if (isTopicSubscribed) {
                FirebaseMessaging.getInstance().subscribeToTopic(topicKey)
                    .addOnCompleteListener(TopicSubscribeCallback(topicKey))
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicKey)
                    .addOnCompleteListener(TopicUnsubscribeCallback(topicKey))
            }
        }

        // The error topic is always unsubscribed
        Timber.d("Update Sub: key_error")
        FirebaseMessaging.getInstance().unsubscribeFromTopic("key_error")
            .addOnCompleteListener(TopicUnsubscribeCallback("key_error"))
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true for the menu key consumes its release, so the default menu handling never
        // runs.
        return if (keyCode == KeyEvent.KEYCODE_MENU) true
        else super.onKeyUp(keyCode, event)
    }
}
