/*
 * Tests the service side. The watchdog starts or stops FloatService by the stored switch, the
 * watchdog installer copies its raw jar once and runs shell commands, and the float window follows
 * screen and orientation broadcasts. Preferences are written straight into the "PREF" file and
 * committed before each service is built, so the code under test reads them synchronously.
 */
package com.Evlavan.DroidMeter;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.Evlavan.DroidMeter.monitor.TrafficMonitorTest;
import com.Evlavan.DroidMeter.service.FloatService;
import com.Evlavan.DroidMeter.service.WatchDogService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = TrafficMonitorTest.RxPlatform.class, instrumentedPackages = "rx.internal.util")
public class WatchdogTest extends AppCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("PREF", 0);

    @Test
    public void watchdogStartsOrStopsTheMeterBySwitch() {
        prefs.edit().putBoolean("key_enabled", true).commit();
        // Each call builds a new watchdog and passes a new start id; the shadow application queues
        // the services it starts and stops for the asserts that follow.
        Robolectric.buildService(WatchDogService.class).create().startCommand(0, 1);
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        prefs.edit().putBoolean("key_enabled", false).commit();
        Robolectric.buildService(WatchDogService.class).create().startCommand(0, 2);
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void installerCopiesTheJarOnceAndRunsShellCommands() {
        File jar = WatchdogInstaller.getJarFile(app);
        // The first extraction writes the jar and returns true; the length check shows the whole
        // raw resource was copied.
        assertTrue(WatchdogInstaller.extractResource(R.raw.watchdog_dx, jar, app));
        assertEquals(app.getResources().openRawResourceFd(R.raw.watchdog_dx).getLength(), jar.length());
        // A second call with the jar already present returns false.
        assertFalse(WatchdogInstaller.extractResource(R.raw.watchdog_dx, jar, app));
        // runCommand returns the exit status, and test -e on a missing path exits with 1.
        assertEquals(1, WatchdogInstaller.runCommand("test -e " + jar.getPath() + ".missing"));
    }

    @Test
    public void screenAndConfigurationBroadcastsReachTheFloatWindow() {
        // Alignment is off, so the stored positions are used as they are. Portrait 30,40 and
        // landscape 70,80 differ, so the asserts can tell which pair was applied.
        prefs.edit().putBoolean("key_alignment", false)
                .putFloat("key_float_window_x_portrait", 30).putFloat("key_float_window_y_portrait", 40)
                .putFloat("key_float_window_x_landscape", 70).putFloat("key_float_window_y_landscape", 80).commit();
        ServiceController<FloatService> service = Robolectric.buildService(FloatService.class).create();
        try {
            ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService("window"));
            // The float window is the first view the shadowed window manager holds after create.
            View window = windows.getViews().get(0);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            // Screen off removes the window; screen on adds it back at the portrait x of 30.
            assertTrue(windows.getViews().isEmpty());
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(30, ((WindowManager.LayoutParams) window.getLayoutParams()).x);
            // "+land" switches the device to landscape before the configuration broadcast, which
            // moves the window to the landscape pair.
            RuntimeEnvironment.setQualifiers("+land");
            app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            // The view is read again from the window manager rather than reusing the earlier
            // reference.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.getViews().get(0).getLayoutParams();
            assertEquals(70, params.x);
            assertEquals(80, params.y);
        } finally {
            // Destroying in finally releases the service's receiver and its bus registrations even
            // when an assert fails.
            service.destroy();
        }
    }
}
