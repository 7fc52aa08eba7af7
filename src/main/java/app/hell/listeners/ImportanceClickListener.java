/*
 * Plays the click animation on the notification-importance row of the FragmentPagerOther view and
 * hands the given AnimationListener to that animation, so the follow-up work runs in that
 * listener's callbacks rather than here.
 */
package app.hell.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.alleDor.FragmentPagerOther;

public final class ImportanceClickListener implements View.OnClickListener {
    public final FragmentPagerOther pager;
    public final Animation.AnimationListener importanceListener;

    public ImportanceClickListener(FragmentPagerOther pager,
            Animation.AnimationListener importanceListener) {
        this.pager = pager;
        this.importanceListener = importanceListener;
    }

    @Override
    public final void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(pager.getContext(), R.anim.onclick_pager_other_sound);
        View root = pager.getView();
        ((LinearLayout) (root == null ? null : root.findViewById(R.id.view_pager_other_notification_importance)))
                .startAnimation(anim);
        // Attached just after startAnimation; the animation only begins on the next draw pass, so
        // the listener still receives its start and end callbacks.
        anim.setAnimationListener(
            importanceListener
        );
    }
}
