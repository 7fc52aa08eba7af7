/*
 * Plays the click animation on the sound row of the FragmentPagerOther view and passes the given
 * AnimationListener to it, leaving the resulting action to that listener.
 */
package app.hell.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.alleDor.FragmentPagerOther;

public final class SoundClickListener implements View.OnClickListener {
    public final FragmentPagerOther pager;
    public final Animation.AnimationListener soundListener;

    public SoundClickListener(FragmentPagerOther pager, Animation.AnimationListener soundListener) {
        this.pager = pager;
        this.soundListener = soundListener;
    }

    @Override
    public final void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(pager.getContext(), R.anim.onclick_pager_other_sound);
        View root = pager.getView();
        ((LinearLayout) (root == null ? null : root.findViewById(R.id.view_pager_other_sound)))
                .startAnimation(anim);
        // Attached after startAnimation; the animation begins on the next draw pass, so the start
        // and end callbacks still reach soundListener.
        anim.setAnimationListener(soundListener);
    }
}
