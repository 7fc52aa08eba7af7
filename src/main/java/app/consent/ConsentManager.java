/*
 * Keeps app-wide ad consent state in static fields and turns it into ad requests and consent-form
 * decisions. requestAdsConsent starts a lookup whose listener fills isInEea and consentStatus, and
 * createAdRequest and shouldShowConsentForm read those fields. Calls made before the lookup
 * answers therefore see the defaults. createConsentForm builds and loads the consent form. Closing
 * the form updates consentStatus, copies the choice to AppLovin's consent flag, reports it through
 * ConsentFormCallback, then builds and loads a new form.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

import timber.log.Timber;

public final class ConsentManager {

    /**
     * Set to true only by ConsentInfoListener, and never set back to false in this code.
     */
    public static boolean isInEea;

    /**
     *  only submit non personalised requests if user is in the EEA and has rejected
     */
    public static ConsentStatus consentStatus = ConsentStatus.PERSONALIZED;

    /**
     * Placeholder AdMob publisher id, like the placeholder ad unit ids; the real one is not in
     * this project.
     */
    public static final String PUBLISHER_ID = "pub-0000000000000000";

    /**
     * Asks for the user's consent status; ConsentInfoListener stores it when the user is in the
     * EEA or the location is unknown.
     */
    public static final void requestAdsConsent(Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(new String[]{PUBLISHER_ID},
            new ConsentInfoListener(consentInformation));
    }

    public static final AdRequest createAdRequest() {
        // Only NON_PERSONALIZED adds the AdMob "npa"="1" extra asking for non-personalised ads;
        // UNKNOWN and PERSONALIZED both get a plain request.
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Timber.i("non personalised");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        } else {
            Timber.i("personalised");
            return new AdRequest.Builder().build();
        }
    }

    public static final boolean shouldShowConsentForm(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This is the same "is_vip_key" preference that VipStatus.hasVipAccess reads, so a VIP
        // never gets the form.
        boolean vip = prefs.getBoolean("is_vip_key", false);

        if (vip) {
            return false;
        } else {
            // Example: a user in the EEA whose status is still UNKNOWN gets true; any answered
            // status, or a user outside the EEA, gets false.
            return isInEea && consentStatus == ConsentStatus.UNKNOWN;
        }
    }

    public static final ConsentForm createConsentForm(final Context context, final ConsentFormCallback listener) {
        URL url;

        try {
            url = new URL("https://apps.example/privacy-policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }

        // The form offers personalised, non-personalised and ad-free choices; the caller receives
        // it before it has loaded, and onFormReady signals when it has.
        ConsentForm consentForm = new ConsentForm.Builder(context, url)
            .withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    listener.onFormReady();
                }

                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    Timber.i("Consent form closed");

                    // The ad-free choice is reported as accepted before the status is stored.
                    if (Boolean.TRUE.equals(userPrefersAdFree)) listener.onConsentAccepted();

                    // A null status leaves the stored status and the AppLovin flag unchanged.
                    if (consentStatus != null) {
                        ConsentManager.consentStatus = consentStatus;

                        // Any other non-null status, including NON_PERSONALIZED and UNKNOWN,
                        // clears the AppLovin consent flag.
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            AppLovinPrivacySettings.setHasUserConsent(true, context);
                        } else {
                            AppLovinPrivacySettings.setHasUserConsent(false, context);
                        }
                    }

                    // Neither the ad-free option nor personalised ads chosen: consent was rejected.
                    if (!Boolean.TRUE.equals(userPrefersAdFree) && consentStatus != ConsentStatus.PERSONALIZED) {
                        // Example: NON_PERSONALIZED without ad-free lands here, and so does a null
                        // status, because null is not PERSONALIZED.
                        listener.onConsentRejected();
                    }

                    // reload form
                    createConsentForm(context, listener);
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                    Timber.e("Consent form error: " + errorDescription);
                }

                @Override
                public void onConsentFormOpened() {
                    // consent form opened
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .withAdFreeOption()
            .build();

        // The form rebuilt after each close is loaded as well, so onFormReady can fire again for
        // that new form.
        consentForm.load();
        return consentForm;
    }

}
