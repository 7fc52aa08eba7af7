// Stand-in for the AppLovin SDK (com.applovin.sdk), an ad service that is not reached from
// these machines. Only the two calls the app makes.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    /** No ad network is reached here: the user's choice is only logged. */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovinSdk", "User consent: " + hasUserConsent);
    }
}
