/*
 * Shares state with FragmentPagerSources through its loadingTimer and watchAdRequested fields,
 * both read and written here.
 */
package app.hell.listeners;

import android.os.CountDownTimer;
import android.view.View;

import com.telmenex.lordshellnotification.ui.alleDor.FragmentPagerSources;
import com.telmenex.lordshellnotification.ui.alleDor.ResearchLoadingTextTimer;

/**
 * Restarts the loading text countdown and asks for the reward ad.
 */
public final class WatchAdClickListener implements View.OnClickListener {
    public final FragmentPagerSources fragment;

    public WatchAdClickListener(FragmentPagerSources fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        CountDownTimer loadingTimer = fragment.loadingTimer;
        // Cancelling the previous timer first keeps a single countdown updating the loading text
        // when the button is pressed repeatedly.
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        (fragment.loadingTimer = new ResearchLoadingTextTimer(fragment)).start();
        fragment.watchAdRequested.setValue(Boolean.TRUE);
    }
}
