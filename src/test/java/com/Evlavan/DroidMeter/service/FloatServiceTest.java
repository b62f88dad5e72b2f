/*
 * Robolectric tests for FloatService that run its traffic poller against a faked connected Wi-Fi
 * network and shadowed total byte counters. Each TrafficEvent the poller posts on EventBus reaches
 * onEvent, which raises total rx by 256,000 bytes, so the next sample shows a steady rate. The
 * first test enables the service through preferences and waits for the floating window's download
 * text and a notification. It then destroys the service and checks that the window, the
 * notification and every TrafficPoller thread are gone. The second test reads events from a queue
 * to check the connected flag and the migration of the old type preference.
 */
package com.Evlavan.DroidMeter.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.event.TrafficEvent;
import com.Evlavan.DroidMeter.monitor.TrafficMonitorTest;
import com.Evlavan.DroidMeter.monitor.TrafficPoller;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = TrafficMonitorTest.RxPlatform.class, instrumentedPackages = "rx.internal.util")
public class FloatServiceTest extends AppCase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The assertions read keys the service writes into this file, so it has to be the file the
     * service uses.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("PREF", 0);
    /**
     * Filled on the poller's thread and read here with timed polls; LinkedBlockingQueue makes that
     * handoff between threads.
     */
    private final BlockingQueue<TrafficEvent> events = new LinkedBlockingQueue<>();
    /**
     * Starts at 1,000,000 bytes. JUnit makes a new instance for each test, so every test starts
     * from this value.
     */
    private int rx = 1_000_000;

    @Before
    public void wifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The event detail the second test expects ("WIFI") is this type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ShadowTrafficStats.setTotalRxBytes(rx);
        ShadowTrafficStats.setTotalTxBytes(1000);
        EventBus.getDefault().register(this);
    }

    // Runs on the poller's thread after each posted sample: the next sample sees 250 KB/s more.
    @Subscribe
    public void onEvent(TrafficEvent event) {
        // The counter is raised before the event is queued, so the test thread never sees an event
        // ahead of the bump. 256,000 bytes / 1024 gives the 250 shown as "↓250".
        ShadowTrafficStats.setTotalRxBytes(rx += 256_000);
        events.add(event);
    }

    /**
     * Polls every 20 ms for up to 5 s, idling the main looper each round so main-thread work such
     * as view text and notifications runs. It returns silently on timeout, and the caller's
     * assertions then fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void polledSpeedsReachTheWindowAndDestroyRemovesWindowsAndNotification() throws Exception {
        // commit() writes synchronously before the service starts. "Wi-Fi" under the old key is
        // expected to be rewritten as "1" under key_show_on_type_new.
        prefs.edit().putBoolean("key_enabled", true).putBoolean("key_enable_notification", true)
                .putString("key_show_on_type", "Wi-Fi").commit();
        ServiceController<FloatService> service = Robolectric.buildService(FloatService.class).create();
        // getViews() lists the views added through the window manager; the first one is the
        // floating window.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService("window"));
        // The TextView is looked up once, and the service later updates this same view.
        TextView download = windows.getViews().get(0).findViewById(R.id.download_value_view);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Both conditions must hold: the download text and exactly one active notification.
            await(() -> download.getText().toString().equals("↓250") && manager.getActiveNotifications().length == 1);
            assertEquals("↓250", download.getText().toString());
            assertEquals(1, manager.getActiveNotifications().length);
            assertEquals("1", prefs.getString("key_show_on_type_new", null));
            assertFalse(prefs.contains("key_show_on_type"));
        } finally {
            // Destroying in finally stops the poller even when an assertion fails.
            service.destroy();
        }
        // Idling runs the window removals that destroy queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows.getViews().isEmpty());
        // The notification may go away after the looper idles, so this waits for it.
        await(() -> manager.getActiveNotifications().length == 0);
        assertEquals(0, manager.getActiveNotifications().length);
        // Scans every live thread and requires each TrafficPoller to finish within 2 s.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TrafficPoller) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void pollerPostsDisconnectedForOtherTypesAndMigratesUnknownOldTypeToAny() throws Exception {
        // Type "0" is set before create; the first event is expected to be not connected on this
        // Wi-Fi network.
        prefs.edit().putString("key_show_on_type_new", "0").commit();
        ServiceController<FloatService> service = Robolectric.buildService(FloatService.class).create();
        TrafficEvent event;
        try {
            // poll returns null on timeout, and reading .connected then fails the test with a
            // NullPointerException.
            assertFalse(events.poll(3, TimeUnit.SECONDS).connected);
            // Written while the service runs. The next event is expected to be connected, with the
            // old key replaced by "8" under the new key.
            prefs.edit().putString("key_show_on_type", "Bogus").commit();
            event = events.poll(3, TimeUnit.SECONDS);
        } finally {
            service.destroy();
        }
        // Checked after destroy, so the service is already stopped even if this fails.
        assertTrue(event.connected);
        // The first connected sample was only the baseline; nothing was received since.
        assertEquals(0, event.downloadSpeed, 0);
        assertEquals("WIFI", event.detail);
        // networkType is the ic_wifi string resource, while detail (above) is the raw type name.
        assertEquals(app.getString(R.string.ic_wifi), event.networkType);
        assertEquals("8", prefs.getString("key_show_on_type_new", null));
        assertFalse(prefs.contains("key_show_on_type"));
    }
}
