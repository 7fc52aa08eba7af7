/*
 * Animates the owner's action text as the loading string followed by zero to three " ." pairs,
 * ticking every 700 ms and restarting itself on finish, so it runs until something cancels it.
 */
package com.telmenex.lordshellnotification.ui;

import android.os.CountDownTimer;

import com.telmenex.lordshellnotification.R;

import kotlin.text.StringsKt;

public final class LoadingTextTimer extends CountDownTimer {


    public int dotCount;
    public final ViewModelFragmentMain owner;

    public void onTick(long millisTillFinished) {
        int current = this.dotCount;
        // Cycles 0→1→2→3→0; any other value also goes to 0.
        this.dotCount = current != 0 ? (current != 1 ? (current != 2 ? 0 : 3) : 2) : 1;
        owner.actionText.setValue(owner.resources.getString(R.string.loading) + StringsKt.repeat(" .", this.dotCount));
    }

    public LoadingTextTimer(ViewModelFragmentMain owner) {
        super(60000L, 700L);
        this.owner = owner;
    }

    public void onFinish(){
        this.start();
    }
}
