package app.hell.listeners;

import androidx.lifecycle.Observer;

import com.telmenex.lordshellnotification.ui.alleDor.ViewPagerTabsHandlerHell;

import timber.log.Timber;

/**
 * Forwards each observed selection value into the view pager's tabSelected unchanged, including
 * null.
 */
public final class TabSelectedObserver implements Observer<Boolean> {
    public final ViewPagerTabsHandlerHell viewPager;

    public TabSelectedObserver(ViewPagerTabsHandlerHell viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public final void onChanged(Boolean selected) {
        Timber.d("Clicked: " + selected);
        viewPager.getTabSelected().setValue(selected);
    }
}
