/*
 * Drives MainActivity under Robolectric on a fixed 360x640dp screen, opening the hell and daily
 * settings panels through the same row taps and view-model updates the app uses. It then checks
 * what the panels show and what they write to the default shared preferences. Each test begins
 * with start(); openHellPanel and settle then step the MotionLayout by drawing frames and letting
 * real time pass until the panel reaches its open or closed state. Keys come from Topic,
 * MonsterItem and RepeatScheduler, so each assertion shows that a setting landed under the
 * selected topic's key and left a neighbouring topic's key untouched.
 */
package com.telmenex.lordshellnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.tabs.TabLayout;
import com.telmenex.lordshellnotification.ui.ViewModelFragmentMain;

import app.alledor.model.MonsterItem;
import app.alledor.model.Requirement;
import app.alledor.model.Topic;
import app.alledor.store.RepeatScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hell and daily topic settings panels, opened and closed as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TopicSettingsPanelsTest {
    /**
     * Kept so tests can pause, stop, destroy or recreate the same activity after start().
     */
    private ActivityController<MainActivity> controller;
    /**
     * Replaced after recreate(), so the helpers read the rebuilt activity's views rather than the
     * old one's.
     */
    private MainActivity activity;

    /**
     * JUnit runs this after every test, failed ones included, so the rewarded-ad fill set by one
     * test is reset before the next.
     */
    @After
    public void resetStandIns() throws Exception {
        RewardedAdTest.clearViewModelFactory();
        RewardedAd.setFillForTesting(null);
    }

    private MainActivity start() {
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // posted main-looper work so adapters are bound before the first findViewById.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private SharedPreferences prefs() {
        // The file the panels write to; reads default to the opposite of the expected value, so an
        // assertion passes only if the click really stored a value.
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * MotionLayout only moves while frames are drawn: idle and draw in steps until the state is
     * reached. It times its transitions by the real clock, so each step also lets real time pass.
     */
    private void settle(MotionLayout panel, int state) throws InterruptedException {
        // At most 300 steps of 16 ms looper time plus 5 ms sleep; if the state is still not
        // reached, the assert below fails showing the actual state.
        for (int i = 0; i < 300 && panel.getCurrentState() != state; i++) {
            frames(1);
            Thread.sleep(5);
        }
        assertEquals(state, panel.getCurrentState());
    }

    private void frames(int count) {
        View root = activity.getWindow().getDecorView();
        // One bitmap the size of the decor view is reused for every frame; it needs a laid-out
        // root, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            // Advances the looper by one 60 Hz frame, then draws, so MotionLayout computes its
            // next animation step.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(bitmap));
        }
    }

    /** Taps the settings button of the hell row at position. */
    private MotionLayout openHellPanel(int position) throws InterruptedException {
        RecyclerView rows = activity.findViewById(R.id.rv_topics_hell);
        rows.scrollToPosition(position);
        // scrollToPosition only requests a scroll; this frame lays the row out so
        // findViewHolderForAdapterPosition does not return null.
        frames(1);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_btn_settings).performClick();
        MotionLayout panel = activity.findViewById(R.id.hell_settings_layout);
        // set4_settle is the state the panel rests in once it is fully open.
        settle(panel, R.id.set4_settle);
        return panel;
    }

    private static String tabTitle(TabLayout tabs, int i) {
        // Tabs use a custom view, so the title is read from its tv_tab_title text rather than from
        // the tab itself.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString();
    }

    @Test
    public void hellRowOpensItsPanelAndSavesRequirementsPerTopic() throws Exception {
        start();
        // Row 1 is CHAOS_DRAGON and row 2 WATCHER, as the title assertions below confirm.
        MotionLayout panel = openHellPanel(1);

        assertEquals(Topic.CHAOS_DRAGON.getTitle(activity),
                ((TextView) panel.findViewById(R.id.tv_topic_title)).getText().toString());
        TabLayout tabs = panel.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Sources Repeat Other", tabTitle(tabs, 0) + " " + tabTitle(tabs, 1) + " " + tabTitle(tabs, 2));
        CheckBox hunting = panel.findViewById(R.id.cb_hunt);
        assertTrue(hunting.isChecked());
        hunting.performClick();
        // With default true, this passes only if the click stored false under CHAOS_DRAGON's key;
        // the next line shows WATCHER's key was not written.
        assertFalse(prefs().getBoolean(Topic.CHAOS_DRAGON.getRequirementKey(Requirement.HUNTING), true));
        assertTrue(prefs().getBoolean(Topic.WATCHER.getRequirementKey(Requirement.HUNTING), true));

        // A tap on the backdrop plays the transitions back; the next topic rebinds the same pages.
        panel.findViewById(R.id.view_transparent).performClick();
        settle(panel, R.id.set1_base);
        openHellPanel(2);
        assertEquals(Topic.WATCHER.getTitle(activity),
                ((TextView) panel.findViewById(R.id.tv_topic_title)).getText().toString());
        // The same CheckBox instance now shows WATCHER's unchanged true value, so the pages were
        // rebound to the new topic rather than rebuilt.
        assertTrue(hunting.isChecked());
    }

    @Test
    public void researchIsLockedUntilItsLabelPlaysTheRewardedAd() throws Exception {
        // Set before start() so a fill is in place when the panel's research label asks for the
        // ad.
        RewardedAd.setFillForTesting(new RewardItem());
        start();
        MotionLayout panel = openHellPanel(2);
        CheckBox research = panel.findViewById(R.id.cb_research);
        TextView label = panel.findViewById(R.id.tv_research);
        assertFalse(research.isEnabled());
        assertEquals(activity.getString(R.string.req_research_watch_ad), label.getText().toString());

        label.performClick();
        String loading = activity.getString(R.string.loading);
        // Runs one task at a time, up to 20, to catch the loading text before idle() runs the
        // whole ad flow and replaces it.
        for (int i = 0; i < 20 && !label.getText().toString().startsWith(loading); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(label.getText().toString().startsWith(loading));
        shadowOf(Looper.getMainLooper()).idle();

        // The reward stores an expiry later than now; with it in place the research box is enabled
        // and the label reverts to its plain text.
        assertTrue(prefs().getLong("ad_reward_expiry_time", 0) > System.currentTimeMillis());
        assertTrue(research.isEnabled());
        assertEquals(activity.getString(R.string.req_research), label.getText().toString());
    }

    @Test
    public void leavingTheAppWhileResearchLoadsEndsItsLoadingText() throws Exception {
        start();
        openHellPanel(2).findViewById(R.id.tv_research).performClick();
        // Tears the activity down while the loading text is still ticking; the test passes only if
        // two seconds of the remaining posted work run without throwing.
        controller.pause().stop().destroy();
        // The label's next ticks would read the destroyed page's view.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void repeatFieldsAreClampedAndDimmedWhileOff() throws Exception {
        start();
        MotionLayout panel = openHellPanel(1);
        SwitchCompat enabled = panel.findViewById(R.id.swt_repeat_enabled);
        EditText reps = panel.findViewById(R.id.et_repeat_reps);
        EditText interval = panel.findViewById(R.id.et_repeat_intervals);
        assertFalse(enabled.isChecked());
        assertFalse(reps.isEnabled());
        // Disabled fields are dimmed to 0.25 alpha; switching repeat on restores 1.
        assertEquals(0.25f, interval.getAlpha(), 0.001f);

        enabled.performClick();
        assertTrue(prefs().getBoolean(RepeatScheduler.INSTANCE.getRepeatEnabledKey(activity, Topic.CHAOS_DRAGON), false));
        assertTrue(reps.isEnabled());
        assertEquals(1f, interval.getAlpha(), 0.001f);

        String repsKey = RepeatScheduler.INSTANCE.getRepsKey(activity, Topic.CHAOS_DRAGON);
        String intervalsKey = RepeatScheduler.INSTANCE.getIntervalsKey(activity, Topic.CHAOS_DRAGON);
        // 75 is above the reps maximum of 60, so the field is rewritten to 60, 60 is saved and a
        // max-value toast appears; 0 is raised to 1 with a min-value toast.
        reps.setText("75");
        assertEquals("60", reps.getText().toString());
        assertEquals(60, prefs().getInt(repsKey, -1));
        assertEquals(activity.getString(R.string.warning_max_value_reps), ShadowToast.getTextOfLatestToast());
        reps.setText("0");
        assertEquals("1", reps.getText().toString());
        assertEquals(1, prefs().getInt(repsKey, -1));
        assertEquals(activity.getString(R.string.warning_min_value), ShadowToast.getTextOfLatestToast());
        // Intervals are capped at 9: 12 becomes 9 and is saved, and 0 becomes 1.
        interval.setText("12");
        assertEquals("9", interval.getText().toString());
        assertEquals(9, prefs().getInt(intervalsKey, -1));
        assertEquals(activity.getString(R.string.warning_max_value_interval), ShadowToast.getTextOfLatestToast());
        interval.setText("0");
        assertEquals("1", interval.getText().toString());
        // 7 lies within 1..9, so it is saved unchanged.
        interval.setText("7");
        assertEquals(7, prefs().getInt(intervalsKey, -1));
        // WATCHER's max reps is still 1 after all of CHAOS_DRAGON's edits, so the repeat keys are
        // kept per topic.
        assertEquals(1, RepeatScheduler.INSTANCE.getMaxReps(activity, Topic.WATCHER));
    }

    @Test
    public void otherPageShowsTheChannelImportanceAndOpensItsSettings() throws Exception {
        start();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = Topic.CHAOS_DRAGON.getChannel(activity).getTopic();
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        // The channel is deleted and created again so that IMPORTANCE_LOW replaces its current
        // importance.
        manager.deleteNotificationChannel(channelId);
        manager.createNotificationChannel(new NotificationChannel(channelId, channel.getName(), NotificationManager.IMPORTANCE_LOW));

        MotionLayout panel = openHellPanel(1);
        ((TabLayout) panel.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Thirty frames let the pager finish scrolling to the Other tab before its rows are read.
        frames(30);
        ViewGroup importance = panel.findViewById(R.id.view_pager_other_notification_importance);
        ViewGroup sound = panel.findViewById(R.id.view_pager_other_sound);
        // A LOW channel is shown with the medium-importance label and the sound-off label.
        assertEquals(activity.getString(R.string.notification_importance_medium),
                ((TextView) importance.getChildAt(1)).getText().toString());
        assertEquals(activity.getString(R.string.notification_importance_sound_off),
                ((TextView) sound.getChildAt(1)).getText().toString());

        importance.performClick();
        frames(40);
        // The click must start the system channel settings screen for this topic's channel id.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(channelId, intent.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void dailyPanelPutsMonsterItemsFirstAndSwapsBackForOtherTopics() throws Exception {
        start();
        ViewModelFragmentMain viewModel = new ViewModelProvider(activity).get(ViewModelFragmentMain.class);
        // Daily panels open when selectedTopic changes in the shared view model, not from a row
        // tap.
        viewModel.selectedTopic.setValue(Topic.DAILY_MONSTER_ITEMS);
        MotionLayout panel = activity.findViewById(R.id.daily_settings_layout);
        settle(panel, R.id.set4_settle);

        TabLayout tabs = panel.findViewById(R.id.tab_layout);
        // DAILY_MONSTER_ITEMS gets four tabs, with the monster-items page first.
        assertEquals(4, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_title_monster_items), tabTitle(tabs, 0));
        CheckBox jadeOrb = panel.findViewById(R.id.cb_jade_orb);
        jadeOrb.performClick();
        // Item checkboxes save under the MonsterItem's own key, not the topic's.
        assertFalse(prefs().getBoolean(MonsterItem.JADE_ORB.getKey(), true));
        CheckBox training = panel.findViewById(R.id.cb_training);
        training.performClick();
        assertFalse(prefs().getBoolean(Topic.DAILY_MONSTER_ITEMS.getRequirementKey(Requirement.TRAINING), true));

        // Another daily topic swaps the three-page adapter back in, bound to that topic.
        panel.findViewById(R.id.view_transparent).performClick();
        settle(panel, R.id.set1_base);
        viewModel.selectedTopic.setValue(Topic.DAILY_BRILLIANT_ORB);
        settle(panel, R.id.set4_settle);
        // DAILY_BRILLIANT_ORB returns to the three-tab layout, starting with Sources.
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_title_sources), tabTitle(tabs, 0));
        // Looked up again because the adapter was swapped, so the earlier CheckBox reference may
        // belong to a page that is no longer shown.
        training = panel.findViewById(R.id.cb_training);
        assertTrue(training.isChecked());
        training.performClick();
        assertFalse(prefs().getBoolean(Topic.DAILY_BRILLIANT_ORB.getRequirementKey(Requirement.TRAINING), true));
    }

    @Test
    public void panelsOpenedAfterTheScreenIsRebuiltSaveForTheirTopic() throws Exception {
        start();
        // Rotating rebuilds the activity, with the old pages still in its fragment manager.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        MotionLayout panel = openHellPanel(1);
        ((CheckBox) panel.findViewById(R.id.cb_hunt)).performClick();
        // Panels opened after the rebuild must still write to CHAOS_DRAGON's key and leave
        // WATCHER's alone.
        assertFalse(prefs().getBoolean(Topic.CHAOS_DRAGON.getRequirementKey(Requirement.HUNTING), true));
        assertTrue(prefs().getBoolean(Topic.WATCHER.getRequirementKey(Requirement.HUNTING), true));

        new ViewModelProvider(activity).get(ViewModelFragmentMain.class).selectedTopic.setValue(Topic.DAILY_BRILLIANT_ORB);
        MotionLayout daily = activity.findViewById(R.id.daily_settings_layout);
        settle(daily, R.id.set4_settle);
        ((CheckBox) daily.findViewById(R.id.cb_training)).performClick();
        assertFalse(prefs().getBoolean(Topic.DAILY_BRILLIANT_ORB.getRequirementKey(Requirement.TRAINING), true));
    }

    @Test
    public void backPressedWhileThePanelOpensLetsTheNextTopicOpenIt() throws Exception {
        start();
        RecyclerView rows = activity.findViewById(R.id.rv_topics_hell);
        rows.scrollToPosition(1);
        frames(1);
        // Taps the row directly, without settle(), so back arrives while the panel is still
        // opening.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_btn_settings).performClick();
        frames(2);
        activity.onBackPressed();
        // The opening transitions give up waiting after ten seconds.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // After the eleven idle seconds, opening another topic must still reach set4_settle.
        openHellPanel(2);
    }

    @Test
    public void backPressClosesTheOpenPanelThenLeaves() throws Exception {
        start();
        MotionLayout hell = openHellPanel(2);
        // The first back press only closes the open hell panel, so the activity keeps running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        settle(hell, R.id.set1_base);

        new ViewModelProvider(activity).get(ViewModelFragmentMain.class).selectedTopic.setValue(Topic.DAILY_CHAOS_DRAGON);
        MotionLayout daily = activity.findViewById(R.id.daily_settings_layout);
        settle(daily, R.id.set4_settle);
        // The same holds for the open daily panel.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        settle(daily, R.id.set1_base);

        // With no panel open, back leaves the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
