/*
 * Runs the meter as a started service. onCreate builds a TrafficMonitor and hangs the receiver,
 * preference listener, views, helpers and poller on its fields; onDestroy undoes that. Screen,
 * configuration and monitor-stop broadcasts come in through one receiver, preference changes
 * through a listener, and the rest over the default EventBus. The stat overlay, notification and
 * monitor window are built only when their preferences are on at creation time, so changing those
 * preferences later does not build them.
 */
package com.Evlavan.DroidMeter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.event.MonitorStateEvent;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.floating.FloatMonitor;
import com.Evlavan.DroidMeter.floating.FloatSpeedView;
import com.Evlavan.DroidMeter.floating.StatOverlay;
import com.Evlavan.DroidMeter.monitor.SpeedNotifier;
import com.Evlavan.DroidMeter.monitor.TrafficMonitor;
import com.Evlavan.DroidMeter.monitor.TrafficPoller;
import com.Evlavan.util.DisplayUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The meter: while it runs, a TrafficMonitor polls the traffic and the floating window, the stat
 * overlay, the notification and the monitor window follow its events.
 */
public class FloatService extends Service {
    private TrafficMonitor monitor;

    public static void startService(Context context) {
        context.startService(new Intent(context, FloatService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, FloatService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        monitor = new TrafficMonitor(this);
        // The connectivity manager is set before the poller is created and started further down.
        monitor.connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(FloatMonitor.ACTION_STOP);
        // One receiver handles screen on and off, configuration changes and the Stop action of the
        // monitor notification.
        registerReceiver(monitor.screenReceiver, filter);
        monitor.getPrefs().registerOnSharedPreferenceChangeListener(monitor.prefListener);
        EventBus.getDefault().register(monitor);

        monitor.overlayView = new FloatSpeedView(this);
        // The floating speed window is always built and shown, unlike the three optional parts
        // below.
        monitor.overlayView.show();
        if (Preferences.isStatViewEnabled()) {
            monitor.statView = new StatOverlay(this);
        }
        if (Preferences.isNotificationEnabled()) {
            // Each helper takes its own id from newNotificationId, so the speed notification and
            // the monitor notification don't replace each other.
            monitor.notifier = new SpeedNotifier(this, DisplayUtils.newNotificationId());
        }
        if (Preferences.isMonitorModeEnabled()) {
            monitor.floatMonitor = new FloatMonitor(this, DisplayUtils.newNotificationId());
            MonitorStateEvent stateEvent = new MonitorStateEvent();
            stateEvent.type = 0;
            // Posted right after FloatMonitor has registered itself, so its handler receives the
            // event and shows the window.
            EventBus.getDefault().post(stateEvent);
        }
        monitor.loadInstalledApps();
        monitor.poller = new TrafficPoller(monitor);
        monitor.poller.start();
        // active turns true only after every part is in place, and onDestroy clears it only after
        // the teardown.
        monitor.active = true;
    }

    @Override
    public void onDestroy() {
        // The same teardown that the float switch posts: the windows and the notification go.
        SettingChangedEvent event = new SettingChangedEvent();
        // Type 1 is the teardown: FloatMonitor unregisters and hides on it.
        event.type = 1;
        EventBus.getDefault().post(event);
        // Interrupting asks the poller thread to stop.
        monitor.poller.interrupt();
        unregisterReceiver(monitor.screenReceiver);
        monitor.getPrefs().unregisterOnSharedPreferenceChangeListener(monitor.prefListener);
        monitor.active = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
