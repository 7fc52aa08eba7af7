// Stand-in for Google Mobile Ads (play-services-ads): its ads-api is not served from the
// registries these machines reach, and the served 19.0.1 lacks the calls the app makes. No ad
// network is reached: only the members the app calls.
// No ad is served unless a test's own call sets a fill; such an ad shows, rewards and is
// dismissed through the callbacks the app registered.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static RewardItem fill;

    private final RewardItem reward;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(RewardItem reward) {
        this.reward = reward;
    }

    /**
     * For tests: while reward is not null, every load is filled with an ad granting it;
     * null (the start state) makes every load answer no fill.
     */
    public static synchronized void setFillForTesting(RewardItem reward) {
        fill = reward;
    }

    /** Answers on the main thread, like a network reply. */
    public static void load(Context context, String adUnitId, AdRequest request,
            final RewardedAdLoadCallback callback) {
        // The context, ad unit and request are ignored here: only the test's fill decides. The
        // library sends the request for that ad unit.
        final RewardItem reward;
        synchronized (RewardedAd.class) {
            reward = fill;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reward != null) {
                    callback.onAdLoaded(new RewardedAd(reward));
                } else {
                    callback.onAdFailedToLoad(new LoadAdError("No fill."));
                }
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Shows the ad once: it is shown at once; the reward and the dismissal follow on the main
     * thread, as when the user watches it to the end and closes it.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        // The activity is unused here, since nothing is drawn; the library shows the ad over it.
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(reward);
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
