package com.Evlavan.DroidMeter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.Evlavan.DroidMeter.data.Preferences;

/**
 * Keeps FloatService in line with the float switch: starts it while the switch is on and stops it
 * otherwise, then stops itself.
 */
public class WatchDogService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, WatchDogService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Preferences.isEnabled()) {
            FloatService.startService(this);
        } else {
            FloatService.stopService(this);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new WatchDogStub();
    }
}
