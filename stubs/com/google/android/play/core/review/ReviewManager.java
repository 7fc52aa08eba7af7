// Stand-in for Play in-app review 1.x (com.google.android.play:core), an app-store service not
// reached from these machines. Only the members the app calls.
// No store is reached: a review flow is granted at once, and launching it completes at once
// without showing anything (as when the store decides not to show the prompt).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public final class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new CompletedTask<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new CompletedTask<>(null);
    }
}
