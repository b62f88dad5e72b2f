/*
 * Tests StatOverlay, which reacts to TouchEvents and TrafficEvents posted on the EventBus. A touch
 * with action 1 and touchAction 0 adds the overlay window, action 2 with touchAction 1 removes it,
 * and action 1 with touchAction 2 repositions it from rawY. While shown, the overlay adds chart
 * points and speed texts from traffic, shows a hint on early showings, and adds an ad once the ad
 * timer has run out.
 */
package com.Evlavan.DroidMeter.floating;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.event.TouchEvent;
import com.Evlavan.DroidMeter.event.TrafficEvent;
import com.google.android.gms.ads.AdView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatOverlayTest extends AppCase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("PREF", 0);
    private final ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService("window"));

    private static void touch(int action, int touchAction, float y) {
        TouchEvent record = new TouchEvent();
        record.action = action;
        record.touchAction = touchAction;
        record.rawY = y;
        EventBus.getDefault().post(record);
    }

    private ViewGroup shown() {
        return (ViewGroup) windows.getViews().get(0);
    }

    private String text(int id) {
        return ((TextView) shown().findViewById(id)).getText().toString();
    }

    @Test
    public void touchShowsOverlayWithHintBeforeTheFifthShowAndReleaseHidesIt() {
        prefs.edit().putInt("key_stat_view_hint_count", 3).commit();
        new StatOverlay(app);
        touch(1, 0, 10);
        // Each showing bumps the hint count before checking it. Here 3 becomes 4 and the hint
        // shows; the next showing reaches 5 and the hint is hidden.
        assertEquals(4, prefs.getInt("key_stat_view_hint_count", 0));
        assertEquals(View.VISIBLE, shown().findViewById(R.id.stat_view_hint).getVisibility());
        touch(2, 1, 10);
        assertTrue(windows.getViews().isEmpty());
        touch(1, 0, 10);
        assertEquals(View.GONE, shown().findViewById(R.id.stat_view_hint).getVisibility());
    }

    @Test
    public void trafficAddsChartPointsOnTheMainThreadAndUpdatesSpeedsAndHeader() throws Exception {
        prefs.edit().putBoolean("key_show_upload", true).commit();
        StatOverlay overlay = new StatOverlay(app);
        touch(1, 0, 10);
        TrafficEvent event = new TrafficEvent();
        event.connected = true;
        event.detail = "WIFI";
        event.networkType = "≋";
        event.downloadSpeed = 256_000;
        event.uploadSpeed = 2048;
        Thread poller = new Thread(() -> EventBus.getDefault().post(event));
        poller.start();
        poller.join();
        // The event is posted from a worker thread, and the chart keeps its initial 100 points
        // until the main looper runs, so points are added on the main thread.
        assertEquals(100, overlay.chart.getData().getXValCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, overlay.chart.getData().getXValCount());
        // There are two data sets because key_show_upload is on, and the second holds 101 entries
        // after one event.
        assertEquals(2, overlay.chart.getData().getDataSets().size());
        assertEquals(101, overlay.chart.getData().getDataSets().get(1).getEntryCount());
        // The visible range starts at 0 and moves to 1 after the second point.
        assertEquals(0, overlay.chart.getLowestVisibleX(), 0);
        // 256000/1024 is 250 and 2048/1024 is 2.0. The network header stays empty after the first
        // event and shows the symbol followed by the detail after the second.
        assertEquals("↓250 KB/s", text(R.id.stat_chart_download_value));
        assertEquals("↑2.0 KB/s", text(R.id.stat_chart_upload_value));
        assertEquals("", text(R.id.stat_view_network_type));
        overlay.onEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlay.chart.getLowestVisibleX(), 0);
        assertEquals("≋WIFI", text(R.id.stat_view_network_type));
    }

    @Test
    public void adGoesToTheOverlaysOuterEdgeOnceDue() {
        new StatOverlay(app);
        touch(1, 0, 10);
        // Without an old ad stamp, the container holds only one child.
        assertEquals(1, shown().getChildCount());
        touch(2, 1, 10);
        prefs.edit().putLong("key_stat_view_show_ad_show", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        touch(1, 0, 10);
        ViewGroup container = shown();
        // Once the stamp is eight days old, the container is bottom-aligned with the AdView placed
        // after the content.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) container.getLayoutParams()).gravity);
        assertTrue(container.getChildAt(1) instanceof AdView);
        touch(1, 2, app.getResources().getDisplayMetrics().heightPixels - 10);
        // Moving with touchAction 2 near the bottom edge flips the container to the top and puts
        // the ad at index 0. The count stays at two children, so the ad is moved rather than added
        // again.
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) container.getLayoutParams()).gravity);
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(2, container.getChildCount());
    }
}
