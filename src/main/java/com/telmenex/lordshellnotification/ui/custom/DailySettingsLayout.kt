/*
 * A MotionLayout that slides a settings panel for one topic over the screen, with a tabbed
 * ViewPager2 inside. openSettings picks the four-page monster-items adapter or the three-page
 * daily adapter by topic, rebinds the pages whose views already exist, then steps the scene
 * through set1_base, set2_path, set3_reveal and set4_settle in order. closeSettings walks back to
 * set1_base. Both run their steps as one coroutine in the activity's lifecycleScope. settingsOpen
 * is the shared flag that tells the two apart.
 */
package com.telmenex.lordshellnotification.ui.custom

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.alledor.model.Topic
import app.ui.settingsclick.DailySettingsClickListener
import app.util.viewLazy
import com.telmenex.lordshellnotification.MainActivity
import com.telmenex.lordshellnotification.R
import com.telmenex.lordshellnotification.ui.PageTransformerZoomOut
import com.telmenex.lordshellnotification.ui.dailyChallenge.ViewPagerTabsHandlerDaily
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import timber.log.Timber.d

/**
 * The host context must be a MainActivity, because performAnimation casts it to reach
 * lifecycleScope.
 */
class DailySettingsLayout(context: Context, attrs: AttributeSet?) : MultiListenerMotionLayout(context, attrs, 0) {
    private val fabView: CustomFabView by viewLazy(R.id.fab)
    /**
     * True from the start of openSettings until closeSettings begins. setVisible writes it
     * directly and changes nothing on screen.
     */
    var settingsOpen = false
    private val tabsLayout: TabLayout by viewLazy(R.id.tab_layout)
    private val viewPager: ViewPager2 by viewLazy(R.id.pager)
    private val tvTopicTitle: TextView by viewLazy(R.id.tv_topic_title)
    /**
     * Built on first use in init, after inflate. By then, the pager and tab layout it wraps exist
     * as children.
     */
    private val tabsHandlerDaily by lazy {
        ViewPagerTabsHandlerDaily(viewPager, tabsLayout)
    }

    private val transparentView: View by lazy {
        findViewById(R.id.view_transparent)
    }

    init {
        // Must come before any lazy view below is read, since each one looks up a child of this
        // merged layout.
        inflate(context, R.layout.merge_settings, this)
        tabsHandlerDaily.dailyAdapter = tabsHandlerDaily.DailyPagerAdapter(tabsHandlerDaily.activity)
        tabsHandlerDaily.monsterItemAdapter = tabsHandlerDaily.MonsterItemsPagerAdapter(tabsHandlerDaily.activity)
        tabsHandlerDaily.viewPager.adapter = tabsHandlerDaily.dailyAdapter
        // As for the hell pager: no state saved, and a rebuilt activity's old pages go.
        tabsHandlerDaily.viewPager.isSaveEnabled = false
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id. Any fragment
        // left with an id in 20–22 or 30–33 is removed here.
        tabsHandlerDaily.activity.supportFragmentManager.run {
            (20..22).plus(30..33).mapNotNull { findFragmentByTag("f$it") }.forEach { beginTransaction().remove(it).commit() }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabsHandlerDaily.viewPager.setPageTransformer(PageTransformerZoomOut())
        }

        // At this point the limit equals the page count, so the pager keeps every page's fragment
        // alive rather than dropping off-screen ones.
        tabsHandlerDaily.viewPager.offscreenPageLimit = tabsHandlerDaily.pageCount
        tabsHandlerDaily.setupTabs()
        // A tap on the see-through backdrop goes to DailySettingsClickListener, which is handed
        // this layout.
        transparentView.setOnClickListener(DailySettingsClickListener(this))

        fabView.visibility = View.VISIBLE
    }

    // Runs the animation steps in the activity's lifecycle scope
    private inline fun performAnimation(crossinline animation: suspend () -> Unit) {
        (context as MainActivity).lifecycleScope.launch {
            animation()
        }
    }

