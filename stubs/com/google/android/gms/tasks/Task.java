// Stand-in for the Play services Task: completes once, then runs its listeners.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task {
    private boolean complete;
    private boolean success;
    private final List<OnCompleteListener> listeners = new ArrayList<>();

    /** True when the task completed successfully. */
    public synchronized boolean isSuccessful() {
        return complete && success;
    }

    /** Runs the listener now if the task is complete, else when it completes. */
    public Task addOnCompleteListener(OnCompleteListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    /** Completes the task and tells the waiting listeners; later calls are ignored. */
    public void complete(boolean succeeded) {
        List<OnCompleteListener> waiting;
        synchronized (this) {
            if (complete)
                return;
            complete = true;
            success = succeeded;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener l : waiting)
            l.onComplete(this);
    }
}
