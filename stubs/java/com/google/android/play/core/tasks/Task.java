/*
 * Stand-in for Play in-app review, which no registry here serves. There is no store on this
 * machine, so every request for a review flow fails and the app falls back to its store page.
 */
package com.google.android.play.core.tasks;

/** A finished task: its result, or the exception it failed with. */
public class Task<ResultT> {
    private final ResultT result;
    private final Exception exception;

    public Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public ResultT getResult() {
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }
}
