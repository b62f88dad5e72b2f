/*
 * Binding callbacks for the watchdog service. On connect it stores the binder in the monitor and
 * links the monitor's death recipient, so a dying service process triggers BinderDeathWatcher. On
 * disconnect it unlinks the recipient and clears the binder field.
 */
package com.Evlavan.DroidMeter.monitor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.Evlavan.DroidMeter.service.WatchDogStub;

final class MonitorServiceConnection implements ServiceConnection {
    private TrafficMonitor monitor;

    MonitorServiceConnection(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.monitor.binder = iBinder;
        WatchDogStub.asInterface(iBinder);
        try {
            // linkToDeath throws RemoteException when the remote process is already dead. In that
            // case the binder stays stored, but no death callback is registered.
            iBinder.linkToDeath(this.monitor.deathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.monitor.binder.unlinkToDeath(this.monitor.deathRecipient, 0);
        this.monitor.binder = null;
    }
}
