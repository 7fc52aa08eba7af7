/*
 * Builds the app's main screen and drives its ads, purchase and warning strip from one fragment.
 * The "is_vip_key" preference chooses the inflated layout in onCreateView, and then decides in
 * onViewCreated whether banner ads, rewarded ads, the consent form and the billing-state collector
 * are set up at all. The billing state rearranges the ad/purchase container with ConstraintSets,
 * and the preloaded VIP set is applied once a purchase completes. Rewarded video requests go
 * through three shared flags (adShowing, adLoadError, playVideoWhenReady) that showRewardAd reads
 * and the inner ad callbacks update. Earning a reward extends a stored expiry time and counts
 * watches, which can later trigger the rating warning that updateWarningView shows on resume.
 */
package com.telmenex.lordshellnotification.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import app.billing.ViewModelBilling
import app.consent.ConsentFormCallback
import app.consent.ConsentManager
import app.consent.RewardAlarmScheduler
import app.alledor.binding.FragmentMainAdBinding
import app.alledor.binding.FragmentMainVipBinding
import app.alledor.model.Requirement
import app.ui.main.DailySettingsObserver
import app.ui.main.HellSettingsObserver
import app.ui.main.PlayAdObserver
import app.ui.main.BatteryHelpLinkClickListener
import app.ui.main.ReviewRequestCallback
import app.ui.main.TaskCompleteListener
import app.ui.main.ToolbarMenuListener
import app.util.fragmentLazy
import com.telmenex.lordshellnotification.R
import com.telmenex.lordshellnotification.ui.custom.DailySettingsLayout
import com.telmenex.lordshellnotification.ui.custom.HellSettingsLayout
import com.google.ads.consent.ConsentForm
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.collect
import timber.log.Timber

class FragmentMain : Fragment() {

    /**
     * Prefers the application context so the manager does not hold the activity; falls back to
     * requireContext, which throws if the fragment is detached when first read.
     */
    private val reviewManager by lazy {
        context?.applicationContext
            ?.let { ReviewManagerFactory.create(it) }
            ?: ReviewManagerFactory.create(requireContext())
    }
    /**
     * Never assigned in this class; every read is guarded by ::reviewTask.isInitialized so an
     * unset task skips the review paths instead of throwing.
     */
    lateinit var reviewTask: Task<ReviewInfo>
    /**
     * Filled from the merge_main_vip layout in onViewCreated and applied to the ad/purchase
     * container only when billing reports Purchased, switching it to the VIP arrangement without
     * reinflating.
     */
    private val constraintSet = ConstraintSet()
    /**
     * Only read in the non-VIP paths; requireView throws if this is first read while no view
     * exists.
     */
    private val bannerAdLazy = lazy { requireView().findViewById<AdView>(R.id.banner_ad) }
    /**
     * Wall-clock milliseconds of the last launchReviewFlow call, 0 until the flow has been
     * launched once.
     */
    var reviewRequestTime: Long = 0L
    /**
     * Both view models are scoped to the activity, so their state is shared with anything else in
     * the activity that asks for them.
     */
    private val viewModel: ViewModelFragmentMain by activityViewModels()
    private val billingViewModel: ViewModelBilling by activityViewModels()
    private val toolbar: Toolbar by fragmentLazy(R.id.toolbar)
    private val tabLayout by fragmentLazy<TabLayout>(R.id.tab_layout_main)
    private val viewPager by fragmentLazy<ViewPager2>(R.id.pager_main)
    private val pullie by fragmentLazy<View>(R.id.view_pullie)
    /**
     * Created on first use, after the view exists, because the pager and tab layout are looked up
     * from the view.
     */
    private val tabsHandlerLazy = lazy { ViewPagerTabsHandlerForMainFragment(
        viewPager,
        tabLayout
    ) }
    /**
     * True while a rewarded ad load is expected to finish or an ad is on screen; showRewardAd
     * reads it as "an ad is on its way", and both load callbacks clear it.
     */
    private var adShowing: Boolean = false
    /**
     * Set when a load fails and cleared when one succeeds; while true, the next tap starts a new
     * load instead of trying to show.
     */
    private var adLoadError: Boolean = false
    /**
     * Asks onAdLoaded to show the ad at once, for taps that came in before any ad was ready;
     * cleared after that show.
     */
    private var playVideoWhenReady: Boolean = false
    /**
     * Null until the first successful load; each later load replaces it.
     */
    private var rewardedVideoAd: RewardedAd? = null
    private val viewAdAndPurchaseLazy = lazy { requireView().findViewById<ConstraintLayout>(R.id.view_ad_and_purchase) }
    private val hellSettingsLayoutLazy = lazy { requireView().findViewById<HellSettingsLayout>(R.id.hell_settings_layout) }
    private val dailySettingsLayoutLazy = lazy { requireView().findViewById<DailySettingsLayout>(R.id.daily_settings_layout) }
    /**
     * These getters expose the lazily found views to the observers and listeners that receive this
     * fragment.
     */
    val hellSettingsLayout get() = hellSettingsLayoutLazy.value
    val dailySettingsLayout get() = dailySettingsLayoutLazy.value
    val viewAdAndPurchase get() = viewAdAndPurchaseLazy.value
    /**
     * Only assigned for non-VIP users in onViewCreated, so reading it in a VIP session throws.
     */
    lateinit var consentForm: ConsentForm

