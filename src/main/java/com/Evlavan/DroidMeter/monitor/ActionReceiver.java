/*
 * Turns broadcasts into monitor state and bus events. Screen on and off flip the TrafficMonitor's
 * screenOn flag, which TrafficPoller reads to decide whether to sample. The floating monitor's
 * stop action posts a MonitorStateEvent of type 1 and turns monitor mode off in preferences. Every
 * other non-empty action, including the screen actions, is reposted as a SettingChangedEvent of
 * type 3 whose key is the action string.
 */
package com.Evlavan.DroidMeter.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.event.MonitorStateEvent;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.floating.FloatMonitor;

import org.greenrobot.eventbus.EventBus;

final class ActionReceiver extends BroadcastReceiver {
    private TrafficMonitor monitor;

    ActionReceiver(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with a null or empty action are ignored entirely.
        if (!TextUtils.isEmpty(action)) {
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                this.monitor.screenOn = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                this.monitor.screenOn = false;
            } else if (FloatMonitor.ACTION_STOP.equals(action)) {
                MonitorStateEvent stateEvent = new MonitorStateEvent();
                stateEvent.type = 1;
                EventBus.getDefault().post(stateEvent);
                Preferences.getInstance().setMonitorModeEnabled(false);
                // Returning here means the stop action never produces the type 3
                // SettingChangedEvent.
                return;
            }
            SettingChangedEvent changedEvent = new SettingChangedEvent();
            changedEvent.type = 3;
            changedEvent.key = action;
            EventBus.getDefault().post(changedEvent);
        }
    }
}
