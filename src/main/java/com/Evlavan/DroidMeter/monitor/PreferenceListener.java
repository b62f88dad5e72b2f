/*
 * Reacts to SharedPreferences changes for the monitor. For the monitor-mode, notification and
 * stat-view keys it creates the matching floating monitor, speed notifier or stat overlay the
 * first time it is needed. Monitor-mode changes also post a MonitorStateEvent. For every changed
 * key, whichever it is, it then posts a SettingChangedEvent of type 2 carrying that key.
 */
package com.Evlavan.DroidMeter.monitor;

import android.content.SharedPreferences;

import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.event.MonitorStateEvent;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.floating.FloatMonitor;
import com.Evlavan.DroidMeter.floating.StatOverlay;
import com.Evlavan.util.DisplayUtils;

import org.greenrobot.eventbus.EventBus;

final class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private TrafficMonitor monitor;

    PreferenceListener(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("key_monitor_mode_enabled".equals(key)) {
            // Display objects are created once and kept. Turning a setting off does not drop them
            // here.
            if (this.monitor.floatMonitor == null) {
                this.monitor.floatMonitor = new FloatMonitor(this.monitor.context, DisplayUtils.newNotificationId());
            }
            MonitorStateEvent stateEvent = new MonitorStateEvent();
            // Type 0 when monitor mode was turned on, otherwise 1, the same value the stop
            // action posts.
            stateEvent.type = Preferences.getInstance().isMonitorModeEnabled() ? 0 : 1;
            EventBus.getDefault().post(stateEvent);
        } else if ("key_enable_notification".equals(key)) {
            if (this.monitor.notifier == null) {
                this.monitor.notifier = new SpeedNotifier(this.monitor.context, DisplayUtils.newNotificationId());
            }
        } else if ("key_stat_view".equals(key) && this.monitor.statView == null) {
            this.monitor.statView = new StatOverlay(this.monitor.context);
        }
        // Reached for every key, including the three handled above.
        SettingChangedEvent changedEvent = new SettingChangedEvent();
        changedEvent.type = 2;
        changedEvent.key = key;
        EventBus.getDefault().post(changedEvent);
    }
}