    /**
     * Gets rid of existing warning views and shows the ratings warning
     */
    fun showRatingWarning() {
        // All three warning views are made visible; the confirm and dismiss texts act as the
        // rating buttons.
        requireView().run {
            findViewById<TextView>(R.id.tv_warning_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_review_confirm).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_review_dismiss).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_warning_view).text = getString (R.string.rating_message)
            // The empty listener replaces any BatteryHelpLinkClickListener left from the battery
            // warning, so tapping the rating text does nothing.
            findViewById<TextView>(R.id.tv_warning_view).setOnClickListener {  }
        }
        // Cloning the container keeps its current constraints, so only the links changed below
        // move; the ad view is pushed under the confirm button to make room for the warning.
        val tempSet = ConstraintSet()
        tempSet.clone(viewAdAndPurchase)
        tempSet.connect(R.id.view_ad, TOP, R.id.tv_review_confirm, BOTTOM)
        val isVip = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getBoolean("is_vip_key", false)
        // In the VIP layout the warning text and confirm button are stacked between the
        // container's top and bottom, with dismiss centred vertically on confirm and a bottom
        // margin under confirm.
        if (isVip) {
            tempSet.connect(R.id.tv_warning_view, TOP, viewAdAndPurchase.id, TOP)
            tempSet.connect(R.id.tv_warning_view, BOTTOM, R.id.tv_review_confirm, TOP)
            tempSet.connect(R.id.tv_review_confirm, BOTTOM, viewAdAndPurchase.id, BOTTOM)
            tempSet.connect(R.id.tv_review_dismiss, TOP, R.id.tv_review_confirm, TOP)
            tempSet.connect(R.id.tv_review_dismiss, BOTTOM, R.id.tv_review_confirm, BOTTOM)
            tempSet.setMargin(
                R.id.tv_review_confirm,
                BOTTOM,
                resources.getDimension(R.dimen.btn_click_to_watch_ad_vert_margin).toInt()
            )
        }
        tempSet.applyTo(viewAdAndPurchase)
    }

    /**
     * Shows the battery optimisation warning and hides the review buttons
     */
    fun showBatteryWarning() {
        Timber.d("updateWarningViewShowBatteryWarning()")
        requireView().run {
            findViewById<TextView>(R.id.tv_warning_view).visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the review buttons' space in the layout while
            // hiding them.
            findViewById<TextView>(R.id.tv_review_confirm).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_review_dismiss).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_warning_view).text =
                getString(R.string.tv_battery_optimization_title)
        }
        // Replaces the empty listener set by the rating or hidden states, so only the battery text
        // is tappable.
        requireView().findViewById<TextView>(R.id.tv_warning_view)
            .setOnClickListener(BatteryHelpLinkClickListener(this))
        val tempSet = ConstraintSet()
        tempSet.clone(viewAdAndPurchase)
        // The ad view is anchored under the warning text, not under the review buttons as in the
        // rating state.
        tempSet.connect(R.id.view_ad, TOP, R.id.tv_warning_view, BOTTOM)
        tempSet.applyTo(viewAdAndPurchase)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The VIP flag is read once at inflation, so a purchase made later only changes the
        // container through the Purchased state, not the inflated layout.
        val isVip = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            .getBoolean("is_vip_key", false)
        // Both bindings get the same three variables; only the layout and binding class differ.
        return if (isVip) {
            val binding: FragmentMainVipBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_main_vip, container, false
            )
            binding.apply {
                lifecycleOwner = viewLifecycleOwner
                setViewModel(this@FragmentMain.viewModel)
                setAdViewModel(this@FragmentMain.billingViewModel)
                setFragment(this@FragmentMain)
            }.root
        } else {
            val binding: FragmentMainAdBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_main, container, false
            )
            binding.apply {
                lifecycleOwner = viewLifecycleOwner
                setViewModel(this@FragmentMain.viewModel)
                setAdViewModel(this@FragmentMain.billingViewModel)
                setFragment(this@FragmentMain)
            }.root
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume()")
        // Re-evaluated on every resume so the strip reflects changes made outside the app, such as
        // battery settings.
        updateWarningView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Loaded up front so the Purchased branch below can apply it immediately.
        constraintSet.load(context, R.layout.merge_main_vip)
        // The observers receive the fragment and push topic changes into the hell and daily
        // settings layouts.
        viewModel.selectedHellTopic.observe(
            viewLifecycleOwner,
            HellSettingsObserver(this)
        )
        viewModel.selectedTopic.observe(viewLifecycleOwner, DailySettingsObserver(this))
        val isVip = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            .getBoolean("is_vip_key", false)
        // Everything in this block (banner, consent form, rewarded ad, billing collector) is
        // skipped for VIP users.
        if (isVip.not()) {
            Timber.d("Not VIP load ads")
            // The banner request comes from ConsentManager, so it carries whatever consent
            // settings that helper applies.
            bannerAdLazy.value.loadAd(ConsentManager.createAdRequest())

            // Initialize consent form
            consentForm = ConsentManager.createConsentForm(requireContext(), object : ConsentFormCallback {
                // activity is checked because the form may become ready after the fragment has
                // left its activity, when requireActivity would throw.
                override fun onFormReady() {
                    // A fresh rewarded ad request is made once the form is ready, unless the
                    // screen was left before it loaded.
                    if (activity != null) RewardedAd.load(
                        requireActivity(),
                        "ca-app-pub-0000000000000000/0000000000",
                        ConsentManager.createAdRequest(),
                        RewardAdLoadListener()
                    )
                }
                // Accepting consent leads straight into the purchase flow.
                override fun onConsentAccepted() {
                    billingViewModel.launchBillingFlow(requireActivity())
                }
                // The consent menu item is only revealed for users ConsentManager marks as in the
                // EEA.
                override fun onConsentRejected() {
                    Timber.d("consent form loaded")
                    if (ConsentManager.isInEea) {
                        toolbar.menu.findItem(R.id.menu_consent).isVisible = true
                    }
                }
            })
            // This first rewarded load runs alongside the consent form's own load, so two loads
            // can be in flight and the later onAdLoaded replaces the stored ad.
            RewardedAd.load(
                requireActivity(),
                "ca-app-pub-0000000000000000/0000000000",
                ConsentManager.createAdRequest(),
                RewardAdLoadListener()
            )
            // launchWhenStarted suspends the collection while the fragment is below STARTED, so no
            // layout changes run while it is stopped.
            lifecycleScope.launchWhenStarted {
                billingViewModel.state.collect { state ->
                    when (state) {
                        ViewModelBilling.ViewState.Idle -> Unit
                        // While billing is loading the purchase view is forced visible and full
                        // width, then stacked under the ad view with vertical and horizontal
                        // margins.
                        ViewModelBilling.ViewState.Loading -> {
                            viewAdAndPurchase.findViewById<View>(R.id.view_purchase).run {
                                alpha = 1f
                                visibility = View.VISIBLE
                                // Replacing the layout params drops any constraints on the view
                                // itself; the ConstraintSet applied next supplies them again.
                                layoutParams = ConstraintLayout.LayoutParams(
                                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                                )
                            }
                            ConstraintSet().apply {
                                clone(viewAdAndPurchase)
                                connect(
                                    R.id.view_ad,
                                    BOTTOM,
                                    R.id.view_purchase,
                                    TOP
                                )
                                setMargin(
                                    R.id.view_ad,
                                    BOTTOM,
                                    resources.getDimension(R.dimen.btn_click_to_watch_ad_vert_margin)
                                        .toInt()
                                )
                                connect(
                                    R.id.view_purchase,
                                    BOTTOM,
                                    viewAdAndPurchase.id,
                                    BOTTOM
                                )
                                connect(
                                    R.id.view_purchase,
                                    TOP,
                                    R.id.view_ad,
                                    BOTTOM
                                )
                                setMargin(
                                    R.id.view_purchase,
                                    BOTTOM,
                                    resources.getDimension(R.dimen.btn_click_to_watch_ad_vert_margin)
                                        .toInt()
                                )
                                setMargin(
                                    R.id.view_purchase,
                                    START,
                                    resources.getDimension(R.dimen.btn_click_to_watch_ad_hori_margin)
                                        .toInt()
                                )
                                setMargin(
                                    R.id.view_purchase,
                                    END,
                                    resources.getDimension(R.dimen.btn_click_to_watch_ad_hori_margin)
                                        .toInt()
                                )
                                setMargin(
                                    R.id.view_purchase,
                                    TOP,
                                    resources.getDimension(R.dimen.btn_click_to_watch_ad_vert_margin_half)
                                        .toInt()
                                )
                            }.applyTo(viewAdAndPurchase)
                        }
                        // Purchase done: topics are refreshed, the pull handle hidden and the
                        // preloaded VIP constraints animated in with a delayed transition on the
                        // main motion view.
                        ViewModelBilling.ViewState.Purchased -> {
                            // Change ad views to vip views
                            tabsHandlerLazy.value.refreshTopics()
                            pullie.visibility = View.INVISIBLE
                            TransitionManager.beginDelayedTransition(
                                requireView().findViewById(R.id.view_main_motion), null
                            )
                            constraintSet.applyTo(viewAdAndPurchase)
                            // The banner is paused, not removed or destroyed.
                            bannerAdLazy.value.pause()
                            // return@collect only ends handling of this one state; collection
                            // continues with the next emitted state.
                            return@collect
                        }
                        // If the VIP flag is already set, a failure state leaves the VIP layout
                        // untouched.
                        ViewModelBilling.ViewState.Failed -> {
                            val shouldBeVip = PreferenceManager.getDefaultSharedPreferences(
                                requireActivity()
                            ).getBoolean("is_vip_key", false)
                            if (shouldBeVip) return@collect
                            // The purchase view is collapsed to a 1-pixel, invisible view rather
                            // than GONE, and the ad view is pinned to the container's bottom in
                            // its place.
                            viewAdAndPurchase.findViewById<View>(R.id.view_purchase).run {
                                alpha = 0f
                                visibility = View.INVISIBLE
                                layoutParams.height = 1
                            }
                            ConstraintSet().apply {
                                clone(viewAdAndPurchase)
                                connect(
                                    R.id.view_ad,
                                    BOTTOM,
                                    viewAdAndPurchase.id,
                                    BOTTOM
                                )
                                setMargin(
                                    R.id.view_ad,
                                    BOTTOM,
                                    resources.getDimension(R.dimen.btn_click_to_watch_ad_vert_margin)
                                        .toInt()
                                )
                            }.applyTo(viewAdAndPurchase)
                        }
                        // Pending is only logged; the layout is left as it was.
                        ViewModelBilling.ViewState.Pending -> {
                            Timber.e("Billing Failed")
                            return@collect
                        }
                    }
                }
            }
        }


        // Setup toolbar and related menu item clicks
        toolbar.run {
            // bringToFront keeps the toolbar drawn above sibling views in the same parent.
            setTitle(getString(R.string.toolbar_name))
            bringToFront()
            inflateMenu(R.menu.menu)
            val menu = getMenu()

            // The testing item in the menu resource is always removed from this toolbar.
            getMenu().removeItem(R.id.menu_testing)
            // Plain-text share containing the share message followed by the share URL, separated
            // by a space.
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT,
                    "${getString(R.string.share_extra_text)} ${getString(R.string.share_url)}"
                )
            }

            // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the
            // recipient and subject travel as extras.
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@app.example"))
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    (getString(R.string.app_name)) + " " + getString(R.string.menu_feedback)
                )
            }
            // If feedback has no email application to show it, remove the option
            if (emailIntent.resolveActivity(requireActivity().packageManager) == null)
                // Removing the item when no activity resolves prevents a tap from throwing
                // ActivityNotFoundException.
                menu.removeItem(R.id.menu_feedback)

            // One listener handles every menu item, using the two prepared intents.
            setOnMenuItemClickListener(
                ToolbarMenuListener(this@FragmentMain, shareIntent, emailIntent)
            )
        }
        // Needs the view, since the handler's pager and tabs are looked up lazily from it.
        tabsHandlerLazy.value.setupTabs()

        /* If the user has been asked to rate/review the app previously and they have not yet done so,
            ask them again
        */
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Both flags live in default shared preferences; "pref_key_has_asked" is set by the reward
        // listener below and cleared by resetReviewRequest.
        if (
            prefs.getBoolean("pref_key_has_asked", false)
            && !prefs.getBoolean("pref_user_has_left_review", false)
        ) {
            Timber.d(" should ask")
            // TaskCompleteListener gets the fragment and handles the outcome of the review info
            // request.
            reviewManager.requestReviewFlow()
                .addOnCompleteListener(TaskCompleteListener(this@FragmentMain))
        }
        // Watch-ad requests in the hell settings are passed to PlayAdObserver for the lifetime of
        // the view.
        hellSettingsLayout.tabsHandlerHell.watchAdRequested.observe(
            viewLifecycleOwner,
            PlayAdObserver(this@FragmentMain)
        )
    }

    /**
     * Pre-Lollipop-and-earlier devices play a click animation first and decide in its end
     * callback; newer devices decide at once. Example on a newer device: tapping before any load
     * finishes finds adLoadError and adShowing false and no ad, so it sets playVideoWhenReady and
     * adShowing, shows loading and starts a load; onAdLoaded then shows the ad and clears both
     * flags.
     */
    fun showRewardAd() {
        Timber.d("onClickA")
        // Call different methods depending on device API level
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            //code to execute on devices running Lollipop (Android 5.0) or earlier
            val viewAdListener =
                object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }
                    // Once the animation ends, load the next ad or show the ad or change viewmodel state
                    // to loading
                    override fun onAnimationEnd(animation: Animation) {
                        // Consent takes priority; the ad logic is skipped until the form has been
                        // dealt with.
                        if (ConsentManager.shouldShowConsentForm(requireContext())) {
                            consentForm.show()
                            return
                        }
                        when {
                            // If the add failed to load, initialise a new ad load
                            adLoadError -> {
                                // onAdFailed is reported before the reload so the view model can
                                // show the failure while the new load runs.
                                viewModel.onAdFailed()
                                RewardedAd.load(
                                    requireActivity(),
                                    "ca-app-pub-0000000000000000/0000000000",
                                    ConsentManager.createAdRequest(),
                                    RewardAdLoadListener()
                                )
                            }
                            // If an ad is already loading, set the variable to play it immediately it is done loading to true and update the
                            // state to loading
                            adShowing -> {
                                // Unlike the newer path, no extra load is requested here; it
                                // relies on the one already pending.
                                playVideoWhenReady = true
                                viewModel.startLoading()
                            }
                            // If the ad is loaded, show it and reset the vm state back to idle waiting for the user to click again
                            else -> {
                                // If no ad has loaded yet the safe call does nothing, but the
                                // state is still reset to idle.
                                rewardedVideoAd?.show(
                                    requireActivity(),
                                    RewardAdOnUserEarnedReward()
                                )
                                viewModel.resetAdState()
                            }
                        }
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                }
            // Start the animation and once it ends, use the above listener to manage the display of the ad
            val onClickAnimation: Animation = AnimationUtils.loadAnimation(
                requireActivity(), R.anim.onclick
            )
            // The listener is attached right after the animation is started on the ad view.
            requireView().findViewById<ConstraintLayout>(R.id.view_ad).startAnimation(
                onClickAnimation
            )
            onClickAnimation.setAnimationListener(viewAdListener)


        } else {
            //code to execute on newer API level devices
            if (ConsentManager.shouldShowConsentForm(requireContext())) {
                // consentForm is only initialised for non-VIP users, so this path assumes the
                // non-VIP setup ran.
                Timber.d("Consent needed")
                consentForm.show()
                return
            }
            // If the add failed to load, initialise a new ad load
            if (adLoadError) {
                Timber.d("Ad had loading error")
                viewModel.onAdFailed()
                RewardedAd.load(
                    requireActivity(),
                    "ca-app-pub-0000000000000000/0000000000",
                    ConsentManager.createAdRequest(),
                    RewardAdLoadListener()
                )
            }
            // If an ad is already loading, set the variable to play it immediately it is done loading to true and update the
            // state to loading
            else if (adShowing) {
                // A further load is also started here, so the stored ad may be replaced by
                // whichever load finishes last.
                Timber.d("video is loading")
                playVideoWhenReady = true
                viewModel.startLoading()
                RewardedAd.load(
                    requireActivity(),
                    "ca-app-pub-0000000000000000/0000000000",
                    ConsentManager.createAdRequest(),
                    RewardAdLoadListener()
                )

            }
            // If the ad is loaded or is not null, show it and reset the vm state back to idle waiting for the user to click again
            else {
                Timber.d("play video")
                // A previously loaded ad is shown with the reward listener, and the state goes
                // back to idle for the next tap.
                if (rewardedVideoAd != null) {
                    rewardedVideoAd!!.show(
                        requireActivity(),
                        RewardAdOnUserEarnedReward()
                    )
                    viewModel.resetAdState()
                } else {
                    // Otherwise request again a new ad and also set the ad failed or loaded again to set the vm state to loading
                    playVideoWhenReady = true
                    adShowing = true
                    viewModel.startLoading()
                    RewardedAd.load(
                        requireActivity(),
                        "ca-app-pub-0000000000000000/0000000000",
                        ConsentManager.createAdRequest(),
                        RewardAdLoadListener()
                    )
                }
            }

        }
    }

    /**
     * Does nothing unless the review info task exists and succeeded.
     */
    fun launchReviewFlow() {
        Timber.d("onClickReview")

        // Launch the app review flow and provide a timestamp for when we made that request.
        val oneSecond = TimeUnit.SECONDS.toMillis(1)
        // reviewTask is assigned once the review info has been requested; before that (the
        // pre-P warning can show first) the tap does nothing.
        if (::reviewTask.isInitialized && reviewTask.isSuccessful) {
            // Uses the ReviewInfo from the earlier successful request; the timestamp and a
            // one-second value are handed to ReviewRequestCallback.
            val flow = reviewManager.launchReviewFlow(requireActivity(), reviewTask.result)
            reviewRequestTime = Calendar.getInstance().timeInMillis
            flow.addOnCompleteListener(ReviewRequestCallback( this@FragmentMain,oneSecond))
        }
    }

    /**
     * removes the previous app review prompt
     */
    fun resetReviewRequest() {
        // Clearing "pref_key_has_asked" removes the rating condition, so the refresh below falls
        // back to the battery warning or hides the strip.
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .edit()
            .putBoolean("pref_key_has_asked", false)
            .apply()
        updateWarningView()
    }

    /**
     * Same split as showRewardAd: old devices start billing when the click animation ends, newer
     * ones start it at once.
     */
    fun onClickPurchase() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            //code to execute on devices running Lollipop (Android 5.0) or earlier
            val purchaseAnimationListener =
                object :
                    Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        billingViewModel.launchBillingFlow(requireActivity())
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                }
            val onClickAnimation: Animation = AnimationUtils.loadAnimation(
                requireActivity(), R.anim.onclick
            )
            // The animation runs on the purchase view, and the listener attached next launches
            // billing at its end.
            requireView().findViewById<ConstraintLayout>(R.id.view_purchase).startAnimation(
                onClickAnimation
            )
            onClickAnimation.setAnimationListener(purchaseAnimationListener)
        } else {
            //code to execute on newer API level devices
            billingViewModel.launchBillingFlow(requireActivity())
        }
    }

    /**
     * Updates the correct warning view depending on whether battery needs unoptimising or
     * a review should be asked
     */
    fun updateWarningView() {
        // No changes are made while the fragment is hidden.
        if (isHidden) { return }
        // Battery checks need API 23 (M); below that only the rating condition is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getSystemService may return null here, so the checks compare with != true and treat
            // null as "not ignoring optimizations".
            val powerManager: PowerManager? = requireActivity().getSystemService(
                PowerManager::class.java
            )
            val activityManager =
                requireActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // From API 28 (P) on, background restrictions were added
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // `or` evaluates both sides; a battery problem or a background restriction each
                // wins over the rating warning.
                if (
                    (powerManager?.isIgnoringBatteryOptimizations("com.telmenex.lordshellnotification") != true)
                    or activityManager.isBackgroundRestricted
                ) {
                    Timber.d("> Build.VERSION_CODES.P & battery needs unoptimising")
                    showBatteryWarning()
                    return
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(
                        requireContext()
                    )
                    // On P and later the rating warning also needs a successful review info task,
                    // which the M-to-O branch does not check.
                    if (
                        prefs.getBoolean("pref_key_has_asked", false)
                        && !prefs.getBoolean("pref_user_has_left_review", false)
                        && ::reviewTask.isInitialized
                        && reviewTask.isSuccessful
                    ) {
                        Timber.d("> Build.VERSION_CODES.P & should ask for rating")
                        showRatingWarning()
                        return
                    }
                }
                Timber.d("> Build.VERSION_CODES.P & else")
            } else {
                // Between API 23 and 28, optimizations were a yes/no
                if (powerManager?.isIgnoringBatteryOptimizations(
                        "com.telmenex.lordshellnotification"
                    ) != true
                ) {
                    Timber.d("< Build.VERSION_CODES.P & battery needs unoptimising")
                    showBatteryWarning()
                    return
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(
                        requireContext()
                    )
                    if (
                        prefs.getBoolean("pref_key_has_asked", false)
                        && !prefs.getBoolean("pref_user_has_left_review", false)
                    ) {
                        Timber.d("< Build.VERSION_CODES.P & should ask for rating")
                        showRatingWarning()
                        return
                    }
                }
                Timber.d("< Build.VERSION_CODES.P & else")
            }
        } else {
            val prefs = PreferenceManager.getDefaultSharedPreferences(
                requireContext()
            )
            if (
                prefs.getBoolean("pref_key_has_asked", false)
                && !prefs.getBoolean("pref_user_has_left_review", false)
            ) {
                Timber.d("< Build.VERSION_CODES.M & should ask")
                showRatingWarning()
                return
            }
            Timber.d("< Build.VERSION_CODES.M & else")
        }
        // Reached only when no warning returned early above.
        hideWarningViews()
    }

    fun hideWarningViews() {
        // Gets rid of all possible warnings when they aren't needed
        Timber.d("updateWarningViewHideAll")

        // All three warning views are hidden first, whichever state was shown.
        requireView().findViewById<TextView>(R.id.tv_warning_view).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_review_confirm).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_review_dismiss).visibility = View.INVISIBLE
        // The text is cleared and any battery link listener replaced with an empty one.
        requireView().findViewById<TextView>(R.id.tv_warning_view).text = ""
        requireView().findViewById<TextView>(R.id.tv_warning_view).setOnClickListener {  }
        ConstraintSet().apply {
            clone(viewAdAndPurchase)
            // VIP layouts move the warning views above the container and mark them GONE; the ad
            // view's top link is cleared so it no longer hangs off a warning view.
            val isVip = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean("is_vip_key", false)
            if (isVip) {
                Timber.d("VIP is valid")
                connect(R.id.tv_warning_view, BOTTOM, viewAdAndPurchase.id, TOP)
                connect(R.id.tv_review_dismiss, BOTTOM, viewAdAndPurchase.id, TOP)
                connect(R.id.tv_review_confirm, BOTTOM, viewAdAndPurchase.id, TOP)
                clear(R.id.view_ad, TOP)
                setVisibility(R.id.tv_warning_view, View.GONE)
                setVisibility(R.id.tv_review_dismiss, View.GONE)
                setVisibility(R.id.tv_review_confirm, View.GONE)
            } else {
                Timber.d("VIP is not valid")
                // In the ad layout the ad view returns to the top of the container, reclaiming the
                // warning's space.
                connect(R.id.view_ad, TOP, viewAdAndPurchase.id, TOP)
            }
        }.applyTo(viewAdAndPurchase)
    }

    /**
     * Inner class so each callback reads and writes the fragment's ad fields directly; every
     * RewardedAd.load in this fragment uses a new instance.
     */
    inner class RewardAdLoadListener : RewardedAdLoadCallback() {

        /**
         * Failure ends the pending state, so adShowing goes false and a later tap starts a new
         * load through the adLoadError branch.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Set adShowing to false so that the ad isn't waiting on another network request
            Timber.e("Failed to load: " + adError.message)
            adShowing = false
            // Set adLoadError to true so we initialise a new ad load if the user interacts with this ad
            adLoadError = true
            // Only update the view model while the fragment is still attached to an activity
            if (activity != null) viewModel.onAdFailed()
        }

        /**
         * Stores the ad and attaches the full-screen callback before any show, so dismissal and
         * show failures trigger a reload.
         */
        override fun onAdLoaded(rewardedVideoAd: RewardedAd) {
            // Gets called after the current ad has finished loading
            // Set the 'rewardedVideoAd' variable to  the video ad that
            // has been loaded
            Timber.d("Reward Video Ad loaded")
            this@FragmentMain.rewardedVideoAd = rewardedVideoAd
            this@FragmentMain.rewardedVideoAd!!.fullScreenContentCallback = RewardAdFullScreenContentCallback()

            // If the ad isn't loaded in time, this variable is set to true.
            // We then immediately play the video, while the screen is still there
            if (playVideoWhenReady && activity != null) {
                Timber.d("Reward Video Ad play immediately")
                this@FragmentMain.rewardedVideoAd!!.show(
                    requireActivity(),
                    RewardAdOnUserEarnedReward()
                )
                playVideoWhenReady = false
            }
            // Set adShowing and adLoadError back to be false
            adShowing = false
            adLoadError = false
        }
    }

    /**
     * Inner class so dismissal can reload ads and update the hell settings layout owned by the
     * fragment.
     */
    inner class RewardAdFullScreenContentCallback : FullScreenContentCallback() {
        /**
         * requireActivity here assumes the fragment is still attached when the ad closes.
         */
        override fun onAdDismissedFullScreenContent() {
            Timber.i("Ad was dismissed.")
            // Whenever the user stops interacting with the ad, initialise a new ad load
            RewardedAd.load(
                requireActivity(),
                "ca-app-pub-0000000000000000/0000000000",
                // Create an AdRequest object
                ConsentManager.createAdRequest(),
                RewardAdLoadListener()
            )
            // The view model goes back to idle before the sources screen is refreshed below.
            viewModel.resetAdState()
            // Whenever the user stops interacting with an ad, check what the current
            // research checkbox preference is and display that
            hellSettingsLayout.tabsHandlerHell.let {
                // On the sources page the watch-ad request is cleared, its loading timer cancelled
                // and research availability recomputed.
                it.pagerAdapter.run {
                    sourcesFragment.let { sources ->
                        sources.watchAdRequested.value = false
                        sources.loadingTimer?.cancel()
                        sources.updateResearchAvailability()
                        val isVip = PreferenceManager.getDefaultSharedPreferences(
                            sourcesFragment.requireActivity()
                        ).getBoolean("is_vip_key", false)

                        // The reward counts as active while the stored expiry time is later than
                        // now; an absent value reads as 0, which is always in the past.
                        val adTimeIsValid =
                            PreferenceManager.getDefaultSharedPreferences(
                                sourcesFragment.requireActivity()
                            ).getLong("ad_reward_expiry_time", 0L) > Calendar.getInstance().timeInMillis
                        // For VIP or a live reward the research checkbox reloads its saved state,
                        // defaulting to checked when nothing is saved.
                        if (isVip || adTimeIsValid) {
                            sources.getCbResearch().isChecked = sources.getPrefs().getBoolean(
                                category.getRequirementKey(Requirement.RESEARCH),
                                true
                            )
                        }
                    }
                }
            }
        }

        /**
         * A show failure gets the same reload and idle reset as a dismissal, without the sources
         * refresh.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Timber.i("Ad failed to show.")
            // Make a new ad request
            RewardedAd.load(
                requireActivity(),
                "ca-app-pub-0000000000000000/0000000000",
                ConsentManager.createAdRequest(),
                RewardAdLoadListener()
            )
            // Reset the vm state back to idle
            viewModel.resetAdState()
        }

        /**
         * Marks an ad as on screen; until a later load callback clears it, taps go through the
         * adShowing branch of showRewardAd.
         */
        override fun onAdShowedFullScreenContent() {
            Timber.i("Ad showed fullscreen content")
            adShowing = true
        }
    }

    /**
     * Called by the ad SDK when the user earns the reward; it extends the reward window, schedules
     * expiry alarms and counts watches.
     */
    inner class RewardAdOnUserEarnedReward : OnUserEarnedRewardListener {
        override fun onUserEarnedReward(rewardItem: RewardItem) {

            val context = requireContext()

            // Calculate new expiry time: max(now, currentExpiry) + 3 days + 1 minute,
            // capped at now + 7 days + 1 minute
            val now = Calendar.getInstance().timeInMillis
            // 0 when no reward was ever stored, so the max below picks now.
            val currentExpiry = PreferenceManager.getDefaultSharedPreferences(context).getLong("ad_reward_expiry_time", 0L)

            // Stacking from the later of now and the current expiry adds time on top of an
            // unexpired reward instead of restarting it.
            val baseTime = max(now, currentExpiry)

            // Example: with no prior reward, base is now, so the new expiry is now + 3 days + 1
            // minute, below the cap. With 5 days still left, base + 3 days + 1 minute would be now
            // + 8 days + 1 minute, so the cap below gives now + 7 days + 1 minute.
            val newExpiry = baseTime + TimeUnit.DAYS.toMillis(3) + TimeUnit.MINUTES.toMillis(1)
            val upperExpiry = now + TimeUnit.DAYS.toMillis(7) +TimeUnit.MINUTES.toMillis(1)

            // The min keeps the remaining reward time at most 7 days and 1 minute after this
            // watch.
            val finalExpiry = min(newExpiry, upperExpiry)

            // Store the expiry time in preferences
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong("ad_reward_expiry_time", finalExpiry)
                .apply()

            // Schedule alarms for expiry
            RewardAlarmScheduler.scheduleExpiryAlarms(context)
            // Increase the number of times this app has shown the user an ad
            // and once it passes the threshold, flag the in-app review prompt for the next app start
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing count starts at 0, so the first rewarded watch stores 1.
            val newAdWatchCount = prefs.getInt("pref_key_ad_watch_count", 0) + 1
            prefs.edit().putInt("pref_key_ad_watch_count", newAdWatchCount).apply()

            // With no review left yet, any count above 15 (the 16th watch onward) sets the ask
            // flag on every later reward, and the rating warning can then show.
            if (!prefs.getBoolean("pref_user_has_left_review", false)
                && (newAdWatchCount > 15 || newAdWatchCount > 35)
            ) {
                prefs.edit()
                    .putBoolean("pref_key_has_asked", true)
                    .apply()
            }
            // Resetting the state and refreshing topics lets the screen reflect the new reward
            // time.
            viewModel.resetAdState()
            tabsHandlerLazy.value.refreshTopics()
        }
    }
}
