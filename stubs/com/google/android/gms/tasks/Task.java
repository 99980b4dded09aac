// Stand-in for Google Play services' Task: a result or a failure that comes once; the listeners
// hear it on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    private boolean complete;

    private TResult result;

    private Exception exception;

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listeners.add(listener);
        if (complete) {
            new Handler(Looper.getMainLooper()).post(this::notifyListeners);
        }
        return this;
    }

    /** Completes the task with a result; called by the stand-ins that hand the task out. */
    public void setResult(TResult result) {
        this.result = result;
        complete = true;
        notifyListeners();
    }

    /** Completes the task with a failure; called by the stand-ins that hand the task out. */
    public void setException(Exception exception) {
        this.exception = exception;
        complete = true;
        notifyListeners();
    }

    private void notifyListeners() {
        List<OnCompleteListener<TResult>> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (OnCompleteListener<TResult> listener : waiting) {
            listener.onComplete(this);
        }
    }
}
