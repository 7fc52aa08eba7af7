/*
 * Builds a settings page of seven requirement checkboxes for a topic, restores their states from
 * the default SharedPreferences and writes them back. Research can be toggled only under VIP
 * status or an unexpired ad reward. onCreateView inflates the layout. onViewCreated then binds
 * listeners and stored states for Topic.WATCHER and, when neither VIP nor a reward applies, turns
 * the research label into a watch-ad prompt. updateResearchAvailability and showWatchAdPrompt
 * switch the research row between its unlocked and locked states, cancelling any running
 * loadingTimer first. Checkboxes are reached through delegates indexed by the static
 * checkBoxProperties array, and the preferences and one shared editor are created lazily on first
 * use.
 */
package com.telmenex.lordshellnotification.ui.alleDor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import app.util.AppUtilsKt;
import app.consent.VipStatus;
import app.hell.listeners.BuildingToggleListener;
import app.hell.listeners.HuntingToggleListener;
import app.hell.listeners.LabyrinthToggleListener;
import app.hell.listeners.WatchAdClickListener;
import app.hell.listeners.MergeToggleListener;
import app.hell.listeners.ResearchToggleListener;
import app.hell.listeners.TrainingToggleListener;
import app.hell.listeners.TycoonToggleListener;
import app.alledor.model.Requirement;
import app.alledor.model.Topic;

import com.telmenex.lordshellnotification.R;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import java.util.Calendar;

/**
 * The methods that touch views call getView and requireActivity, so they can run only between
 * onViewCreated and onDestroyView while the fragment is attached.
 */
public final class FragmentPagerSources extends Fragment {

    // Property references passed to the view-binding delegates
    public static final KProperty<Object>[] checkBoxProperties;
    /**
     * May be null; ResearchLoadingTextTimer rewrites tv_research on every tick, so each method
     * that sets that label cancels this timer first, or a later tick would overwrite the new text.
     */
    public CountDownTimer loadingTimer;

