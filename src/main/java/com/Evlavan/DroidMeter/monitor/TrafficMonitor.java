/*
 * Holds the shared state for measuring network speed: the per-app TrafficEntry map keyed by uid
 * string, the screen flag, the watchdog binder, and the lazily created display objects.
 * loadInstalledApps fills appStats on computation threads through PackageListQuery,
 * InternetPermissionFilter and PackageLoader. TrafficPoller then calls updateTrafficStats once a
 * second while holding lock to compute per-app rates. The rates come from NetworkStatsManager
 * summaries when usage access is granted on Android M or later, and from TrafficStats uid counters
 * otherwise. The receiver, listener and loader classes write back into its package-private fields.
 */
package com.Evlavan.DroidMeter.monitor;

import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Evlavan.DroidMeter.data.TrafficEntry;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.floating.FloatMonitor;
import com.Evlavan.DroidMeter.floating.FloatSpeedView;
import com.Evlavan.DroidMeter.floating.StatOverlay;
import com.Evlavan.DroidMeter.service.WatchDogService;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Scheduler;
import rx.internal.operators.OperatorObserveOn;
import rx.internal.operators.OperatorSubscribeOn;
import rx.internal.util.RxRingBuffer;
import rx.internal.util.ScalarSynchronousObservable;
import rx.schedulers.Schedulers;

public class TrafficMonitor {
    /**
     * TrafficPoller holds this object during each sample. loadInstalledApps synchronizes on the
     * TrafficMonitor itself, not on this lock.
     */
    final Object lock;
    public boolean active = false;
    /**
     * Keys are decimal uid strings and are ordered as strings, so "1000" sorts before "999".
     * loadInstalledApps replaces the whole map.
     */
    TreeMap<String, TrafficEntry> appStats;
    public StatOverlay statView;
    private String subscriberId;
    /**
     * Starts true so sampling runs before any screen broadcast has arrived.
     */
    boolean screenOn = true;
    public BroadcastReceiver screenReceiver = new ActionReceiver(this);
    public FloatMonitor floatMonitor;
    public SpeedNotifier notifier;
    public final Context context;
    public TrafficPoller poller;
    public FloatSpeedView overlayView;
    IBinder binder;
    /**
     * Set by PackageLoader when the package pipeline completes, and cleared on error.
     */
    boolean packagesLoaded = false;
    public ConnectivityManager connectivity;
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener = new PreferenceListener(this);
    private NetworkStatsManager networkStatsManager;
    IBinder.DeathRecipient deathRecipient;

