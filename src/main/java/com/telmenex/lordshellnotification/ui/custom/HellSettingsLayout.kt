package com.telmenex.lordshellnotification.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.alledor.model.Topic
import app.ui.settingsclick.HellSettingsClickListener
import app.util.viewLazy
import com.telmenex.lordshellnotification.MainActivity
import com.telmenex.lordshellnotification.R
import com.telmenex.lordshellnotification.ui.alleDor.FragmentPagerOther
import com.telmenex.lordshellnotification.ui.alleDor.FragmentPagerRepeat
import com.telmenex.lordshellnotification.ui.alleDor.ViewPagerTabsHandlerHell
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * This is the layout showing sources, topic settings, etc. Displayed after clicking on a topic.
 */
class HellSettingsLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?
) : MultiListenerMotionLayout(context, attrs, 0) {
	
	val fabView: CustomFabView by viewLazy(R.id.fab)
	private val tabsLayout: TabLayout by viewLazy(R.id.tab_layout)
	private val viewPager: ViewPager2 by viewLazy(R.id.pager)
	private val tvTopicTitle: TextView by viewLazy(R.id.tv_topic_title)
	/**
	 * Tracks whether settings are shown; set before the animations finish, both when opening and
	 * when closing.
	 */
	var settingsOpen = false
	
	val tabsHandlerHell by lazy {
		ViewPagerTabsHandlerHell(viewPager, tabsLayout)
	}
	private val transparentView: View by lazy { findViewById(R.id.view_transparent) }

	private var animating = false

	init {
		inflate(context, R.layout.merge_settings, this)
		// Init tabs and ViewPager
		tabsHandlerHell.init()
		
		// Taps on the transparent backdrop go to HellSettingsClickListener.
		transparentView.setOnClickListener(HellSettingsClickListener(this))
		
		fabView.setVisibility(VISIBLE)
	}

	/**
	 * Handles back btn click event. While the settings are open, runs the
	 * closing transitions and consumes the event; otherwise lets the activity
	 * handle it.
	 */
	fun handleBackPress(): Boolean {
		if (settingsOpen) {
			// Mark as closed before animating back
			settingsOpen = false
			(context as MainActivity).lifecycleScope.launch {
				// Revert set4 animation back to 0%
				transitionToStart()
				awaitTransitionComplete(R.id.set3_reveal)

				// Revert set3 animation back to 0%
				setTransition(R.id.set2_path, R.id.set3_reveal)
				// Jumping to the end of the newly set set2_path to set3_reveal pair lets transitionToStart()
				// play it in reverse from set3_reveal back to set2_path.
				setProgress(1f)
				transitionToStart()
				awaitTransitionComplete(R.id.set2_path)

				// Revert set2 animation back to 0%
				setTransition(R.id.set1_base, R.id.set2_path)
				setProgress(1f)
				transitionToStart()
				awaitTransitionComplete(R.id.set1_base)
			}
			// Returning false here means the back press was consumed; the caller treats true as
			// permission for the activity to go back. The closing transitions run asynchronously
			// after this returns.
			return false
		} else {
			// Allow activity to go back
			return true
		}
	}

	fun showTopic(topic: Topic) {
		Timber.d("onClickSettings: $topic")
		setVisibility(VISIBLE)
		settingsOpen = true
		bringToFront()
		
		tvTopicTitle.setText(topic.getTitle(context))
		
		val adapter = tabsHandlerHell.pagerAdapter
		// Set before binding so fragments created later read the current topic from the adapter.
		adapter.category = topic
		
		val sourcesFragment = adapter.sourcesFragment
		// Fragments whose view is not yet created are skipped; they only receive the topic through
		// adapter.category.
		if (sourcesFragment.view != null) {
			sourcesFragment.bindSettings(topic)
			sourcesFragment.updateResearchAvailability()
		}
		
		val repeatFragment: FragmentPagerRepeat = adapter.repeatFragment
		if (repeatFragment.view != null) {
			repeatFragment.bindTopic(topic)
		}
		
		val otherFragment: FragmentPagerOther = adapter.otherFragment
		if (otherFragment.view != null) {
			otherFragment.bindTopic(topic)
		}
		(context as MainActivity).lifecycleScope.launch { openSettings() }
	}
	
	/** Runs the opening transitions from set1_base through set2_path and
	 * set3_reveal to set4_settle, unless an opening animation is already running.
	 */
	private suspend fun openSettings() {
		Timber.d("openSettings()")
		// A second showTopic call while opening is in progress only rebinds the content; the
		// running transition chain is left to finish rather than restarted.
		if (animating) return
		Timber.d("currently animating: $animating")
		animating = true

		try {
			// Animate from set1 to set2
			setTransition(R.id.set1_base, R.id.set2_path)
			transitionToState(R.id.set2_path)
			awaitTransitionComplete(R.id.set2_path)

			// Animate to set3
			transitionToState(R.id.set3_reveal)
			awaitTransitionComplete(R.id.set3_reveal)

			// Animate to set4
			transitionToState(R.id.set4_settle)
			awaitTransitionComplete(R.id.set4_settle)
		} finally {
			// Also reset when a wait times out (back pressed while opening), so the next topic
			// opens the settings again.
			animating = false
		}
	}
}
