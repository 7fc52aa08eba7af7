/*
 * Connects a two-page ViewPager2 to a TabLayout and restyles the tab titles as the selection
 * changes. setupTabs builds the pager adapter, which holds one hell fragment and one daily
 * fragment. It then installs a zoom page transformer, adds the selection listener and attaches a
 * TabLayoutMediator. refreshTopics later reaches into those same fragment instances to rebind
 * topic state, so it must run only after setupTabs.
 */
package com.telmenex.lordshellnotification.ui

import android.content.res.ColorStateList
import android.os.Build
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.telmenex.lordshellnotification.R
import app.util.colorLazy
import app.ui.main.TabConfigurator
import app.alledor.model.Topic
import app.util.setScale
import com.telmenex.lordshellnotification.ui.dailyChallenge.AdapterDaily
import com.telmenex.lordshellnotification.ui.dailyChallenge.FragmentDaily
import com.telmenex.lordshellnotification.ui.dailyChallenge.FragmentHell
import com.telmenex.lordshellnotification.ui.alleDor.AdapterHell
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ViewPagerTabsHandlerForMainFragment(
    private val viewPager: ViewPager2,
    private val tabLayout: TabLayout
) {
    private val context = viewPager.context
    @JvmField val resources = context.resources
    /**
     * Lazy, so the cast runs at the first setupTabs call; a view context that is not a
     * FragmentActivity fails there with a ClassCastException.
     */
    private val activity by lazy { context as FragmentActivity }
    private val tabUnselectedColor by colorLazy(context, R.color.tabUnselected)
    private val colorPrimary by colorLazy(context, R.color.colorPrimary)
    /**
     * Set only by setupTabs, so calling refreshTopics first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagerAdapter: ScreenSlidePagerAdapter

    fun setupTabs() {
        pagerAdapter = ScreenSlidePagerAdapter(activity)
        viewPager.adapter = pagerAdapter
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.setPageTransformer(PageTransformerZoomOut())
        }
        // With only two pages, a limit of 1 keeps the page beside the current one, so both
        // fragments stay created.
        viewPager.offscreenPageLimit = 1
        val unselectedScale = 1.0f
        // A selected title is drawn 10% larger than an unselected one (1.1 against 1.0).
        val selectedScale = 1.1f
        tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A tab with no view or no tv_tab_title is skipped by the null-safe chain, so
                    // nothing is restyled.
                    tab?.view?.findViewById<TextView>(R.id.tv_tab_title)
                        ?.setTextColor(ColorStateList.valueOf(colorPrimary))
                    tab?.view?.findViewById<TextView>(R.id.tv_tab_title)?.setScale(selectedScale)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.view?.findViewById<TextView>(R.id.tv_tab_title)
                        ?.setTextColor(ColorStateList.valueOf(tabUnselectedColor))
                    tab?.view?.findViewById<TextView>(R.id.tv_tab_title)?.setScale(unselectedScale)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            }
        )

        // Must follow setting viewPager.adapter, since attach() throws when the pager has no
        // adapter.
        TabLayoutMediator(tabLayout, viewPager, TabConfigurator(this)).attach()
    }

    /**
     * The bound holders are nullable and are skipped if not bound (or rebound for another topic).
     */
    fun refreshTopics() {
        pagerAdapter.run {
            hellFragment.getAdapter().run {
                brightOrbHolder?.bindState(context, Topic.BRIGHT_ORB)
                hellSourceHolder?.bindState(context, Topic.HELL_EVENT_SOURCE)
            }
            // Every holder of the daily adapter updates its lock state.
            dailyFragment.getAdapter().run { holders.forEach { it.updateLockState(context) } }
        }
    }

    private inner class ScreenSlidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        /**
         * Each fragment is created once and kept, so createFragment always returns the same
         * instances that refreshTopics reads. A rebuilt activity's pager shows the pages its
         * fragment manager restored (tagged "f" + item id) without asking createFragment, so
         * those are the ones kept.
         */
        val hellFragment = fa.supportFragmentManager.findFragmentByTag("f0") as? FragmentHell ?: FragmentHell()
        val dailyFragment = fa.supportFragmentManager.findFragmentByTag("f1") as? FragmentDaily ?: FragmentDaily()
        override fun getItemCount(): Int = 2
        /**
         * Position 0 is the hell page, and every other position gives the daily page.
         */
        override fun createFragment(position: Int): Fragment = if(position == 0) hellFragment else dailyFragment
    }
}
