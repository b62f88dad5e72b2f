/*
 * A background thread that samples network state once a second while holding the monitor's lock,
 * then posts a TrafficEvent to the default EventBus. Each pass checks the active network against
 * the type chosen in preferences, migrating the older setting on the way. A network that does not
 * match gets a disconnected event. Otherwise the pass computes total upload and download deltas
 * from TrafficStats and, when packages are loaded and the stat view is on, attaches the monitor's
 * per-app map. Interrupting the thread ends the loop.
 */
package com.Evlavan.DroidMeter.monitor;

import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.event.TrafficEvent;
import com.common.AppContext;
import com.common.util.prefs.PrefsStore;

import org.greenrobot.eventbus.EventBus;

public final class TrafficPoller extends Thread {
    private TrafficMonitor monitor;

    public TrafficPoller(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        // Previous device-wide byte totals; 0 means no baseline is stored yet.
        float lastRx = 0.0f;
        float lastTx = 0.0f;
        while (!isInterrupted()) {
            try {
                // Sleeping outside the synchronized block keeps the lock free between samples. An
                // interrupt during the sleep throws InterruptedException, which ends the thread.
                Thread.sleep(1000);
                synchronized (this.monitor.lock) {
                    // With the stat view and the screen both off, the sample is skipped. The
                    // stored totals are dropped, so the first sample after the screen comes back
                    // on only stores a new baseline.
                    if (!Preferences.getInstance().isStatViewEnabled()) {
                        if (!this.monitor.screenOn) {
                            lastRx = 0.0f;
                            lastTx = 0.0f;
                            // continue inside the synchronized block releases the lock and starts
                            // the next one-second wait.
                            continue;
                        }
                    }
                    TrafficEvent t = new TrafficEvent();
                    NetworkInfo networkInfo = this.monitor.connectivity.getActiveNetworkInfo();
                    boolean validType = false;
                    if (networkInfo != null) {
                        int type = networkInfo.getType();
                        boolean selectedTypeValid = false;
                        // migrate the old network type setting to the new key
                        if (Preferences.getInstance().hasKey("key_show_on_type")) {
                            // The old setting stores an entry of network_type. It is matched by
                            // index and rewritten as the value at the same index of
                            // network_type_value_new.
                            String selectedNet = PrefsStore.getString("key_show_on_type", AppContext.get().getString(R.string.show_on_type_default));
                            String[] networkType = AppContext.get().getStringArray(R.array.network_type);
                            String[] networkTypeList = AppContext.get().getStringArray(R.array.network_type_value_new);
                            int index = 0;
                            while (true) {
                                if (index >= networkType.length) {
                                    break;
                                } else if (selectedNet.equals(networkType[index])) {
                                    selectedTypeValid = true;
                                    PrefsStore.putString("key_show_on_type_new", networkTypeList[index]);
                                    break;
                                } else {
                                    index++;
                                }
                            }
                            if (!selectedTypeValid) {
                                // An old value that matches no entry falls back to the value at
                                // index 2 of the new array.
                                PrefsStore.putString("key_show_on_type_new", networkTypeList[2]);
                            }
                            // Removing the old key means the migration runs at most once.
                            PrefsStore.remove("key_show_on_type");
                        }
                        // The setting is stored as a string. A non-numeric value throws
                        // NumberFormatException, which the generic catch logs, skipping that pass.
                        int selectedType = Integer.parseInt(PrefsStore.getString("key_show_on_type_new", Integer.toString(8)));
                        // 8 accepts every network type. Any other value must equal the active
                        // type; for example, a setting of 1 passes on type 1 and fails on type 0.
                        if (selectedType != 8) {
                            if (type == selectedType) {
                                validType = true;
                            }
                        } else {
                            validType = true;
                        }
                        // A network that is present but not connected is treated the same as a
                        // type mismatch.
                        if (!networkInfo.isConnected() || !validType) {
                            validType = false;
                        }
                    }
                    t.connected = validType;
                    if (!validType) {
                        // The disconnected event carries only connected = false. lastRx and lastTx
                        // keep their values, so the next matching sample's delta covers every byte
                        // since the last sample taken.
                        EventBus.getDefault().post(t);
                    } else {
                        String ifaceType = TextUtils.isEmpty(networkInfo.getSubtypeName()) ? networkInfo.getTypeName() : networkInfo.getSubtypeName();
                        int typeRes = 0;
                        String typeName = networkInfo.getTypeName();
                        if (!TextUtils.isEmpty(typeName)) {
                            // Names are compared ignoring case, and unknown names get the display
                            // icon. An empty type name leaves typeRes at 0, so networkType becomes
                            // an empty string.
                            if ("mobile".equalsIgnoreCase(typeName)) {
                                typeRes = R.string.ic_signal;
                            } else if ("wifi".equalsIgnoreCase(typeName)) {
                                typeRes = R.string.ic_wifi;
                            } else {
                                typeRes = R.string.ic_display;
                            }
                        }
                        String typeIcon = typeRes == 0 ? "" : AppContext.get().getString(typeRes);
                        t.detail = ifaceType;
                        t.networkType = typeIcon;
                        // The && chain runs updateTrafficStats only when packages are loaded and
                        // the stat view is on. If that call returns false, appTraffic stays unset.
                        // The event gets the monitor's own map reference, which the next pass
                        // updates.
                        if (this.monitor.packagesLoaded && Preferences.getInstance().isStatViewEnabled() && this.monitor.updateTrafficStats(networkInfo.getType())) {
                            t.appTraffic = this.monitor.appStats;
                        }
                        float totalRx = TrafficStats.getTotalRxBytes();
                        float totalTx = TrafficStats.getTotalTxBytes();
                        float txDelta = totalTx - lastTx;
                        float rxDelta = totalRx - lastRx;
                        // Nothing is posted until both previous totals are nonzero, so the first
                        // pass after start or after the screen-off reset only stores a baseline.
                        // For example, totals of 4,990,000 and then 5,000,000 received bytes give
                        // downloadSpeed 10,000 bytes for that second.
                        if (!(lastRx == 0.0f || lastTx == 0.0f)) {
                            t.uploadSpeed = txDelta;
                            t.downloadSpeed = rxDelta;
                            EventBus.getDefault().post(t);
                        }
                        lastRx = totalRx;
                        lastTx = totalTx;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt during sleep or while waiting for the lock ends the thread. Other
                // exceptions are only logged, and polling continues.
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
