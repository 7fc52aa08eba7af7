// Stand-in for Play in-app review 1.x (com.google.android.play:core), an app-store service not
// reached from these machines. Only the members the app calls.
// The token of one review flow, as requestReviewFlow hands it out.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
