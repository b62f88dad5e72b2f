// Stand-in for the Firebase measurement holder zzx: one instance per process carrying the analytics object.
package com.google.android.gms.measurement.internal;

import android.content.Context;

public final class zzx {
    private static zzx instance;

    public final com.google.firebase.a.a i = new com.google.firebase.a.a();

    private zzx() {
    }

    public static synchronized zzx a(Context context) {
        if (instance == null)
            instance = new zzx();
        return instance;
    }
}
