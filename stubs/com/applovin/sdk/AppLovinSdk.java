// Stand-in for the AppLovin SDK (com.applovin.sdk), an ad service that is not reached from
// these machines. Only the two calls the app makes.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private AppLovinSdk() {
    }

    /** No ad network is reached here, so there is nothing to start: it only says so. */
    public static void initializeSdk(Context context) {
        Log.i("AppLovinSdk", "No ad network here");
    }
}
