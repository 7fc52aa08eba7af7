/*
 * Lets callers of ConsentManager.createConsentForm react to form loading and the user's choice.
 */
package app.consent;

public interface ConsentFormCallback {
    void onFormReady();

    void onConsentAccepted();

    void onConsentRejected();
}
