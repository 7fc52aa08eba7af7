// Stand-in for the Google consent SDK (com.google.ads.consent, consent-library), which is not
// served from the registries these machines reach. No consent server or web form is reached:
// only the members the app calls, plus test hooks.
// The status is kept in the app's SharedPreferences file "consent_status": UNKNOWN until a
// consent form closes with the user's pick.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static boolean inEeaOrUnknown;

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** For tests: where the request seems to come from; false (outside the EEA) at the start. */
    public static synchronized void setRequestLocationInEeaOrUnknownForTesting(boolean inEea) {
        inEeaOrUnknown = inEea;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        synchronized (ConsentInformation.class) {
            return inEeaOrUnknown;
        }
    }

    /** Answers with the stored status on the main thread, like a server reply. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // publisherIds are ignored here; the library sends them to its server to get the status.
        final ConsentStatus status = ConsentStatus.valueOf(
                preferences(context).getString("status", ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("consent_status", Context.MODE_PRIVATE);
    }
}
