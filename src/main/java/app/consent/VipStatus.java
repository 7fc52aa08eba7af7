/*
 * Decides whether the user gets VIP treatment. The stored "is_vip_key" flag grants it outright;
 * otherwise a rewarded-ad expiry time in milliseconds must still lie in the future.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Calendar;

public final class VipStatus {
    public static final boolean hasVipAccess(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("is_vip_key", false)) {
            return true;
        } else {
            // Example: an expiry one second after now returns true, and an expiry equal to or
            // before now returns false.
            return getRewardExpiryTime(context) > Calendar.getInstance().getTimeInMillis();
        }
    }

    public static final long getRewardExpiryTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key gives 0, which is before the current time, so there is no reward.
        return prefs.getLong("ad_reward_expiry_time", 0L);
    }
}
