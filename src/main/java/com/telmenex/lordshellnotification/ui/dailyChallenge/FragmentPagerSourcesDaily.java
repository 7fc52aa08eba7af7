/*
 * Shows research and training checkboxes for one topic and keeps their states in default
 * SharedPreferences under keys the topic derives from each Requirement. onViewCreated binds
 * Topic.WATCHER. bindTopic attaches click listeners that carry the fragment and the topic,
 * restores both states with a default of true, then writes them back. Calling bindTopic again with
 * another topic replaces both listeners and reloads the boxes from that topic's keys.
 */
package com.telmenex.lordshellnotification.ui.dailyChallenge;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.util.AppUtilsKt;
import app.alledor.model.Requirement;
import app.alledor.model.Topic;
import app.ui.dailyclick.ResearchCheckListener;
import app.ui.dailyclick.TrainingCheckListener;

import com.telmenex.lordshellnotification.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class FragmentPagerSourcesDaily extends Fragment {

    /**
     * Index 0 is cbResearch and index 1 is cbTraining, matching the indices used in the getters
     * below.
     */
    @NonNull
    public static final KProperty[] checkBoxProperties = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentPagerSourcesDaily.class), "cbResearch", "getCbResearch()Landroid/widget/CheckBox;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentPagerSourcesDaily.class), "cbTraining", "getCbTraining()Landroid/widget/CheckBox;")),
    };

    /**
     * Delegates built from view ids in pager_sources_daily. The getters are first used in
     * onViewCreated, after inflation.
     */
    @NonNull
    private final ReadOnlyProperty cbResearch = AppUtilsKt.fragmentLazy(FragmentPagerSourcesDaily.this, R.id.cb_research);
    @NonNull
    private final ReadOnlyProperty cbTraining = AppUtilsKt.fragmentLazy(FragmentPagerSourcesDaily.this, R.id.cb_training);
    /**
     * Resolved on the first getPref() call, which needs an attached fragment because getContext()
     * is null otherwise.
     */
    @NonNull
    private final Lazy pref = LazyKt.lazy(new Function0<SharedPreferences>() {
        @NonNull
        public final SharedPreferences invoke() {
            return PreferenceManager.getDefaultSharedPreferences(FragmentPagerSourcesDaily.this.getContext());
        }
    });
    /**
     * A single Editor reused by both writes in each bindTopic call.
     */
    @NonNull
    private final Lazy prefEdit = LazyKt.lazy(new Function0<Editor>() {
        @NonNull
        public final Editor invoke() {
            return FragmentPagerSourcesDaily.this.getPref().edit();
        }
    });

    public final CheckBox getCbResearch() {
        return (CheckBox) cbResearch.getValue(this, checkBoxProperties[0]);
    }

    public final CheckBox getCbTraining() {
        return (CheckBox) cbTraining.getValue(this, checkBoxProperties[1]);
    }

    public final SharedPreferences getPref() {
        return (SharedPreferences)this.pref.getValue();
    }

    public final Editor getPrefEdit() {
        return (Editor)this.prefEdit.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.pager_sources_daily, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layout.pager_sources_daily, container, false)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Binds the fixed WATCHER topic every time the view is created.
        bindTopic(Topic.WATCHER);
    }

    public final void bindTopic(@NonNull Topic topic) {
        // checkNotNullParameter throws on a null topic before any listener or key is touched.
        Intrinsics.checkNotNullParameter(topic, "topic");
        // setOnClickListener replaces any listener from an earlier call, so only the most recently
        // bound topic receives clicks.
        getCbResearch().setOnClickListener(new ResearchCheckListener(FragmentPagerSourcesDaily.this, topic));
        getCbTraining().setOnClickListener(new TrainingCheckListener(FragmentPagerSourcesDaily.this, topic));
        // Default true means a topic never saved shows both boxes checked. For example, with no
        // research key for WATCHER, getBoolean returns true and the box is checked.
        getCbResearch().setChecked(getPref().getBoolean(topic.getRequirementKey(Requirement.RESEARCH), true));
        getCbTraining().setChecked(getPref().getBoolean(topic.getRequirementKey(Requirement.TRAINING), true));
        // Stores the shown state back, so a missing key becomes true and an existing key is
        // rewritten unchanged.
        getPrefEdit().putBoolean(topic.getRequirementKey(Requirement.RESEARCH), getCbResearch().isChecked()).apply();
        getPrefEdit().putBoolean(topic.getRequirementKey(Requirement.TRAINING), getCbTraining().isChecked()).apply();
    }
}
