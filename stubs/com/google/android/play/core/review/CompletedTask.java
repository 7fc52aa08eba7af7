// Stand-in for Play in-app review 1.x (com.google.android.play:core), an app-store service not
// reached from these machines. Only the members the app calls.
// A task that succeeded when it was made: the review service answers at once here.
package com.google.android.play.core.review;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

final class CompletedTask<ResultT> extends Task<ResultT> {
    private final ResultT result;

    CompletedTask(ResultT result) {
        this.result = result;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public boolean isSuccessful() {
        return true;
    }

    @Override
    public ResultT getResult() {
        return result;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        // Runs at once on the caller's thread; Play Core posts listeners to the main thread.
        listener.onComplete(this);
        return this;
    }
}
