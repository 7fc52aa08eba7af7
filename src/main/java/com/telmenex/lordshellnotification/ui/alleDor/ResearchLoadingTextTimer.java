package com.telmenex.lordshellnotification.ui.alleDor;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.telmenex.lordshellnotification.R;

import kotlin.text.StringsKt;

/**
 * Animated loading label for tv_research. It restarts itself, so it runs until cancelled through
 * the fragment's loadingTimer, at the latest when the fragment's view is destroyed.
 */
public final class ResearchLoadingTextTimer extends CountDownTimer {
    /**
     * Starts at 0, so the first tick already shows one dot.
     */
    public int dotCount;
    public final FragmentPagerSources fragment;

    public ResearchLoadingTextTimer(FragmentPagerSources fragmentPagerSources) {
        // Each 60 s cycle ticks every 700 ms, about 85 updates before onFinish restarts it.
        super(60000L, 700L);
        this.fragment = fragmentPagerSources;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Cycles the number of trailing dots 1, 2, 3, 0
        int count = this.dotCount;
        this.dotCount = count != 0 ? count != 1 ? count != 2 ? 0 : 3 : 2 : 1;
        // getView is null once the fragment's view is destroyed, so the timer must be cancelled by
        // then.
        TextView textView = this.fragment.getView().findViewById(R.id.tv_research);
        String loadingStr = this.fragment.getResources().getString(R.string.loading);
        // With dotCount 3 the text is the loading string followed by " . . .".
        textView.setText(loadingStr + StringsKt.repeat(" .", this.dotCount));
    }

    @Override
    public void onFinish() {
        // Restarting resets the countdown but keeps dotCount, so the dot cycle carries on without
        // a jump.
        start();
    }
}
