/*
 * Tests SpeedNotifier posting notification 7 from TrafficEvents and cancelling it on a
 * SettingChangedEvent. The notification's RemoteViews are inflated into a FrameLayout, so the
 * tests can read the speed text, connection text, icon and speed container.
 */
package com.Evlavan.DroidMeter.monitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.event.TrafficEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedNotifierTest extends AppCase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private SpeedNotifier notifier;

    /**
     * Both the meter and the notification switch are on before the notifier is built. The notifier
     * is given id 7, which shown reads back.
     */
    @Before
    public void enable() {
        app.getSharedPreferences("PREF", 0).edit().putBoolean("key_enabled", true)
                .putBoolean("key_enable_notification", true).commit();
        notifier = new SpeedNotifier(app, 7);
    }

    private static TrafficEvent traffic(boolean connected, String detail, String type, float download) {
        TrafficEvent event = new TrafficEvent();
        event.connected = connected;
        event.detail = detail;
        event.networkType = type;
        event.downloadSpeed = download;
        return event;
    }

    private Notification shown() {
        return shadowOf(manager).getNotification(7);
    }

    private View content() {
        // Applies the content RemoteViews to a fresh FrameLayout parent, so each call inflates a
        // new view tree.
        return shown().contentView.apply(app, new FrameLayout(app));
    }

    private String text(int id) {
        return ((TextView) content().findViewById(id)).getText().toString();
    }

    @Test
    public void notificationFollowsDisplayedSpeedAndNetwork() {
        notifier.onEvent(traffic(true, "WIFI", "≋", 256_000));
        // The first event posts nothing. From the second event the notification is ongoing, with
        // 512000/1024 shown as 500 KB/s and 1024000/1024 as 1000 KB/s.
        assertNull(shown());
        notifier.onEvent(traffic(true, "WIFI", "≋", 512_000));
        assertTrue((shown().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("500 KB/s", text(R.id.download_value));
        assertEquals("WIFI", text(R.id.connection_info_text));
        assertNotNull(((ImageView) content().findViewById(R.id.connection_info_icon)).getDrawable());
        notifier.onEvent(traffic(true, "LTE", "☏", 1_024_000));
        assertEquals("1000 KB/s", text(R.id.download_value));
        assertEquals("LTE", text(R.id.connection_info_text));
        assertNotNull(((ImageView) content().findViewById(R.id.connection_info_icon)).getDrawable());
        // Cancelled from outside, so only a new notify would bring it back.
        manager.cancel(7);
        notifier.onEvent(traffic(true, "LTE", "☏", 1_024_000));
        // The same speed and network again leave the notification untouched, so after the outside
        // cancel nothing posts it again.
        assertNull(shown());
    }

    @Test
    public void disconnectedShowsNoNetworkUntilReconnectedAndDisablingCancels() {
        notifier.onEvent(traffic(true, "WIFI", "≋", 256_000));
        notifier.onEvent(traffic(true, "WIFI", "≋", 512_000));
        // Runs twice so that a reconnect followed by a second disconnect is also covered.
        for (int i = 0; i < 2; i++) {
            notifier.onEvent(traffic(false, null, null, 0));
            assertEquals(app.getString(R.string.notification_no_network), text(R.id.connection_info_text));
            // Disconnected shows the no-network text and hides the speed container. Reconnecting
            // at speed 0 shows 0.0 KB/s.
            assertEquals(View.GONE, content().findViewById(R.id.speed_container).getVisibility());
            notifier.onEvent(traffic(true, "WIFI", "≋", 0));
            assertEquals("WIFI", text(R.id.connection_info_text));
            assertEquals("0.0 KB/s", text(R.id.download_value));
        }
        SettingChangedEvent off = new SettingChangedEvent();
        off.type = 1;
        // A type-1 setting event cancels the notification.
        notifier.onEvent(off);
        assertNull(shown());
    }
}
