// Stand-in for Play in-app review 1.x (com.google.android.play:core), an app-store service not
// reached from these machines. Only the members the app calls.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    /** The listener hears the task when it completes, at once if it already has. */
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);
}
