// Stand-in for the Google consent SDK (com.google.ads.consent, consent-library), which is not
// served from the registries these machines reach. No consent server or web form is reached:
// only the members the app calls, plus test hooks.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public abstract void onConsentFormLoaded();

    public abstract void onConsentFormOpened();

    public abstract void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    public abstract void onConsentFormError(String reason);
}
