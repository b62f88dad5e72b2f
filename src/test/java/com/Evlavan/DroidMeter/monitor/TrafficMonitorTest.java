/*
 * Robolectric tests for TrafficMonitor. The first test installs fake packages with chosen
 * permission lists and lets the monitor load them in the background, polling its packagesLoaded
 * flag. It then checks that only apps requesting INTERNET are tracked, keyed by uid, and raises
 * the shadowed per-uid byte counters between two updateTrafficStats calls so the expected rates
 * are simple multiples of the uid. The static UidTraffic.round must be set before each update,
 * because every counter is read through it. The second test drives the screen receiver directly.
 */
package com.Evlavan.DroidMeter.monitor;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Process;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.data.TrafficEntry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both shadows are registered here, and rx.internal.util is listed so Robolectric loads that
 * package itself; only then can the RxPlatform shadow replace its method.
 */
@Config(shadows = {TrafficMonitorTest.RxPlatform.class, TrafficMonitorTest.UidTraffic.class}, instrumentedPackages = "rx.internal.util")
public class TrafficMonitorTest extends AppCase {
    /** RxJava asks the system class loader for android.os.Build, which cannot initialize outside the sandbox. */
    @Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
    public static class RxPlatform {
        @Implementation
        protected static int resolveAndroidApiVersion() {
            // Build is read through the sandbox's own class loader, so the SDK level Robolectric
            // runs comes back without touching the system copy.
            return android.os.Build.VERSION.SDK_INT;
        }
    }

    @Implements(TrafficStats.class)
    public static class UidTraffic {
        /**
         * A single static multiplier for every uid. It outlives a test, so each test sets it
         * before it reads traffic.
         */
        static int round;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // For example, uid 20001 at round 1 reads 20,001,000 received bytes.
            return uid * 1000L * round;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return uid * 10L * round;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    // The label is set as nonLocalizedLabel, so the monitor's label can be checked as "<name> app"
    // without resources. A null or empty permission list covers apps that request nothing.
    private void install(String name, int uid, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = name + " app";
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void internetAppsGetPerAppRatesFromTrafficStatsDeltas() throws Exception {
        install("com.net.a", 20001, "android.permission.INTERNET");
        install("com.net.b", 20002, "android.permission.CAMERA", "android.permission.INTERNET");
        install("com.camera", 20003, "android.permission.CAMERA");
        install("com.empty", 20004);
        // The cast makes requestedPermissions itself null, rather than an array holding one null.
        install("com.none", 20005, (String[]) null);
        TrafficMonitor monitor = new TrafficMonitor(app);
        monitor.loadInstalledApps();
        // Loading finishes off this thread. The loop waits at most 5 s and ends quietly on
        // timeout, leaving the assertions below to fail.
        for (long end = System.currentTimeMillis() + 5000; !monitor.packagesLoaded && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Keys are uids as decimal strings. Only 20001 and 20002 request INTERNET; camera-only,
        // empty and null permission lists must all be left out.
        assertTrue(monitor.appStats.keySet().containsAll(Arrays.asList("20001", "20002")));
        assertTrue(Collections.disjoint(monitor.appStats.keySet(), Arrays.asList("20003", "20004", "20005")));

        // This app is denied get_usage_stats, and the rates expected below are the ones computed
        // from the TrafficStats shadow.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:get_usage_stats", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        UidTraffic.round = 1;
        // The first update only records a baseline, so the speed stays 0.
        assertTrue(monitor.updateTrafficStats(1));
        TrafficEntry a = monitor.appStats.get("20001");
        TrafficEntry b = monitor.appStats.get("20002");
        assertEquals("com.net.a", a.packageName);
        assertEquals("com.net.a app", a.label);
        assertEquals(0, a.downloadSpeed);
        UidTraffic.round = 3;
        assertTrue(monitor.updateTrafficStats(1));
        // From round 1 to round 3, uid 20001's rx counter goes from 20,001,000 to 60,003,000. That
        // is a delta of 40,002,000, or 20001 × 2000, taken as the rate for interval 1. Tx goes
        // from 200,010 to 600,030, which is 20001 × 20.
        assertEquals(20001 * 2000L, a.downloadSpeed);
        assertEquals(20001 * 20L, a.uploadSpeed);
        assertEquals(20002 * 2000L, b.downloadSpeed);
        // Entry a has both the lower uid and the lower speed (40,002,000 against 40,004,000) and
        // compares lower; an entry compared with itself gives 0.
        assertTrue(a.compareTo(b) < 0 && b.compareTo(a) > 0 && a.compareTo(a) == 0);
    }

    @Test
    public void screenBroadcastsSetTheScreenState() {
        TrafficMonitor monitor = new TrafficMonitor(app);
        // onReceive is called directly, with no broadcast sent.
        monitor.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(monitor.screenOn);
        monitor.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(monitor.screenOn);
    }
}
