/*
 * Saves the checked state of the fragment's gryphon core checkbox to preferences each time the
 * bound view is clicked.
 */
package app.ui.dailyclick;

import android.view.View;

import app.alledor.model.MonsterItem;

import com.telmenex.lordshellnotification.ui.dailyChallenge.FragmentMonsterItems;

import kotlin.jvm.internal.Intrinsics;

public final class GryphonCoreCheckListener implements View.OnClickListener {

    public final FragmentMonsterItems fragment;

    public GryphonCoreCheckListener(FragmentMonsterItems fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FragmentMonsterItems fragment = this.fragment;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Written under MonsterItem.GRYPHON_CORE's key and applied immediately, using the
        // fragment's checkbox state rather than the clicked view v.
        fragment.getPrefEdit().putBoolean(MonsterItem.GRYPHON_CORE.getPrefKey(),
                fragment.getCbGryphonCore().isChecked()).apply();
    }
}
