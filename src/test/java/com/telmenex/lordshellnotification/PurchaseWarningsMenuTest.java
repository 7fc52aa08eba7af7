/*
 * Robolectric tests of MainActivity's VIP purchase card, its battery and rating warning, and its
 * toolbar menu. Each test launches the activity through start() and then checks views, the default
 * SharedPreferences and the intents the activity started. A purchase is injected through
 * BillingClient's testing hooks, and only after awaitPrice has seen the price on the card.
 * RewardedAdTest.clearViewModelFactory runs before and after every test, and the testing purchases
 * are cleared afterwards, so tests sharing the application do not see each other's state.
 */
package com.telmenex.lordshellnotification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP purchase, the battery and rating warnings, the toolbar menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PurchaseWarningsMenuTest {
    private SharedPreferences prefs;

    @Before
    public void freshApplication() throws Exception {
        RewardedAdTest.clearViewModelFactory();
        // These are the default preferences the app reads and writes, so the assertions see the
        // flags the activity stored.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetStandIns() throws Exception {
        RewardedAdTest.clearViewModelFactory();
        BillingClient.clearPurchasesForTesting();
    }

    private static ActivityController<MainActivity> start() {
        // setup() creates, starts and resumes the activity, and the idle drains its posted work.
        // The controller is returned so a test can drive later lifecycle steps such as pause and
        // resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Billing answers on background threads too: runs the main looper until the price is shown. */
    private static void awaitPrice(MainActivity activity) throws InterruptedException {
        TextView price = activity.findViewById(R.id.tv_vip_price);
        // Polls at most 250 times with 20 ms sleeps, about five seconds in all, and idles the
        // looper each round so results posted from other threads reach the view. If the price
        // never arrives, the assertion below fails and shows the text actually displayed.
        for (int i = 0; i < 250 && !price.getText().toString().contains("$2.99"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.billing_price, "$2.99"), price.getText().toString());
    }

    private static View lockedHellSwitch(MainActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.rv_topics_hell);
        // This is the subscribe switch of the first hell row. The tests expect it to stay disabled
        // while no purchase has unlocked anything.
        return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_switch_subscribe);
    }

    @Test
    public void theUnpaidBillingFlowChangesNothing() throws Exception {
        MainActivity activity = start().get();
        awaitPrice(activity);

        // Clicking the purchase card starts the billing flow, but no purchase comes back. VIP
        // stays unset, both cards stay visible and the switch stays disabled.
        activity.findViewById(R.id.view_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs.getBoolean("is_vip_key", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_purchase).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_ad).getVisibility());
        assertFalse(lockedHellSwitch(activity).isEnabled());
    }

    @Test
    public void aReportedPurchaseSwitchesToTheVipArrangementAndTheRefusedSignatureRevokesVip() throws Exception {
        MainActivity activity = start().get();
        awaitPrice(activity);

        // Reports the VIP product as a purchase, the way the billing client would report a
        // finished one. The signature string does not verify.
        BillingClient.deliverPurchaseForTesting(new Purchase(
                "{\"productId\":\"lords_notification_vip\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}",
                "c2lnbmF0dXJl"));
        shadowOf(Looper.getMainLooper()).idle();

        // The VIP arrangement removes the ad and purchase cards from the layout (GONE).
        // view_pullie is only INVISIBLE, so it keeps its space.
        assertEquals(View.GONE, activity.findViewById(R.id.view_ad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_purchase).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_pullie).getVisibility());
        // No Play public key exists, so the signature is refused and the stored VIP is revoked.
        assertFalse(prefs.getBoolean("is_vip_key", true));
    }

    @Test
    public void withoutTheBatteryExemptionTheWarningShowsAndOpensTheHelpPage() {
        MainActivity activity = start().get();
        // No battery exemption is granted in this test, so the warning slot shows the battery text
        // and not the rating prompt.
        TextView warning = activity.findViewById(R.id.tv_warning_view);

        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(activity.getString(R.string.tv_battery_optimization_title), warning.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_review_confirm).getVisibility());

        warning.performClick();
        // The click starts an ACTION_VIEW intent for a help page, which the shadow records as the
        // next started activity.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://dontkillmyapp.com/", help.getDataString());
    }

    @Test
    public void withTheExemptionTheRatingPromptIsDismissedOrConfirmed() {
        // Exempting this package from battery optimization frees the warning slot. The asked flag
        // is set before launch so that the activity shows the rating prompt there.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), true);
        prefs.edit().putBoolean("pref_key_has_asked", true).apply();
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        TextView warning = activity.findViewById(R.id.tv_warning_view);
        assertEquals(activity.getString(R.string.rating_message), warning.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_review_confirm).getVisibility());

        // Dismissing clears the asked flag and hides the warning.
        activity.findViewById(R.id.tv_review_dismiss).performClick();
        assertFalse(prefs.getBoolean("pref_key_has_asked", true));
        assertEquals(View.INVISIBLE, warning.getVisibility());

        // Flagged again (a later reward past the threshold): shown on the next resume.
        prefs.edit().putBoolean("pref_key_has_asked", true).apply();
        // Pausing and resuming the same activity is enough for the re-set flag to bring the prompt
        // back, so the flag is checked again on resume and not only at creation.
        controller.pause().resume();
        assertEquals(View.VISIBLE, warning.getVisibility());

        // Confirming opens the store listing for this package, records pref_user_has_left_review
        // and hides the warning.
        activity.findViewById(R.id.view_review_confirm).performClick();
        // The stand-in's review flow returns at once, so the store page opens.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.telmenex.lordshellnotification", store.getDataString());
        assertTrue(prefs.getBoolean("pref_user_has_left_review", false));
        assertEquals(View.INVISIBLE, warning.getVisibility());
    }

    @Test
    public void theMenuSharesAndSendsFeedback() {
        // On the first launch no app answers ACTION_SENDTO with a mailto: address.
        Menu menu = ((Toolbar) start().get().findViewById(R.id.toolbar)).getMenu();
        // No mail app: no feedback item; the testing item is always removed.
        assertNull(menu.findItem(R.id.menu_feedback));
        assertNull(menu.findItem(R.id.menu_testing));

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registers an app that resolves mailto: intents, then starts a new activity so the menu
        // is built again and this time includes the feedback item.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        MainActivity activity = start().get();
        menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        // performIdentifierAction returns true when the item was handled. Share wraps an
        // ACTION_SEND intent in a chooser, and its text is the share message and the share URL
        // joined by one space.
        assertTrue(menu.performIdentifierAction(R.id.menu_share, 0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_extra_text) + " " + activity.getString(R.string.share_url),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Feedback starts a mailto: ACTION_SENDTO intent that carries no address.
        assertTrue(menu.performIdentifierAction(R.id.menu_feedback, 0));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }
}
