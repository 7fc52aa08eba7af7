/*
 * Receives the result of the consent lookup started by ConsentManager.requestAdsConsent. It writes
 * the result into ConsentManager's static fields only when the request location is in the EEA or
 * unknown. Otherwise the defaults stay, leaving isInEea false and the status PERSONALIZED.
 */
package app.consent;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import timber.log.Timber;

public final class ConsentInfoListener implements ConsentInfoUpdateListener {
    public final ConsentInformation consentInformation;

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // On failure the ConsentManager fields stay untouched.
        Timber.e("Consent status error: " + errorDescription);
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            Timber.i("User in EEA");
            ConsentManager.isInEea = true;
            ConsentManager.consentStatus = consentStatus;
        } else {
            Timber.i("Not in EEA");
        }
    }

    public ConsentInfoListener(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }
}
