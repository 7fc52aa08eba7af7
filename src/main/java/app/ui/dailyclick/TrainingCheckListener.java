/*
 * Saves one topic's training checkbox to preferences: each click writes the box's checked state
 * under that topic's training requirement key and applies the edit at once.
 */
package app.ui.dailyclick;

import android.view.View;

import app.alledor.model.Requirement;
import app.alledor.model.Topic;

import com.telmenex.lordshellnotification.ui.dailyChallenge.FragmentPagerSourcesDaily;

import kotlin.jvm.internal.Intrinsics;

public final class TrainingCheckListener implements View.OnClickListener {

    public final FragmentPagerSourcesDaily fragment;
    public final Topic topic;

    public TrainingCheckListener(FragmentPagerSourcesDaily fragment,
                                 Topic topic) {
        this.fragment = fragment;
        this.topic = topic;
    }

    @Override
    public final void onClick(View v) {
        FragmentPagerSourcesDaily fragment = this.fragment;
        Topic topic = this.topic;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(topic, "$topic");
        // The key combines the topic with Requirement.TRAINING, so every topic keeps its own
        // training flag; the topic is fixed when the listener is built, and v is ignored.
        fragment.getPrefEdit().putBoolean(topic.getRequirementKey(Requirement.TRAINING),
                fragment.getCbTraining().isChecked()).apply();
    }
}
