package com.Evlavan.DroidMeter.data;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FirebaseTaskListener implements OnCompleteListener {

    private Preferences prefs;

    public FirebaseTaskListener(Preferences preferences) {
        prefs = preferences;
    }

    /**
     * Activates the fetched values only when the fetch succeeded, so remoteConfig must be non-null
     * by then.
     */
    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            prefs.remoteConfig.activateFetched();
        }
    }
}
