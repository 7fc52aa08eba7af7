package com.telmenex.lordshellnotification.ui.alleDor

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Build
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.alledor.model.Topic
import app.hell.listeners.TabConfigurator
import app.hell.listeners.WatchAdRequestObserver
import app.util.colorLazy
import app.util.setScale
import com.telmenex.lordshellnotification.R
import com.telmenex.lordshellnotification.ui.PageTransformerZoomOut
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * View pager tabs handler; [ViewPager2] & [TabLayout]
 *
 */
class ViewPagerTabsHandlerHell(
    val viewPager: ViewPager2,
    val tabsLayout: TabLayout
) {

    /** App context here and further in overall app contexts always are [FragmentActivity]s */
    private val context: Context = viewPager.context
    @JvmField val resources: Resources = context.resources
    /**
     * The cast is deferred until first use. If the context is not a FragmentActivity, that first
     * access throws ClassCastException.
     */
    private val activity by lazy { context as FragmentActivity }

    /** Tab item's text colors by selection */
    private val unselectedColor by colorLazy(context, R.color.settingsTabUnselected)
    private val secondaryColor by colorLazy(context, R.color.settingsSecondaryColor)


    /** Tabs related param starts here */

    /** Set when the sources page asks for the reward ad, cleared after the ad */
    val watchAdRequested = MutableLiveData<Boolean>()

    /**
     * Adapter for tab's fragments
     */
    inner class ScreenSlidePagerAdapter(
        fragmentActivity: FragmentActivity,
    ) : FragmentStateAdapter(fragmentActivity) {

        // Must stay in step with createFragment. Position 0 is sources, 1 is repeat, and any other
        // position gets the other fragment.
        override fun getItemCount(): Int = 3

        // The other pagers' pages share this activity's fragment manager, so these pages get ids
        // (and tags "f" + id) of their own.
        override fun getItemId(position: Int) = position + 10L
        override fun containsItem(itemId: Long) = itemId - 10 in 0 until itemCount

        /** Fragments */
        val repeatFragment = FragmentPagerRepeat()
        val sourcesFragment = FragmentPagerSources()
        val otherFragment = FragmentPagerOther()

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> sourcesFragment
            1 -> repeatFragment
            else -> otherFragment
        }

        /** Notification category of the tabs */
        var category = Topic.WATCHER
    }

    /** Built in tabs handler to maintain tabs selection behavior */
    private class TabListener(
        private val owner: ViewPagerTabsHandlerHell,
        private val startScale: Float,
        private val endScale: Float
    ) : TabLayout.OnTabSelectedListener {

        /**
         * The title is looked up inside the tab's custom view. A null tab, a null view or a
         * missing tv_tab_title turns the call into a no-op.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.view?.findViewById<TextView>(R.id.tv_tab_title)
                ?.setTextColor(ColorStateList.valueOf(owner.unselectedColor))
            // The scale is applied equally on both axes through setScale, so the text grows or
            // shrinks without distortion.
            tab?.view?.findViewById<TextView>(R.id.tv_tab_title)
                ?.setScale(startScale)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}

        /**
         * This applies the colour and scale pair opposite to onTabSelected, so every tab is always
         * in one of two visual states.
         */
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.view?.findViewById<TextView>(R.id.tv_tab_title)
                ?.setTextColor(ColorStateList.valueOf(owner.secondaryColor))
            tab?.view?.findViewById<TextView>(R.id.tv_tab_title)
                ?.setScale(endScale)
        }
    }

    /** Holds adapter to be accessed to handle stuff related to tab fragments */
    lateinit var pagerAdapter: ScreenSlidePagerAdapter

    /**
     * Gives the pager its adapter and binds the tabs to it; a watch-ad request from the sources
     * page is passed on to [watchAdRequested].
     */
    fun init() {
        pagerAdapter = ScreenSlidePagerAdapter(activity)
        viewPager.adapter = pagerAdapter
        // The adapter's own pages are the ones shown, so the pager saves no state to restore a
        // rebuilt activity's pages from (the daily pager, with the same view id, would read it
        // too). Those old pages, still in the fragment manager, go.
        viewPager.isSaveEnabled = false
        activity.supportFragmentManager.run {
            (10..12).mapNotNull { findFragmentByTag("f$it") }.forEach { beginTransaction().remove(it).commit() }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.setPageTransformer(PageTransformerZoomOut())
        }
        viewPager.offscreenPageLimit = pagerAdapter.itemCount
        tabsLayout.addOnTabSelectedListener(TabListener(this, 1.1f, 1.0f))
        // Attached after the listener is added, so the first selection is styled too.
        TabLayoutMediator(tabsLayout, viewPager, TabConfigurator(this)).attach()
        pagerAdapter.sourcesFragment.watchAdRequested.observe(activity, WatchAdRequestObserver(this))
    }
}
