/*
 * An Rx source that emits all installed packages, with their permission lists, in a single onNext,
 * then completes.
 */
package com.Evlavan.DroidMeter.monitor;

import android.content.pm.PackageManager;
import rx.Observable;

import rx.Subscriber;

final class PackageListQuery implements Observable.OnSubscribe {
    private PackageManager packageManager;

    PackageListQuery(TrafficMonitor monitor, PackageManager pm) {
        this.packageManager = pm;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        try {
            // InternetPermissionFilter needs GET_PERMISSIONS to see requestedPermissions.
            subscriber.onNext(this.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS));
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
        // Runs after both the success path and the error path, so a failed query signals onError
        // and then onCompleted.
        subscriber.onCompleted();
    }
}
