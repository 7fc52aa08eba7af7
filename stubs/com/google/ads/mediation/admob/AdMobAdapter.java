// Stand-in for Google Mobile Ads (play-services-ads): its ads-api is not served from the
// registries these machines reach, and the served 19.0.1 lacks the calls the app makes. No ad
// network is reached: only the members the app calls.
// The app names this class only as the key of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
