package com.Evlavan.DroidMeter.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder that WatchDogService hands to the clients bound to it.
 */
public class WatchDogStub extends Binder {

    /** The WatchDogStub that the binder is, else null. */
    public static WatchDogStub asInterface(IBinder binder) {
        return binder instanceof WatchDogStub ? (WatchDogStub) binder : null;
    }
}
