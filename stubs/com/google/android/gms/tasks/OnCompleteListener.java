// Stand-in for the Play services tasks OnCompleteListener: told when a Task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}
