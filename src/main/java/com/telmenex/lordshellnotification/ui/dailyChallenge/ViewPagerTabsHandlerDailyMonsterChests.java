/*
 * Holds a ViewPager2 FragmentStateAdapter as an inner class, so each adapter needs an enclosing
 * handler instance; the adapter reports a fixed three pages.
 */
package com.telmenex.lordshellnotification.ui.dailyChallenge;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class ViewPagerTabsHandlerDailyMonsterChests {

    public final class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        @Override
        public int getItemCount() {
            // The page count is constant, so pager positions run from 0 to 2.
            return 3;
        }

        @Override
        public Fragment createFragment(int position) {
            return null;
        }

        protected ScreenSlidePagerAdapter(FragmentActivity activity) {
            // The pages live in the given activity's fragment manager.
            super(activity);
        }
    }
}
