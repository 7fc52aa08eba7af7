// Stand-in for Play in-app review 1.x (com.google.android.play:core), an app-store service not
// reached from these machines. Only the members the app calls.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
