// Stand-in for the Google consent SDK (com.google.ads.consent, consent-library), which is not
// served from the registries these machines reach. No consent server or web form is reached:
// only the members the app calls, plus test hooks.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