    static {
        // Each reference's place in the array must match the index its getter passes below. For
        // example, cbResearch is element 1 and getCbResearch reads checkBoxProperties[1], so
        // reordering breaks the lookups.
        PropertyReference1Impl buildingProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentPagerSources.class), "cbBuilding", "getCbBuilding()Landroid/widget/CheckBox;");
        PropertyReference1Impl researchProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentPagerSources.class), "cbResearch", "getCbResearch()Landroid/widget/CheckBox;");
        PropertyReference1Impl labyrinthProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentPagerSources.class), "cbLabyrinth", "getCbLabyrinth()Landroid/widget/CheckBox;");
        PropertyReference1Impl huntingProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentPagerSources.class), "cbHunting", "getCbHunting()Landroid/widget/CheckBox;");
        PropertyReference1Impl trainingProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentPagerSources.class), "cbTraining", "getCbTraining()Landroid/widget/CheckBox;");
        PropertyReference1Impl mergeProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentPagerSources.class), "cbMerge", "getCbMerge()Landroid/widget/CheckBox;");
        PropertyReference1Impl tycoonProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FragmentPagerSources.class), "cbTycoon", "getCbTycoon()Landroid/widget/CheckBox;");
        checkBoxProperties = new KProperty[]{buildingProperty, researchProperty, labyrinthProperty,
                huntingProperty, trainingProperty, mergeProperty, tycoonProperty};
    }

    /**
     * Each getter below passes its delegate the property reference at the matching index of
     * checkBoxProperties and casts the result to CheckBox.
     */
    public final ReadOnlyProperty cbBuilding = AppUtilsKt.fragmentLazy(this, R.id.cb_building);
    public final ReadOnlyProperty cbResearch = AppUtilsKt.fragmentLazy(this, R.id.cb_research);
    public final ReadOnlyProperty cbLabyrinth = AppUtilsKt.fragmentLazy(this, R.id.cb_labyrinth);
    public final ReadOnlyProperty cbHunting = AppUtilsKt.fragmentLazy(this, R.id.cb_hunt);
    public final ReadOnlyProperty cbTraining = AppUtilsKt.fragmentLazy(this, R.id.cb_training);
    public final ReadOnlyProperty cbMerge = AppUtilsKt.fragmentLazy(this, R.id.cb_merge);
    public final ReadOnlyProperty cbTycoon = AppUtilsKt.fragmentLazy(this, R.id.cb_tycoon);
    public final MutableLiveData<Boolean> watchAdRequested = new MutableLiveData<>();
    /**
     * Built lazily rather than in the constructor, because a fragment has no context yet when it
     * is constructed.
     */
    public final Lazy prefs;
    /**
     * One editor is shared by every write in bindSettings; each put is followed by apply, so
     * nothing stays pending in it between calls.
     */
    public final Lazy prefsEditor;

    public FragmentPagerSources() {
        prefs = kotlin.LazyKt.lazy(new PrefsInitializer());
        prefsEditor = kotlin.LazyKt.lazy(new PrefsEditorInitializer());
    }

    public final CheckBox getCbBuilding() {
        return (CheckBox) cbBuilding.getValue(this, checkBoxProperties[0]);
    }
    public final CheckBox getCbResearch() {
        return (CheckBox) cbResearch.getValue(this, checkBoxProperties[1]);
    }
    public final CheckBox getCbLabyrinth() {
        return (CheckBox) cbLabyrinth.getValue(this, checkBoxProperties[2]);
    }
    public final CheckBox getCbHunting() {
        return (CheckBox) cbHunting.getValue(this, checkBoxProperties[3]);
    }
    public final CheckBox getCbTraining() {
        return (CheckBox) cbTraining.getValue(this, checkBoxProperties[4]);
    }
    public final CheckBox getCbMerge() {
        return (CheckBox) cbMerge.getValue(this, checkBoxProperties[5]);
    }
    public final CheckBox getCbTycoon() {
        return (CheckBox) cbTycoon.getValue(this, checkBoxProperties[6]);
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences)prefs.getValue();
    }
    public final SharedPreferences.Editor getPrefsEditor() {
        return (SharedPreferences.Editor)prefsEditor.getValue();
    }

    /**
     * Unlocks research when is_vip_key is set or ad_reward_expiry_time lies in the future,
     * otherwise falls back to showWatchAdPrompt. For example, with no VIP flag and an expiry 5000
     * ms after now, hasAdAccess is true and the checkbox becomes usable; once the clock passes
     * that expiry, the same call locks it again.
     */
    public final void updateResearchAvailability() {
        CountDownTimer timer = loadingTimer;
        if(timer != null) {
            timer.cancel();
        }
        boolean isVip = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getBoolean("is_vip_key", false);
        FragmentActivity activity = requireActivity();
        // VIP users or an unexpired ad reward grant access
        boolean hasAdAccess;
        // The stored expiry is compared in milliseconds with Calendar's current time; a missing
        // key reads as 0, which lies in the past.
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_vip_key", false)) {
            hasAdAccess = PreferenceManager.getDefaultSharedPreferences(activity).getLong("ad_reward_expiry_time", 0L) > Calendar.getInstance().getTimeInMillis();
        } else {
            hasAdAccess = true;
        }
        if (isVip | hasAdAccess) {
            CheckBox cbResearch = getCbResearch();
            // Disabling the label stops its WatchAdClickListener from receiving clicks while
            // research is unlocked, and its text and color return to the normal requirement look.
            cbResearch.setEnabled(true);
            ((TextView)getView().findViewById(R.id.tv_research)).setEnabled(false);
            ((TextView)getView().findViewById(R.id.tv_research)).setText(getString(R.string.req_research));
            ((TextView)getView().findViewById(R.id.tv_research)).setTextColor(ContextCompat.getColor(requireActivity(), R.color.black));
        } else {
            showWatchAdPrompt();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        boolean showPrompt = false;
        // Must run first: it attaches the listeners and restores the checked states, and the lock
        // check below then overrides only the research row.
        bindSettings(Topic.WATCHER);
        FragmentActivity activity = requireActivity();
        // Locks only when the VIP flag is unset and the reward expiry is earlier than now; a user
        // who has never earned a reward has expiry 0 and sees the prompt.
        if(!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_vip_key", false)
                && PreferenceManager.getDefaultSharedPreferences(activity).getLong("ad_reward_expiry_time", 0L) < Calendar.getInstance().getTimeInMillis()) showPrompt = true;
        if(showPrompt) showWatchAdPrompt();
    }

    /**
     * Changes only enabled state, text and color; the research checkbox keeps its checked state
     * and its stored preference is left as it is.
     */
    public final void showWatchAdPrompt() {
        CountDownTimer timer = loadingTimer;
        if(timer != null) timer.cancel();
        // While locked, the label is the clickable target (WatchAdClickListener set in
        // bindSettings) and the checkbox can't be toggled.
        getCbResearch().setEnabled(false);
        ((TextView)getView().findViewById(R.id.tv_research)).setEnabled(true);
        ((TextView)getView().findViewById(R.id.tv_research)).setText(getString(R.string.req_research_watch_ad));
        ((TextView)getView().findViewById(R.id.tv_research)).setTextColor(ContextCompat.getColor(requireActivity(), R.color.settingsDisabledCheckboxColor));
    }

    /**
     * Keys come from topic.getRequirementKey, so another topic binds the same views to a separate
     * set of preferences. After the first call, each key read here holds a stored value.
     */
    public final void bindSettings(Topic topic) {
        getCbBuilding().setOnClickListener(new BuildingToggleListener(this, topic));
        getCbResearch().setOnClickListener(new ResearchToggleListener(this, topic));
        ((TextView)getView().findViewById(R.id.tv_research)).setOnClickListener(new WatchAdClickListener(this));
        getCbLabyrinth().setOnClickListener(new LabyrinthToggleListener(this, topic));
        getCbHunting().setOnClickListener(new HuntingToggleListener(this, topic));
        getCbTraining().setOnClickListener(new TrainingToggleListener(this, topic));
        getCbMerge().setOnClickListener(new MergeToggleListener(this, topic));
        getCbTycoon().setOnClickListener(new TycoonToggleListener(this, topic));

        // Missing keys default to true, so on a fresh install every box starts checked and the
        // writes below store true. Research is read and written only with VIP access; otherwise
        // its checkbox and key are left untouched.
        getCbBuilding().setChecked(getPrefs().getBoolean(topic.getRequirementKey(Requirement.BUILDING), true));
        if(VipStatus.hasVipAccess(requireActivity())) {
            getCbResearch().setChecked(getPrefs().getBoolean(topic.getRequirementKey(Requirement.RESEARCH), true));
        }
        getCbLabyrinth().setChecked(getPrefs().getBoolean(topic.getRequirementKey(Requirement.LABYRINTH), true));
        getCbHunting().setChecked(getPrefs().getBoolean(topic.getRequirementKey(Requirement.HUNTING), true));
        getCbTraining().setChecked(getPrefs().getBoolean(topic.getRequirementKey(Requirement.TRAINING), true));
        getCbMerge().setChecked(getPrefs().getBoolean(topic.getRequirementKey(Requirement.MERGE), true));
        getCbTycoon().setChecked(getPrefs().getBoolean(topic.getRequirementKey(Requirement.TYCOON), true));


        // Reading has to come before writing: writing first would store the layout's initial
        // checked states over the saved ones.
        getPrefsEditor().putBoolean(topic.getRequirementKey(Requirement.BUILDING), getCbBuilding().isChecked()).apply();
        if(VipStatus.hasVipAccess(requireActivity())) {
            getPrefsEditor().putBoolean(topic.getRequirementKey(Requirement.RESEARCH), getCbResearch().isChecked()).apply();
        }
        getPrefsEditor().putBoolean(topic.getRequirementKey(Requirement.LABYRINTH), getCbLabyrinth().isChecked()).apply();
        getPrefsEditor().putBoolean(topic.getRequirementKey(Requirement.HUNTING), getCbHunting().isChecked()).apply();
        getPrefsEditor().putBoolean(topic.getRequirementKey(Requirement.TRAINING), getCbTraining().isChecked()).apply();
        getPrefsEditor().putBoolean(topic.getRequirementKey(Requirement.MERGE), getCbMerge().isChecked()).apply();
        getPrefsEditor().putBoolean(topic.getRequirementKey(Requirement.TYCOON), getCbTycoon().isChecked()).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.pager_sources, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading animation reads the view on every tick, so it ends with the view.
        if (loadingTimer != null) loadingTimer.cancel();
    }

    private final class PrefsEditorInitializer extends Lambda<SharedPreferences.Editor> implements Function0<SharedPreferences.Editor> {
        PrefsEditorInitializer() {
            // The 0 is the Kotlin lambda's arity, since invoke takes no arguments.
            super(0);
        }

        @Override
        public SharedPreferences.Editor invoke() {
            // Goes through getPrefs, so creating the editor also creates the preferences if they
            // don't exist yet.
            return getPrefs().edit();
        }
    }

    private final class PrefsInitializer extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
        PrefsInitializer() {
            super(0);
        }

        @Override
        public SharedPreferences invoke() {
            // getContext returns null before the fragment is attached, so the first getPrefs or
            // getPrefsEditor call must come while it is attached.
            return PreferenceManager.getDefaultSharedPreferences(getContext());
        }
    }
}
