/*
 * Death recipient that calls TrafficMonitor.release() when the linked watchdog binder's process
 * dies.
 */
package com.Evlavan.DroidMeter.monitor;

import android.os.IBinder;

final class BinderDeathWatcher implements IBinder.DeathRecipient {
    private TrafficMonitor monitor;

    BinderDeathWatcher(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void binderDied() {
        TrafficMonitor.release();
    }
}
