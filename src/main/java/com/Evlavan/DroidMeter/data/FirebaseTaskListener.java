package com.Evlavan.DroidMeter.data;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FirebaseTaskListener implements OnCompleteListener {

    private Preferences prefs;

    public FirebaseTaskListener(Preferences preferences) {
        prefs = preferences;
    }

    /**
     * Calls firebaseHelper.b() only when task.a() is true, so firebaseHelper must be non-null by
     * then.
     */
    @Override
    public final void a(Task task) {
        if (task.a()) {
            prefs.firebaseHelper.b();
        }
    }
}
