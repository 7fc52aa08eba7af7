// Stand-in for the AppLovin SDK (com.applovin.sdk), an ad service that is not reached from
// these machines. Only the two calls the app makes.
// The consent flag is kept in the app's own SharedPreferences file "applovin_privacy", key
// "has_user_consent", where a test can read it.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLovinPrivacySettings {
    static final String KEY_CONSENT = "has_user_consent";

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        preferences(context).edit().putBoolean(KEY_CONSENT, hasUserConsent).apply();
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE);
    }
}
