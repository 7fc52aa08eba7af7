// Stand-in for Google Mobile Ads (play-services-ads): its ads-api is not served from the
// registries these machines reach, and the served 19.0.1 lacks the calls the app makes. No ad
// network is reached: only the members the app calls.
package com.google.android.gms.ads.rewarded;

/** What a watched ad grants; a test gives it to RewardedAd.setFillForTesting. */
public class RewardItem {
}
