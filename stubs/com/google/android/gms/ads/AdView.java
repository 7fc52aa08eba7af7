// Stand-in for Google Mobile Ads (play-services-ads): its ads-api is not served from the
// registries these machines reach, and the served 19.0.1 lacks the calls the app makes. No ad
// network is reached: only the members the app calls.
// A banner that is never filled: it stays an empty FrameLayout.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad network answers, so the banner shows nothing: whatever it held is cleared. */
    public void loadAd(AdRequest request) {
        removeAllViews();
    }

    /** Nothing plays in an unfilled banner, so there is nothing to pause. */
    public void pause() {
    }
}
