/*
 * Wires a TabLayout to a ViewPager2 and supplies two fragment adapters for the pager. setupTabs
 * restyles a tab's title as it is selected or unselected, then attaches a TabLayoutMediator whose
 * tab setup goes to TabTitleConfigurator with this handler. Both adapters read the shared
 * pageCount and give pages ids from separate offsets. TabLayoutMediator.attach throws when the
 * pager has no adapter, so one adapter must be created and set on viewPager before setupTabs runs.
 */
package com.telmenex.lordshellnotification.ui.dailyChallenge

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ui.dailyclick.TabTitleConfigurator
import app.util.colorLazy
import app.util.setScale
import com.telmenex.lordshellnotification.R
import com.telmenex.lordshellnotification.ui.alleDor.FragmentPagerOther
import com.telmenex.lordshellnotification.ui.alleDor.FragmentPagerRepeat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ViewPagerTabsHandlerDaily(val viewPager: ViewPager2, private val tabsLayout: TabLayout) {
    private val context = viewPager.context
    @JvmField val resources = context.resources
    /**
     * Cast on first use; throws ClassCastException if the pager's context is not a
     * FragmentActivity.
     */
    val activity by lazy { context as FragmentActivity }
    private val unselectedColor by colorLazy(context, R.color.settingsTabUnselected)
    private val selectedColor by colorLazy(context, R.color.settingsSecondaryColor)

    fun setupTabs() {
        tabsLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only custom tab views with a tv_tab_title child are styled; a null tab or
                // missing view is skipped.
                tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)
                    ?.setTextColor(ColorStateList.valueOf(selectedColor))
                tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setScale(1.1f)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)
                    ?.setTextColor(ColorStateList.valueOf(unselectedColor))
                tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setScale(1f)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        TabLayoutMediator(tabsLayout, viewPager, TabTitleConfigurator(this)).attach()
    }

    /**
     * Read by both adapters on each getItemCount call, so changing it changes how many pages
     * either shows.
     */
    @JvmField var pageCount = 3
    /** Fragment page config */
    inner class DailyPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        val sourcesFragment = FragmentPagerSourcesDaily()
        val repeatFragment = FragmentPagerRepeat()
        val otherFragment = FragmentPagerOther()

        override fun getItemCount() = pageCount
        // The other pagers' pages share this activity's fragment manager, so these pages get ids
        // (and tags "f" + id) of their own.
        override fun getItemId(position: Int) = position + 20L
        /**
         * Reverses the offset: with pageCount 3, ids 20 to 22 are present while 23 maps to 3, out
         * of range.
         */
        override fun containsItem(itemId: Long) = itemId - 20 in 0 until itemCount

        /**
         * Returns the instances created with the adapter; any position above 1 gets otherFragment.
         */
        override fun createFragment(position: Int): Fragment {
            return when(position) {
                0 -> sourcesFragment
                1 -> repeatFragment
                else -> otherFragment
            }
        }
    }

    inner class MonsterItemsPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        val itemsFragment = FragmentMonsterItems()
        val sourcesFragment = FragmentPagerSourcesDaily()
        val repeatFragment = FragmentPagerRepeat()
        val otherFragment = FragmentPagerOther()

        override fun getItemCount() = pageCount
        /**
         * Offset 30 keeps these ids apart from the daily adapter's, e.g. 30 to 32 against 20 to 22
         * for three pages.
         */
        override fun getItemId(position: Int) = position + 30L
        override fun containsItem(itemId: Long) = itemId - 30 in 0 until itemCount

        /**
         * With pageCount 3 only positions 0 to 2 are requested, so otherFragment appears only when
         * pageCount is at least 4.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> itemsFragment
                1 -> sourcesFragment
                2 -> repeatFragment
                else -> otherFragment
            }
        }
    }

    /**
     * Reading either adapter before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var dailyAdapter: DailyPagerAdapter
    lateinit var monsterItemAdapter: MonsterItemsPagerAdapter
}
