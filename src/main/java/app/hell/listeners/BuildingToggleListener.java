/*
 * Persists the building checkbox of the sources pager into the fragment's preferences, under the
 * key the topic derives for its building requirement.
 */
package app.hell.listeners;

import android.view.View;

import app.alledor.model.Requirement;
import app.alledor.model.Topic;

import com.telmenex.lordshellnotification.ui.alleDor.FragmentPagerSources;

public final class BuildingToggleListener implements View.OnClickListener {
    public final FragmentPagerSources fragment;
    public final Topic topic;

    public BuildingToggleListener(FragmentPagerSources fragment, Topic topic) {
        this.fragment = fragment;
        this.topic = topic;
    }

    @Override
    public final void onClick(View v) {
        // The checkbox is read at click time rather than tracked, so preferences hold whatever the
        // box reports then; apply() queues the disk write without blocking the UI thread.
        fragment
            .getPrefs()
            .edit()
            .putBoolean(topic.getRequirementKey(Requirement.BUILDING), fragment.getCbBuilding().isChecked())
            .apply();
    }
}
