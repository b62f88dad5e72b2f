/*
 * Drives FloatService in monitor mode from start to stop. With the mode enabled and an app count
 * of 2, creating the service posts an ongoing notification whose first action stops the mode. A
 * TrafficEvent carrying per-app traffic fills the monitor_apps text with the fastest apps. Sending
 * the stop action removes that window, clears the notification and turns the preference off.
 */
package com.Evlavan.DroidMeter.floating;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.TrafficEntry;
import com.Evlavan.DroidMeter.event.TrafficEvent;
import com.Evlavan.DroidMeter.monitor.TrafficMonitorTest;
import com.Evlavan.DroidMeter.service.FloatService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reuses TrafficMonitorTest's RxPlatform shadow. rx.internal.util is listed as instrumented so
 * that Robolectric can apply the shadow to those classes.
 */
@Config(shadows = TrafficMonitorTest.RxPlatform.class, instrumentedPackages = "rx.internal.util")
public class FloatMonitorTest extends AppCase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("PREF", 0);
    private final ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService("window"));

    /**
     * Searches every attached window for the monitor list. Returning null lets the test prove the
     * window is gone.
     */
    private TextView appsView() {
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.monitor_apps) != null) return view.findViewById(R.id.monitor_apps);
        }
        return null;
    }

    /**
     * Only the label and download speed are set. The TreeMap is keyed by name, so its order is
     * alphabetical and any ranking by speed comes from the code under test.
     */
    private static void app(TreeMap<String, TrafficEntry> apps, String name, long download) {
        TrafficEntry entry = new TrafficEntry();
        entry.label = name;
        entry.downloadSpeed = download;
        apps.put(name, entry);
    }

    @Test
    public void monitorModeListsTopAppsUntilStopped() throws Exception {
        prefs.edit().putBoolean("key_monitor_mode_enabled", true).putInt("key_monitor_mode_display_app_count", 2).commit();
        ServiceController<FloatService> service = Robolectric.buildService(FloatService.class).create();
        try {
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            assertEquals(app.getString(R.string.monitor_mode_stop), notification.actions[0].title.toString());

            TrafficEvent event = new TrafficEvent();
            event.appTraffic = new TreeMap<>();
            app(event.appTraffic, "Mail", 10_240);
            app(event.appTraffic, "Video", 204_800);
            app(event.appTraffic, "Maps", 51_200);
            EventBus.getDefault().post(event);
            // Mail is dropped by the count of 2, and the rest are ranked by download: 204800/1024
            // is 200, and 51200/1024 is 50.0 with one decimal.
            assertEquals("Video  ↓200 KB/s\nMaps  ↓50.0 KB/s", appsView().getText().toString());

            notification.actions[0].actionIntent.send();
            // The action's intent is handled on the main looper, which must be idled before the
            // teardown is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(appsView());
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
            assertFalse(prefs.getBoolean("key_monitor_mode_enabled", true));
        } finally {
            // Destroy runs even when an assertion fails, so the service does not outlive the test.
            service.destroy();
        }
    }
}
