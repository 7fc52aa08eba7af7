package app.hell.listeners;

import androidx.lifecycle.Observer;

import com.telmenex.lordshellnotification.ui.alleDor.ViewPagerTabsHandlerHell;

import timber.log.Timber;

/**
 * Forwards each observed watch-ad request into the tabs handler's watchAdRequested unchanged,
 * including null.
 */
public final class WatchAdRequestObserver implements Observer<Boolean> {
    public final ViewPagerTabsHandlerHell viewPager;

    public WatchAdRequestObserver(ViewPagerTabsHandlerHell viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public final void onChanged(Boolean selected) {
        Timber.d("Clicked: " + selected);
        // setValue, not postValue, so the handler's observers see the change synchronously on the
        // main thread.
        viewPager.getWatchAdRequested().setValue(selected);
    }
}
