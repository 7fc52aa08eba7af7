/*
 * Launches MainActivity under Robolectric and checks start-up work and the two topic lists. At
 * start-up it checks which Firebase topics are subscribed, which notification channels exist, the
 * reward alarms, the menu and the billing layout. For the lists it checks how each row's switch
 * saves a preference and subscribes, and how rows lock or unlock with the ad reward or the VIP
 * flag. start() and settle() wait for ViewModelBilling to leave Idle, so billing's start-up
 * queries are done before any view is read, and row() scrolls a row in before returning its
 * holder. The @After method unsubscribes every topic, restores the consent defaults and uproots
 * Timber trees, because all of these are static and would carry into the next test.
 */
package com.telmenex.lordshellnotification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.alledor.model.Topic;
import app.alledor.store.NotifyChannel;
import app.billing.ViewModelBilling;
import app.consent.ConsentManager;
import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, the hell topic list and the daily topic list, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartAndTopicListsTest {
    /**
     * JUnit makes a new instance for each test, so these fields belong to the running test's
     * Application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final FirebaseMessaging messaging = FirebaseMessaging.getInstance();

    @After
    public void resetStandIns() throws Exception {
        RewardedAdTest.clearViewModelFactory();
        // Subscriptions live in the shared FirebaseMessaging instance, so every topic subscribed
        // in a test is removed here.
        for (String topic : messaging.getSubscribedTopics()) messaging.unsubscribeFromTopic(topic);
        ConsentInformation.setRequestLocationInEeaOrUnknownForTesting(false);
        ConsentManager.isInEea = false;
        ConsentManager.consentStatus = ConsentStatus.PERSONALIZED;
        Timber.uprootAll();
    }

    /** Starts the app and lets billing finish its start-up queries (they run off the main thread). */
    private MainActivity start() throws InterruptedException {
        return settle(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static MainActivity settle(ActivityController<MainActivity> controller) throws InterruptedException {
        MainActivity activity = controller.get();
        ViewModelBilling billing = new ViewModelProvider(activity).get(ViewModelBilling.class);
        // Polls up to 500 times with a 10 ms sleep, about 5 seconds, while the state is still
        // Idle. The sleep lets the background billing work progress between main-looper idles.
        // Once the limit is reached, the test goes on regardless.
        for (int i = 0; i < 500 && billing.getState().getValue() == ViewModelBilling.ViewState.Idle.INSTANCE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs main-thread work posted when the state left Idle.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView.ViewHolder row(MainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The list area is small under the ad and purchase cards, so scroll the row in as a user would.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails with the position in the message when the row is still not laid out after
        // scrolling.
        assertNotNull("row " + position + " is laid out", holder);
        return holder;
    }

    private static SwitchCompat switchOf(RecyclerView.ViewHolder holder) {
        return holder.itemView.findViewById(R.id.item_switch_subscribe);
    }

    private static String note(RecyclerView.ViewHolder holder) {
        return ((TextView) holder.itemView.findViewById(R.id.item_tv_additional_info)).getText().toString();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startSyncsSubscriptionsAndSetsUpTheApp() throws Exception {
        prefs.edit().putBoolean(Topic.CHAOS_DRAGON.getKey(), true)
                .putBoolean(Topic.DAILY_BRILLIANT_ORB.getKey(), true)
                .putBoolean(Topic.WATCHER.getKey(), false)
                .putLong("ad_reward_expiry_time", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2)).apply();
        // Left over from an earlier run: a topic switched off since, and the error topic.
        messaging.subscribeToTopic(Topic.BRIGHT_ORB.getKey());
        messaging.subscribeToTopic("key_error");
        ConsentInformation.setRequestLocationInEeaOrUnknownForTesting(true);
        // A channel from an older version, to be moved to its "_NEW" twin.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(NotifyChannel.WATCHER_CHANNEL.getTopic(),
                "old", NotificationManager.IMPORTANCE_HIGH));

        MainActivity activity = start();
        // A second launch in the same test. The checks below hold after both launches, e.g. one
        // Timber tree and two reward alarms.
        start();

        // Exactly the two topics stored true remain subscribed. BRIGHT_ORB and key_error from
        // before are dropped, and WATCHER, stored false, is not added.
        assertEquals(new HashSet<>(Arrays.asList(Topic.CHAOS_DRAGON.getKey(), Topic.DAILY_BRILLIANT_ORB.getKey())),
                messaging.getSubscribedTopics());
        // Channels: the twin topics post to their "_NEW" channel, which exists, as do the others.
        assertNull(manager.getNotificationChannel(NotifyChannel.WATCHER_CHANNEL.getTopic()));
        assertEquals(NotifyChannel.WATCHER_CHANNEL_NEW, Topic.WATCHER.getChannel(app));
        // The channel that getChannel resolves for every Topic must exist after start-up.
        for (Topic topic : Topic.values()) {
            assertNotNull(topic.name(), manager.getNotificationChannel(topic.getChannel(app).getTopic()));
        }
        assertNotNull(manager.getNotificationChannel(NotifyChannel.AD_REWARD_CHANNEL.getTopic()));
        assertEquals(1, Timber.treeCount());
        // The EEA flag set before start is recorded, yet the consent item stays hidden while the
        // status is PERSONALIZED.
        assertTrue(ConsentManager.isInEea);
        // The reward expiry alarms: one day ahead of the expiry and at it.
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_share).isVisible());
        assertFalse(menu.findItem(R.id.menu_consent).isVisible());
        assertNull(menu.findItem(R.id.menu_testing));
        // Billing: the VIP price shows and the unpaid user's purchase area is in the Loading state.
        ViewModelBilling billing = new ViewModelProvider(activity).get(ViewModelBilling.class);
        assertEquals(ViewModelBilling.ViewState.Loading.INSTANCE, billing.getState().getValue());
        assertNotNull(billing.getSkuDetails());
        assertEquals(activity.getString(R.string.billing_price, billing.getSkuDetails().getPrice()),
                text(activity, R.id.tv_vip_price));
        assertTrue(activity.findViewById(R.id.view_purchase).isShown());
        // The expiry was stored 2 days ahead before start. With some milliseconds gone by, it
        // reads 1 day 23 hours.
        assertEquals(activity.getString(R.string.ad_reward_expires_in_days_hours, "1", "23"), text(activity, R.id.tv_ad_expires_in));
    }

    @Test
    public void vipUserGetsTheVipLayout() throws Exception {
        prefs.edit().putBoolean("is_vip_key", true).apply();
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.vip_active_title), text(activity, R.id.tv_vip_title));
        assertFalse(activity.findViewById(R.id.view_ad).isShown());
        assertFalse(activity.findViewById(R.id.view_purchase).isShown());
    }

    @Test
    public void hellSwitchSavesAndSubscribes() throws Exception {
        MainActivity activity = start();
        // The hell list position is taken from the enum ordinal, so this relies on the list
        // following Topic's declaration order up to CHAOS_DRAGON.
        RecyclerView.ViewHolder chaos = row(activity, R.id.rv_topics_hell, Topic.CHAOS_DRAGON.ordinal());
        assertEquals(activity.getString(R.string.chaos_dragon_castle_requirement), note(chaos));

        switchOf(chaos).performClick();
        assertTrue(prefs.getBoolean(Topic.CHAOS_DRAGON.getKey(), false));
        assertTrue(messaging.getSubscribedTopics().contains(Topic.CHAOS_DRAGON.getKey()));
        // Switched on, the row is drawn at alpha 1. Switched off, it is drawn below 1.
        assertEquals(1f, chaos.itemView.getAlpha(), 0f);

        switchOf(chaos).performClick();
        assertFalse(prefs.getBoolean(Topic.CHAOS_DRAGON.getKey(), true));
        assertFalse(messaging.getSubscribedTopics().contains(Topic.CHAOS_DRAGON.getKey()));
        assertTrue(chaos.itemView.getAlpha() < 1f);
    }

    @Test
    public void dailySwitchSavesAndSubscribes() throws Exception {
        // An expiry one minute ahead unlocks the paid daily rows, so their switch can be clicked.
        prefs.edit().putLong("ad_reward_expiry_time", System.currentTimeMillis() + 60_000L).apply();
        MainActivity activity = start();
        // Three daily rows: the two paid topics and the monster-items row that assertLocks checks
        // at position 2.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_topics_daily)).getAdapter().getItemCount());
        SwitchCompat dragon = switchOf(row(activity, R.id.rv_topics_daily, 0));

        dragon.performClick();
        assertTrue(prefs.getBoolean(Topic.DAILY_CHAOS_DRAGON.getKey(), false));
        assertTrue(messaging.getSubscribedTopics().contains(Topic.DAILY_CHAOS_DRAGON.getKey()));

        dragon.performClick();
        assertFalse(prefs.getBoolean(Topic.DAILY_CHAOS_DRAGON.getKey(), true));
        assertFalse(messaging.getSubscribedTopics().contains(Topic.DAILY_CHAOS_DRAGON.getKey()));
    }

    @Test
    public void dailyListRebuiltWhileScrolled() throws Exception {
        prefs.edit().putLong("ad_reward_expiry_time", System.currentTimeMillis() + 60_000L).apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        row(settle(controller), R.id.rv_topics_daily, 2);

        // Rotating rebuilds the activity; the list binds from its restored, scrolled row first.
        MainActivity activity = settle(controller.recreate());
        // Walks back from row 2 to row 0 one position at a time, so the restored list binds each
        // row on the way instead of jumping.
        for (int position = 2; position > 0; position--) row(activity, R.id.rv_topics_daily, position);
        SwitchCompat dragon = switchOf(row(activity, R.id.rv_topics_daily, 0));
        dragon.performClick();
        assertTrue(prefs.getBoolean(Topic.DAILY_CHAOS_DRAGON.getKey(), false));
        assertTrue(messaging.getSubscribedTopics().contains(Topic.DAILY_CHAOS_DRAGON.getKey()));
    }

    /** Locked rows: hell's first topic and the two paid daily topics; monster items never opens. */
    private void assertLocks(MainActivity activity, boolean unlocked) {
        RecyclerView.ViewHolder hellFirst = row(activity, R.id.rv_topics_hell, 0);
        assertEquals(unlocked, switchOf(hellFirst).isEnabled());
        // An unlocked first hell row shows the hell requirements note, and a locked one asks for
        // an ad watch.
        assertEquals(activity.getString(unlocked ? R.string.hell_event_requirements_note : R.string.ad_watch_to_unlock),
                note(hellFirst));
        for (int position = 0; position < 2; position++) {
            RecyclerView.ViewHolder paid = row(activity, R.id.rv_topics_daily, position);
            assertEquals(unlocked, switchOf(paid).isEnabled());
            assertEquals(unlocked, paid.itemView.findViewById(R.id.item_btn_settings).isEnabled());
        }
        RecyclerView.ViewHolder monster = row(activity, R.id.rv_topics_daily, 2);
        // Row 2's switch stays disabled whatever the lock state.
        assertFalse(switchOf(monster).isEnabled());
        assertEquals(activity.getString(R.string.feature_in_development), note(monster));
    }

    /**
     * notifyDataSetChanged rebinds every row, so rows pick up a preference changed after they were
     * bound. The idle then runs the resulting layout.
     */
    private void rebind(MainActivity activity) {
        ((RecyclerView) activity.findViewById(R.id.rv_topics_hell)).getAdapter().notifyDataSetChanged();
        ((RecyclerView) activity.findViewById(R.id.rv_topics_daily)).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockRules() throws Exception {
        // Three states in turn: an expiry one minute in the past gives locked rows, one minute
        // ahead gives unlocked rows, and no expiry with VIP set also gives unlocked rows.
        prefs.edit().putLong("ad_reward_expiry_time", System.currentTimeMillis() - 60_000L).apply();
        MainActivity activity = start();
        assertLocks(activity, false);

        prefs.edit().putLong("ad_reward_expiry_time", System.currentTimeMillis() + 60_000L).apply();
        rebind(activity);
        assertLocks(activity, true);

        // Billing revokes a VIP flag it finds no purchase for, so VIP is set once start-up is done.
        prefs.edit().remove("ad_reward_expiry_time").putBoolean("is_vip_key", true).apply();
        rebind(activity);
        assertLocks(activity, true);
    }
}