    /**
     * Fills downloadSpeed and uploadSpeed of each entry in appStats and returns true. Any
     * exception, including a missing appStats or a refused system service, is logged and returns
     * false. networkType is the active network's ConnectivityManager type passed in by the poller.
     */
    final boolean updateTrafficStats(int networkType) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager appOps = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
                // Without usage access the rates come from TrafficStats counters instead.
                if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), this.context.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                    if (TextUtils.isEmpty(this.subscriberId)) {
                        // The subscriber id is fetched once and cached. getSubscriberId throws
                        // SecurityException without phone-state permission, which the catch below
                        // turns into false.
                        this.subscriberId = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                    }
                    if (this.networkStatsManager == null) {
                        this.networkStatsManager = (NetworkStatsManager) this.context.getSystemService(Context.NETWORK_STATS_SERVICE);
                    }
                    // The query window starts at the current time and ends 1000 ms later. For
                    // example, now = 5000 gives start 5000 and end 6000.
                    long endTime = System.currentTimeMillis() + 1000;
                    NetworkStats networkStats = this.networkStatsManager.querySummary(networkType, this.subscriberId, endTime - 1000, endTime);
                    while (networkStats.hasNextBucket()) {
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        networkStats.getNextBucket(bucket);
                        // Buckets for uids absent from appStats are skipped, such as packages the
                        // filter dropped for lacking INTERNET.
                        if (this.appStats != null && this.appStats.containsKey(Integer.toString(bucket.getUid()))) {
                            TrafficEntry entry = this.appStats.get(Integer.toString(bucket.getUid()));
                            long rxBytes = bucket.getRxBytes();
                            long txBytes = bucket.getTxBytes();
                            // Rate is bytes divided by bucket length in seconds. For example, 6000
                            // received bytes over a 2000 ms bucket gives 2.0 s and 3000 bytes/s. A
                            // zero-length bucket divides by 0.0f; the long cast turns that into
                            // Long.MAX_VALUE for nonzero bytes and 0 for none.
                            float interval = ((float) (bucket.getEndTimeStamp() - bucket.getStartTimeStamp())) / 1000.0f;
                            entry.downloadSpeed = (long) (((float) rxBytes) / interval);
                            entry.uploadSpeed = (long) (((float) txBytes) / interval);
                        }
                    }
                    networkStats.close();
                } else {
                    // Rates here are deltas of cumulative per-uid counters since the previous
                    // call. An entry's first pass only stores the counters, and hasSample marks
                    // that a stored sample exists.
                    for (String key : this.appStats.keySet()) {
                        TrafficEntry entry = this.appStats.get(key);
                        long uidRx = TrafficStats.getUidRxBytes(entry.uid);
                        long uidTx = TrafficStats.getUidTxBytes(entry.uid);
                        if (entry.hasSample) {
                            // Example: stored lastRxBytes 10000 and a counter now at 12500 give
                            // downloadSpeed 2500, meaning bytes per poller interval, which is one
                            // second.
                            entry.downloadSpeed = uidRx - entry.lastRxBytes;
                            entry.uploadSpeed = uidTx - entry.lastTxBytes;
                            entry.lastRxBytes = uidRx;
                            entry.lastTxBytes = uidTx;
                        } else {
                            entry.lastRxBytes = uidRx;
                            entry.lastTxBytes = uidTx;
                            entry.hasSample = true;
                        }
                    }
                }
            } else {
                // Before Android M this is the same counter-delta path used when usage access is
                // missing.
                for (String key : this.appStats.keySet()) {
                    TrafficEntry entry = this.appStats.get(key);
                    long uidRx = TrafficStats.getUidRxBytes(entry.uid);
                    long uidTx = TrafficStats.getUidTxBytes(entry.uid);
                    if (entry.hasSample) {
                        entry.downloadSpeed = uidRx - entry.lastRxBytes;
                        entry.uploadSpeed = uidTx - entry.lastTxBytes;
                        entry.lastRxBytes = uidRx;
                        entry.lastTxBytes = uidTx;
                    } else {
                        entry.lastRxBytes = uidRx;
                        entry.lastTxBytes = uidTx;
                        entry.hasSample = true;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void release() {
    }

    /**
     * Opens the private preferences file named PREF.
     */
    public SharedPreferences getPrefs() {
        return this.context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
    }

    /**
     * appStats is replaced with an empty map before the method returns. Per-app rates and
     * hasSample baselines therefore restart, and readers see an empty map until PackageLoader
     * refills it on a computation thread.
     */
    public synchronized void loadInstalledApps() {
        PackageManager pm = this.context.getPackageManager();
        this.appStats = new TreeMap<>();
        Observable source = Observable.create(new PackageListQuery(this, pm));
        // observe on the computation scheduler
        Scheduler observeScheduler = Schedulers.computation();
        int bufferSize = RxRingBuffer.SIZE;
        // The same steps as observeOn with the computation scheduler followed by map with the
        // filter. bufferSize is the default ring-buffer size that observeOn uses.
        Observable filtered = (source instanceof ScalarSynchronousObservable
                ? ((ScalarSynchronousObservable) source).scalarScheduleOn(observeScheduler)
                : source.lift(new OperatorObserveOn(observeScheduler, false, bufferSize))).map(new InternetPermissionFilter(this));
        // subscribe on the computation scheduler
        Scheduler subscribeScheduler = Schedulers.computation();
        // The same steps as subscribeOn with the computation scheduler, so getInstalledPackages
        // and the filter both run off the calling thread.
        Observable scheduled = filtered instanceof ScalarSynchronousObservable
                ? ((ScalarSynchronousObservable) filtered).scalarScheduleOn(subscribeScheduler)
                : Observable.create(new OperatorSubscribeOn(filtered, subscribeScheduler));
        scheduled.subscribe(new PackageLoader(this, pm));
    }

    /**
     * Only deathRecipient, context and lock are set here. TrafficPoller dereferences connectivity
     * on every sample, so the owner must assign connectivity before starting a poller.
     */
    public TrafficMonitor(Context context) {
        // the connection is created but not kept
        new MonitorServiceConnection(this);
        this.deathRecipient = new BinderDeathWatcher(this);
        this.context = context;
        this.lock = new Object();
    }

    /**
     * Delivered on the main thread once this monitor is registered with the default bus. Type 1
     * unregisters it and starts WatchDogService, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingChangedEvent event) {
        switch (event.type) {
            case 1:
                // Unregistering first means any later type 1 event cannot start the service a
                // second time through this monitor.
                EventBus.getDefault().unregister(this);
                WatchDogService.start(this.context);
                return;
            default:
                return;
        }
    }
}
