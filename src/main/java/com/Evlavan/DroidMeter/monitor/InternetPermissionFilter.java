/*
 * An Rx map step that prunes the installed-package list in place. It keeps only packages whose
 * requested permissions include android.permission.INTERNET and returns the same list object.
 * Packages with a null or empty permission array are removed, and the monitor argument is not
 * stored.
 */
package com.Evlavan.DroidMeter.monitor;

import android.Manifest;
import android.content.pm.PackageInfo;

import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

// Keeps only the packages that request the INTERNET permission
final class InternetPermissionFilter implements Func1<List<PackageInfo>, List<PackageInfo>> {
    InternetPermissionFilter(TrafficMonitor monitor) {
    }

    @Override
    public final List<PackageInfo> call(List<PackageInfo> list) {
        // Removing through the iterator lets the list shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<PackageInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            PackageInfo pi = iterator.next();
            if (pi.requestedPermissions == null) {
                iterator.remove();
            } else if (pi.requestedPermissions.length == 0) {
                iterator.remove();
            } else {
                boolean hasInternetPermission = false;
                String[] permissions = pi.requestedPermissions;
                int i = 0;
                int length = permissions.length;
                // The linear scan stops at the first match. For example,
                // ["android.permission.CAMERA", "android.permission.INTERNET"] matches at i = 1
                // and the package stays.
                while (true) {
                    if (i < length) {
                        if (Manifest.permission.INTERNET.equals(permissions[i])) {
                            hasInternetPermission = true;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                if (!hasInternetPermission) {
                    iterator.remove();
                }
            }
        }
        // Returns the input list itself, now shortened, so any other holder of that list sees the
        // removals.
        return list;
    }
}