    /**
     * Returns true when the panel was already closed and nothing was done. Returns false when
     * closing has started; the animation is still running after the return.
     */
    fun closeSettings(): Boolean {
        if (settingsOpen) {
            settingsOpen = false
            performAnimation {
                // Plays the opening steps backwards: set3_reveal -> set2_path -> set1_base
                transitionToStart()
                awaitTransition(R.id.set3_reveal)

                // Each backward hop points the transition at the earlier set and then jumps
                // progress to 1 first, so the following transitionToStart() runs from the state just reached
                // back toward the earlier one.
                setTransition(R.id.set2_path,R.id.set3_reveal)
                setProgress(1F)
                transitionToStart()
                awaitTransition(R.id.set2_path)

                setTransition(R.id.set1_base,R.id.set2_path)
                setProgress(1F)
                transitionToStart()
                awaitTransition(R.id.set1_base)
            }
        } else {
            return true
        }
        return false
    }

    /**
     * The pages of a newly set adapter get their views only when the pager is next laid out; lays
     * it out at once, so the binding below reaches them instead of leaving them on Topic.WATCHER.
     */
    private fun layOutPagesNow() = tabsHandlerDaily.viewPager.run {
        // Re-measures at the pager's current size with EXACTLY specs, so the following layout
        // keeps the same bounds.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
    }

    /**
     * Shows and raises this layout first, then sets the title from the topic, then fits the pager
     * to the topic, and only then starts the opening animation.
     */
    fun openSettings(topic: Topic) {
        d("onClickSettings: $topic")
        this.visibility = View.VISIBLE
        settingsOpen = true
        this.bringToFront()
        tvTopicTitle.text = resources.getString(R.string.topic_daily_main, topic.getTitle(context))

        // The adapter is swapped only when the page count must change: 3 to 4 for monster items, 4
        // to 3 otherwise. Tabs are rebuilt before the swap, and the pager is laid out right after
        // it.
        if (topic == Topic.DAILY_MONSTER_ITEMS) {
            if (tabsHandlerDaily.pageCount == 3) {
                tabsHandlerDaily.pageCount = 4
                tabsHandlerDaily.setupTabs()
                tabsHandlerDaily.viewPager.adapter = tabsHandlerDaily.monsterItemAdapter
                layOutPagesNow()
            }
            // Fragments without a view yet are skipped. On this adapter, the items page gets
            // setupCheckBoxes, while the other three pages get bindTopic.
            tabsHandlerDaily.monsterItemAdapter.itemsFragment.apply {
                if (view != null) {
                    setupCheckBoxes()
                }
            }
            tabsHandlerDaily.monsterItemAdapter.sourcesFragment.apply {
                if (view != null) {
                    bindTopic(topic)
                }
            }
            tabsHandlerDaily.monsterItemAdapter.repeatFragment.apply {
                if (view != null) {
                    bindTopic(topic)
                }
            }
            tabsHandlerDaily.monsterItemAdapter.otherFragment.apply {
                if (view != null) {
                    bindTopic(topic)
                }
            }
        } else {
            if (tabsHandlerDaily.pageCount == 4) {
                tabsHandlerDaily.pageCount = 3
                tabsHandlerDaily.setupTabs()
                tabsHandlerDaily.viewPager.adapter = tabsHandlerDaily.dailyAdapter
                layOutPagesNow()
            }
            tabsHandlerDaily.dailyAdapter.sourcesFragment.apply {
                if (view != null) {
                    bindTopic(topic)
                }
            }
            tabsHandlerDaily.dailyAdapter.repeatFragment.apply {
                if (view != null) {
                    bindTopic(topic)
                }
            }
            tabsHandlerDaily.dailyAdapter.otherFragment.apply {
                if (view != null) {
                    bindTopic(topic)
                }
            }
        }

        // Each awaitTransition holds the coroutine until its state is reached, so the steps play
        // strictly one after another. The setTransition call first resets the scene to the
        // set1_base→set2_path transition.
        performAnimation {
            //Animation start
            setTransition(R.id.set1_base, R.id.set2_path)
            transitionToState(R.id.set2_path)
            awaitTransition(R.id.set2_path)
            transitionToState(R.id.set3_reveal)
            awaitTransition(R.id.set3_reveal)
            transitionToState(R.id.set4_settle)
            awaitTransition(R.id.set4_settle)
        }
    }

    /**
     * Only writes the flag. A later closeSettings will animate only if this was set to true.
     */
    fun setVisible(value: Boolean) {
        settingsOpen = value
    }
}
