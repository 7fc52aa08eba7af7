/*
 * Runs the rewarded-ad flow end to end under Robolectric: a tap on the ad card's watch control, an
 * ad load whose result comes from RewardedAd's test fill, and what the reward changes. Each test
 * reads the outcome from several places: the stored preferences (expiry time, watch count, review
 * flag), the locked rows and research checkbox, the scheduled alarms, the on-screen texts and
 * ViewModelFragmentMain's action text. Fill and consent are static test hooks, so the @After
 * method puts them back to no fill, outside the EEA and personalized consent. The view-model
 * factory is cleared both before and after every test.
 */
package com.telmenex.lordshellnotification;

import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.telmenex.lordshellnotification.ui.FragmentMain;
import com.telmenex.lordshellnotification.ui.ViewModelFragmentMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.alledor.model.Requirement;
import app.alledor.model.Topic;
import app.consent.ConsentManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad area's watch control -> FragmentMain.showRewardAd -> the reward and its expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RewardedAdTest {
    /**
     * One day and one minute in milliseconds (86,400,000 and 60,000). A reward's expected expiry
     * is built from them, e.g. now + 3 × DAY + MINUTE.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    private SharedPreferences prefs;

    /**
     * Lifecycle 2.3 keeps its AndroidViewModelFactory, with the Application it was made for, in a
     * static: cleared before and after each test so view models get the running test's Application.
     */
    static void clearViewModelFactory() throws Exception {
        // sInstance is a private static field, so it is reached by reflection. getDeclaredField
        // throws NoSuchFieldException if the library in use has no such field, which fails the
        // test before it runs.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // A null receiver sets the static field. With it null, the next factory request builds a
        // new one for the current Application.
        factory.set(null, null);
    }

    @Before
    public void freshApplication() throws Exception {
        clearViewModelFactory();
        // Tests seed their starting state here, such as an expiry or a watch count, before start()
        // builds the activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetStandIns() throws Exception {
        clearViewModelFactory();
        // These hooks are static and outlive the test, so each returns to its default. The fill
        // goes back to null, which the no-fill test relies on because it sets none. Location
        // returns to outside the EEA, consent to personalized, and the form choice to null.
        RewardedAd.setFillForTesting(null);
        ConsentManager.isInEea = false;
        ConsentManager.consentStatus = ConsentStatus.PERSONALIZED;
        ConsentInformation.setRequestLocationInEeaOrUnknownForTesting(false);
        ConsentForm.setUserChoiceForTesting(null, false);
    }

    private MainActivity start() {
        // setup() runs create, start and resume. Idling the main looper then runs the work those
        // steps posted, before the test reads any view.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The watch control is the view bound at position 1, covering the ad card. */
    private static void tapWatch(MainActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.view_ad)).getChildAt(0).performClick();
        // Runs whatever the click posted to the main looper, so the asserts see the state after
        // the ad flow has played out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FragmentMain fragment(MainActivity activity) {
        return (FragmentMain) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(MainActivity activity, int list, int position) {
        RecyclerView rows = activity.findViewById(list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here. Callers in this class only ask for position 0.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aWatchedAdRewardsThreeDaysAndUnlocksTheLockedRows() {
        // A non-null fill lets the ad load and grant this reward when it is shown.
        RewardedAd.setFillForTesting(new RewardItem());
        MainActivity activity = start();
        View lockedHell = row(activity, R.id.rv_topics_hell, 0).findViewById(R.id.item_switch_subscribe);
        View lockedDaily = row(activity, R.id.rv_topics_daily, 0).findViewById(R.id.item_switch_subscribe);
        // Both first rows start locked, because no expiry is stored yet.
        assertFalse(lockedHell.isEnabled());
        assertFalse(lockedDaily.isEnabled());

        CheckBox research = fragment(activity).getHellSettingsLayout().getTabsHandlerHell()
                .pagerAdapter.getSourcesFragment().getCbResearch();
        assertFalse(research.isEnabled());
        // The saved research requirement is false. After the unlock, the box must show that saved
        // value as unchecked.
        prefs.edit().putBoolean(Topic.WATCHER.getRequirementKey(Requirement.RESEARCH), false).apply();

        // Taken just before the tap. The reward sets the expiry to now + 3 days + 1 minute,
        // checked to within 5,000 ms to allow for the test's own run time.
        long now = Calendar.getInstance().getTimeInMillis();
        tapWatch(activity);

        long expiry = prefs.getLong("ad_reward_expiry_time", 0L);
        assertEquals(now + 3 * DAY + MINUTE, expiry, 5000);
        // On a first watch the count goes from 0 to 1 and the review flag stays unset. The
        // capped-reward test shows the flag being set at the 16th watch.
        assertEquals(1, prefs.getInt("pref_key_ad_watch_count", 0));
        assertFalse(prefs.getBoolean("pref_key_has_asked", false));
        assertTrue(lockedHell.isEnabled());
        assertTrue(lockedDaily.isEnabled());
        // On dismiss the research box is unlocked and shows its saved value.
        assertTrue(research.isEnabled());
        assertFalse(research.isChecked());
        // Both expiry alarms: a day before and at the expiry.
        assertEquals(2, shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        // Afterwards the action text is back to the watch prompt, and the expiry reads 3, the
        // whole days in 3 days + 1 minute.
        assertEquals(activity.getString(R.string.ad_click_to_watch), text(activity, R.id.tv_ad_click_to_watch));
        assertEquals(activity.getString(R.string.ad_reward_expires_in_days, "3"), text(activity, R.id.tv_ad_expires_in));
    }

    /**
     * Every view here is fetched from the activity made by recreate(). The reward must therefore
     * reach the rows of the rebuilt screen, not only those of the first instance.
     */
    @Test
    public void aRewardAfterTheScreenIsRebuiltUnlocksTheRowsShown() {
        RewardedAd.setFillForTesting(new RewardItem());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Rotating rebuilds the activity; the topic pager restores its saved pages.
        MainActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        View lockedHell = row(activity, R.id.rv_topics_hell, 0).findViewById(R.id.item_switch_subscribe);
        View lockedDaily = row(activity, R.id.rv_topics_daily, 0).findViewById(R.id.item_switch_subscribe);

        tapWatch(activity);

        assertTrue(lockedHell.isEnabled());
        assertTrue(lockedDaily.isEnabled());
    }

    /**
     * A holder first bound to row 0 is scrolled until it shows a later topic. After the reward,
     * its note must not become the unlocked row-0 note, so the refresh must not be applied through
     * that holder.
     */
    @Test
    public void aRewardRefreshesNoRowThroughAHolderReusedForAnotherTopic() {
        RewardedAd.setFillForTesting(new RewardItem());
        MainActivity activity = start();
        RecyclerView rows = activity.findViewById(R.id.rv_topics_hell);
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        // Scrolled down until the first row's holder is reused for a later topic.
        for (int i = 0; i < 100 && first.getAbsoluteAdapterPosition() <= 0; i++) {
            rows.scrollBy(0, 10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if 100 steps of 10 px, 1,000 px in all, never moved the holder past row 0.
        assertTrue(first.getAbsoluteAdapterPosition() > 0);

        tapWatch(activity);

        TextView info = first.itemView.findViewById(R.id.item_tv_additional_info);
        // hell_event_requirements_note is the text an unlocked first hell row shows, as
        // StartAndTopicListsTest.assertLocks checks.
        assertFalse(activity.getString(R.string.hell_event_requirements_note).equals(info.getText().toString()));
    }

    @Test
    public void leavingWhileAnAdLoadsShowsNoAdAndStopsTheLoadingDots() {
        RewardedAd.setFillForTesting(new RewardItem());
        // create().start() with no resume and no idle leaves the first ad load unfinished when the
        // click comes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = controller.get();
        ViewModelFragmentMain viewModel = new ViewModelProvider(activity).get(ViewModelFragmentMain.class);
        // Tapped before the first ad has loaded: it is to play once it loads.
        ((ViewGroup) activity.findViewById(R.id.view_ad)).getChildAt(0).performClick();

        // The activity goes away while the load is pending. The action text is captured right
        // after, then 2 seconds are idled, long enough for several of the 700 ms dot steps checked
        // in the expiry-text test.
        controller.stop().destroy();
        String shown = viewModel.actionText.getValue();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // No reward was stored and the text did not advance, so neither the ad nor the dot cycle
        // ran after destroy.
        assertEquals(0L, prefs.getLong("ad_reward_expiry_time", 0L));
        assertEquals(shown, viewModel.actionText.getValue());
    }

    @Test
    public void aRewardWithFiveDaysLeftIsCappedAtSevenDaysAndTheSixteenthSetsTheReviewFlag() {
        // With 5 days left, a 3-day reward would reach 8 days. The stored expiry is instead now +
        // 7 days + 1 minute. The count goes from 15 to 16, and that sets pref_key_has_asked.
        long now = Calendar.getInstance().getTimeInMillis();
        prefs.edit().putLong("ad_reward_expiry_time", now + 5 * DAY)
                .putInt("pref_key_ad_watch_count", 15).apply();
        RewardedAd.setFillForTesting(new RewardItem());
        MainActivity activity = start();

        tapWatch(activity);

        assertEquals(now + 7 * DAY + MINUTE, prefs.getLong("ad_reward_expiry_time", 0L), 5000);
        assertEquals(16, prefs.getInt("pref_key_ad_watch_count", 0));
        assertTrue(prefs.getBoolean("pref_key_has_asked", false));
    }

    @Test
    public void withNoFillTheTextReturnsAndTheSecondFailureToasts() {
        MainActivity activity = start();
        // Toasts from start-up are counted first, so only toasts caused by the tap raise the
        // count.
        int toasts = ShadowToast.shownToastCount();

        tapWatch(activity);

        assertEquals(activity.getString(R.string.ad_click_to_watch), text(activity, R.id.tv_ad_click_to_watch));
        assertTrue(ShadowToast.shownToastCount() > toasts);
        assertEquals(activity.getString(R.string.toast_failed_to_load_ad), ShadowToast.getTextOfLatestToast());
        assertEquals(0L, prefs.getLong("ad_reward_expiry_time", 0L));
    }

    /**
     * In the EEA the first tap shows the consent form instead of the ad, so no expiry is stored
     * yet. A non-personalized choice makes the consent menu item visible. A personalized choice
     * made through that item updates ConsentManager.consentStatus, and the next tap then rewards.
     */
    @Test
    public void inTheEeaTheConsentFormComesFirstAndTheMenuReopensIt() {
        ConsentInformation.setRequestLocationInEeaOrUnknownForTesting(true);
        RewardedAd.setFillForTesting(new RewardItem());
        MainActivity activity = start();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        tapWatch(activity);
        assertEquals(0L, prefs.getLong("ad_reward_expiry_time", 0L));
        ConsentForm.setUserChoiceForTesting(ConsentStatus.NON_PERSONALIZED, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.findItem(R.id.menu_consent).isVisible());

        // performIdentifierAction returns true only when an item with that id exists and its
        // action was performed.
        assertTrue(menu.performIdentifierAction(R.id.menu_consent, 0));
        ConsentForm.setUserChoiceForTesting(ConsentStatus.PERSONALIZED, false);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentManager.consentStatus);

        tapWatch(activity);
        // Only checked as later than now, since the exact amount is covered by the first test.
        assertTrue(prefs.getLong("ad_reward_expiry_time", 0L) > Calendar.getInstance().getTimeInMillis());
    }

    /**
     * An UNKNOWN choice with the second argument true keeps the consent item hidden. A later
     * personalized choice keeps it hidden as well.
     */
    @Test
    public void consentGivenInTheFormLeavesTheConsentMenuHidden() {
        ConsentInformation.setRequestLocationInEeaOrUnknownForTesting(true);
        MainActivity activity = start();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        // The ad-free option: consent accepted, the purchase flow opens.
        tapWatch(activity);
        ConsentForm.setUserChoiceForTesting(ConsentStatus.UNKNOWN, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.findItem(R.id.menu_consent).isVisible());

        tapWatch(activity);
        ConsentForm.setUserChoiceForTesting(ConsentStatus.PERSONALIZED, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentManager.consentStatus);
        assertFalse(menu.findItem(R.id.menu_consent).isVisible());
    }

    /**
     * Cases checked against buildExpiryText: no stored expiry, and one an hour in the past, both
     * give ad_accumulate. Halfway between now and 23:59:59.999 today gives the "today" text. 1 day
     * 30 minutes and 3 days 30 minutes give a day count alone, and 2 days 5 hours 30 minutes gives
     * days 2 and hours 5.
     */
    @Test
    public void theExpiryTextFollowsTheStoredExpiryAndTheLoadingDotsCycle() {
        MainActivity activity = start();
        ViewModelFragmentMain viewModel = new ViewModelProvider(activity).get(ViewModelFragmentMain.class);
        long now = Calendar.getInstance().getTimeInMillis();
        // The last millisecond of today in the default time zone, used to pick an expiry that
        // surely falls later today.
        Calendar endOfToday = Calendar.getInstance();
        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
        endOfToday.set(Calendar.MINUTE, 59);
        endOfToday.set(Calendar.SECOND, 59);
        endOfToday.set(Calendar.MILLISECOND, 999);
        long hour = TimeUnit.HOURS.toMillis(1);

        assertEquals(activity.getString(R.string.ad_accumulate), viewModel.buildExpiryText());
        assertEquals(activity.getString(R.string.ad_reward_expires_today),
                expiryText(viewModel, now + (endOfToday.getTimeInMillis() - now) / 2));
        assertEquals(activity.getString(R.string.ad_reward_expires_in_day, "1"),
                expiryText(viewModel, now + DAY + 30 * MINUTE));
        assertEquals(activity.getString(R.string.ad_reward_expires_in_days, "3"),
                expiryText(viewModel, now + 3 * DAY + 30 * MINUTE));
        assertEquals(activity.getString(R.string.ad_reward_expires_in_days_hours, "2", "5"),
                expiryText(viewModel, now + 2 * DAY + 5 * hour + 30 * MINUTE));
        assertEquals(activity.getString(R.string.ad_accumulate), expiryText(viewModel, now - hour));

        viewModel.startLoading();
        String loading = activity.getString(R.string.loading);
        // The expected sequence after startLoading is one dot, two, three, an empty suffix, then
        // one dot again. Each value is read after an idle, and 700 ms are then advanced before the
        // next read.
        for (String dots : new String[]{" .", " . .", " . . .", "", " ."}) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(loading + dots, viewModel.actionText.getValue());
            shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        }
        // resetAdState ends the dot cycle and puts the watch prompt back.
        viewModel.resetAdState();
        assertEquals(activity.getString(R.string.ad_click_to_watch), viewModel.actionText.getValue());
    }

    private String expiryText(ViewModelFragmentMain viewModel, long expiry) {
        // apply() updates the in-memory preferences at once, so buildExpiryText reads the new
        // value straight away.
        prefs.edit().putLong("ad_reward_expiry_time", expiry).apply();
        return viewModel.buildExpiryText();
    }
}
