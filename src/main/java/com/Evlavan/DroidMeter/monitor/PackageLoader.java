/*
 * Final subscriber of the package pipeline. For each package that survived the filter, it puts a
 * TrafficEntry with the label, package name and uid into the monitor's appStats, keyed by the uid
 * as a decimal string. It sets packagesLoaded on completion and clears it on error.
 */
package com.Evlavan.DroidMeter.monitor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.Evlavan.DroidMeter.data.TrafficEntry;

import java.util.List;

import rx.Subscriber;

final class PackageLoader extends Subscriber {
    private TrafficMonitor monitor;
    private PackageManager packageManager;

    PackageLoader(TrafficMonitor monitor, PackageManager pm) {
        this.monitor = monitor;
        this.packageManager = pm;
    }

    @Override
    public final void onCompleted() {
        // TrafficPoller only attaches per-app stats once this flag is true.
        this.monitor.packagesLoaded = true;
    }

    @Override
    public final void onNext(Object object) {
        for (PackageInfo pi : (List<PackageInfo>) object) {
            TrafficEntry te = new TrafficEntry();
            te.label = pi.applicationInfo.loadLabel(this.packageManager).toString();
            te.packageName = pi.packageName;
            te.uid = pi.applicationInfo.uid;
            // Packages that share a uid collide on this key, and the later one replaces the
            // earlier. For example, two packages with uid 1000 leave a single entry under "1000".
            this.monitor.appStats.put(Integer.toString(pi.applicationInfo.uid), te);
        }
    }

    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();
        this.monitor.packagesLoaded = false;
    }
}
