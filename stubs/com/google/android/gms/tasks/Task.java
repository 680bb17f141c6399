// Stand-in for Google sign-in (a sign-in service is not rebuilt): the sign-in screen's result
// carries the chosen account's email under AccountManager.KEY_ACCOUNT_NAME; no account means cancelled.
package com.google.android.gms.tasks;

/** An already finished task: its result, or null when it failed. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public T getResult() {
        return result;
    }
}
