// Stand-in for the Google consent SDK (com.google.ads.consent, consent-library), which is not
// served from the registries these machines reach. No consent server or web form is reached:
// only the members the app calls, plus test hooks.
// The form loads on the next main-thread turn (a load on a form that is loading or loaded does
// nothing more). show() opens it; it closes with the user's pick, which a test's call gives.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private static ConsentForm openForm;
    private static ConsentStatus pickedStatus;
    private static boolean pickedAdFree;

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private final boolean adFreeOption;
    private boolean loading;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
        adFreeOption = builder.adFreeOption;
    }

    /**
     * For tests: the user's pick in the consent form. A form that is open closes with it at once;
     * otherwise the next form shown does. A status of null withdraws a pick not yet used and forgets a
     * form left open (a test's clean-up).
     */
    public static void setUserChoiceForTesting(ConsentStatus status, boolean prefersAdFree) {
        ConsentForm form;
        synchronized (ConsentForm.class) {
            pickedStatus = status;
            pickedAdFree = prefersAdFree;
            form = status != null ? openForm : null;
            if (status == null) {
                openForm = null;
            }
        }
        if (form != null) {
            form.closeWithPick();
        }
    }

    public void load() {
        if (loading || loaded) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (privacyUrl == null) {
                    listener.onConsentFormError("No privacy policy URL.");
                } else {
                    loaded = true;
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        boolean picked;
        synchronized (ConsentForm.class) {
            openForm = this;
            picked = pickedStatus != null;
        }
        listener.onConsentFormOpened();
        if (picked) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    closeWithPick();
                }
            });
        }
    }

    private void closeWithPick() {
        ConsentStatus status;
        boolean adFree;
        synchronized (ConsentForm.class) {
            if (openForm != this || pickedStatus == null) {
                return;
            }
            status = pickedStatus;
            adFree = pickedAdFree;
            openForm = null;
            pickedStatus = null;
        }
        // A pick the form does not offer ends in an error here; the library's form shows only the
        // offered options, so the user cannot pick another.
        if (!isOffered(status, adFree)) {
            listener.onConsentFormError("The form does not offer " + status + (adFree ? " with ad-free" : ""));
            return;
        }
        ConsentInformation.preferences(context).edit().putString("status", status.name()).apply();
        listener.onConsentFormClosed(status, adFree);
    }

    private boolean isOffered(ConsentStatus status, boolean adFree) {
        if (adFree) {
            return adFreeOption;
        }
        return status == ConsentStatus.PERSONALIZED ? personalizedOption
                : status == ConsentStatus.NON_PERSONALIZED && nonPersonalizedOption;
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;
        private boolean adFreeOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context.getApplicationContext();
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
