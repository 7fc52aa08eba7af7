// Stand-in for Play in-app review 1.x (com.google.android.play:core), an app-store service not
// reached from these machines. Only the members the app calls.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        // The context is ignored here.
        return new ReviewManager();
    }
}
