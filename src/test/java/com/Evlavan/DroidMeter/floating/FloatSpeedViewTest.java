/*
 * Tests FloatSpeedView shown in the shadow window manager. Each test calls show, then feeds the
 * view TrafficEvents, touch events sent straight to onTouch, and preference changes announced with
 * SettingChangedEvent, and reads the results from the root view and its layout params. Traffic
 * sets the speed and network texts, dragging stores positions for both orientations and snaps to a
 * screen half, a long press turns the meter off, and setting changes apply to the live view.
 */
package com.Evlavan.DroidMeter.floating;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.event.TrafficEvent;
import com.Evlavan.DroidMeter.service.FloatService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatSpeedViewTest extends AppCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("PREF", 0);
    /**
     * Horizontal positions are measured from the screen centre, so plus or minus half of this
     * width marks either edge.
     */
    private final int width = app.getResources().getDisplayMetrics().widthPixels;
    private final ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService("window"));
    private FloatSpeedView view;
    private View root;

    /**
     * Clears the first-launch flag so each test starts alike, and takes the first window as the
     * view's root.
     */
    private void show() {
        Preferences.setFloatViewFirstLaunchDone(false);
        view = new FloatSpeedView(app);
        view.show();
        root = windows.getViews().get(0);
    }

    private TextView text(int id) {
        return root.findViewById(id);
    }

    private static void traffic(boolean connected, float download, float upload) {
        TrafficEvent event = new TrafficEvent();
        event.connected = connected;
        event.detail = "LTE";
        event.networkType = "☏";
        event.downloadSpeed = download;
        event.uploadSpeed = upload;
        EventBus.getDefault().post(event);
    }

    /**
     * After committing, posts a type-2 SettingChangedEvent naming the key, which is how the view
     * is told to reread that setting. Values that are neither Boolean nor Integer are stored as
     * strings.
     */
    private void change(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, (String) value);
        editor.commit();
        SettingChangedEvent event = new SettingChangedEvent();
        event.type = 2;
        event.key = key;
        EventBus.getDefault().post(event);
    }

    private void touch(int action, float x, float y) {
        // Builds a bare MotionEvent with zero times and hands it to the listener directly,
        // bypassing view dispatch.
        view.onTouch(root, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private int x() {
        return ((WindowManager.LayoutParams) root.getLayoutParams()).x;
    }

    @Test
    public void secondEventShowsSpeedsAndNetworkBySubtypeSetting() {
        prefs.edit().putBoolean("key_show_upload", true).commit();
        show();
        traffic(true, 256_000, 1024);
        // The first event after showing displays only the loading text. Speeds appear from the
        // second event, where 512000/1024 gives 500 and 2048/1024 gives 2.0.
        assertTrue(text(R.id.download_value_view).getText().toString().endsWith(app.getString(R.string.fw_loading)));
        traffic(true, 512_000, 2048);
        assertEquals("↓500", text(R.id.download_value_view).getText().toString());
        assertEquals("↑2.0", text(R.id.upload_value_view).getText().toString());
        assertEquals("LTE", text(R.id.network_type).getText().toString());
        // Subtype "1" shows the network symbol instead of the detail, subtype "2" hides the label,
        // and a disconnected event hides the whole view.
        change("key_show_network_subtype", "1");
        assertEquals("☏", text(R.id.network_type).getText().toString());
        change("key_show_network_subtype", "2");
        assertEquals(View.GONE, text(R.id.network_type).getVisibility());
        traffic(false, 0, 0);
        assertEquals(View.GONE, root.getVisibility());
    }

    @Test
    public void dragSavesBothOrientationSlotsAndSnapsToTheReleasedHalf() {
        show();
        int height = app.getResources().getDisplayMetrics().heightPixels;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, width - 20, height / 2 + 65);
        touch(MotionEvent.ACTION_UP, width - 20, height / 2 + 65);
        // Positions are saved relative to the centre. Releasing at width−20 and height/2+65 stores
        // x = width−20−width/2 and y = 65 in portrait slot 1, while landscape slot 0 gets both
        // values scaled by width/height.
        float x = width - 20 - width / 2;
        float scale = (float) width / height;
        assertEquals(x, Preferences.getFloatWindowX(1), 0);
        assertEquals(65, Preferences.getFloatWindowY(1), 0);
        assertEquals(x * scale, Preferences.getFloatWindowX(0), 0);
        assertEquals(65 * scale, Preferences.getFloatWindowY(0), 0);
        // Released on the right half, the window snaps to +width/2. A tap at x 10 on the left half
        // snaps it to −width/2.
        assertEquals(width / 2, x());
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        touch(MotionEvent.ACTION_UP, 10, 100);
        assertEquals(-width / 2, x());
    }

    @Test
    public void longPressTurnsTheMeterOffAndATapRestoresTheBackground() {
        prefs.edit().putBoolean("key_enabled", true).putBoolean("key_long_click_disable_app", true)
                .putBoolean("key_lock_position", true).commit();
        show();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        Drawable pressed = root.getBackground();
        touch(MotionEvent.ACTION_UP, 100, 100);
        // Pressing swaps in a pressed background, and releasing replaces it.
        assertNotSame(pressed, root.getBackground());
        // A short tap followed by 600 ms leaves the meter enabled. Holding the press for 600 ms
        // instead turns key_enabled off and removes the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(prefs.getBoolean("key_enabled", false));
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(prefs.getBoolean("key_enabled", true));
        assertTrue(windows.getViews().isEmpty());
        assertNull(shadowOf(app).getNextStoppedService());
        // The FloatService stop comes later than the window removal: none is recorded at first,
        // and one appears after another second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingChangesApplyLive() {
        prefs.edit().putBoolean("key_alignment", false).putFloat("key_float_window_x_portrait", 30).commit();
        show();
        // With alignment off, the stored portrait x of 30 is used as it is.
        assertEquals(30, x());
        int[] ids = {R.id.network_type, R.id.upload_value_view, R.id.download_value_view};
        String[] keys = {"key_fw_indicator", "key_fw_upload", "key_fw_download"};
        for (int i = 0; i < 3; i++) {
            change(keys[i], 0xFF102030 + i);
            assertEquals(0xFF102030 + i, text(ids[i]).getCurrentTextColor());
        }
        change("key_display_size", 6);
        // Each colour key recolours its own text view, and the text size follows
        // getFloatWindowSize for the new size value.
        assertEquals(Preferences.getInstance().getFloatWindowSize(), text(R.id.download_value_view).getTextSize(), 0);
        assertEquals(View.GONE, text(R.id.upload_value_view).getVisibility());
        change("key_show_upload", true);
        assertEquals(View.VISIBLE, text(R.id.upload_value_view).getVisibility());
        change("key_transparent_bg", true);
        assertEquals(0, ((ColorDrawable) root.getBackground()).getColor());
        change("key_alignment", true);
        // Turning alignment on snaps the stored offset of 30, which lies right of centre, to
        // width/2.
        assertEquals(width / 2, x());
    }
}
