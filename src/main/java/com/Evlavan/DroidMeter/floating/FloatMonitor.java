/*
 * Shows the monitor-mode window and its ongoing notification in response to bus events, and fills
 * the window with per-app speeds. The constructor inflates the view and registers on the default
 * EventBus. After that, a MonitorStateEvent of type 0 adds the window and posts the notification,
 * type 1 removes both, and a teardown SettingChangedEvent unregisters and hides. Whether the root
 * view has a parent is the only state that tells shown from hidden, and show, hide and the
 * TrafficEvent handler all read it. Every handler runs on the main thread, so the window manager
 * and the text view are touched only there.
 */
package com.Evlavan.DroidMeter.floating;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.DisplayUnit;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.data.TrafficEntry;
import com.Evlavan.DroidMeter.event.MonitorStateEvent;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.event.TrafficEvent;
import com.Evlavan.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Monitor mode: a window listing the apps with the most traffic, with an ongoing notification
 * whose Stop action broadcasts ACTION_STOP.
 */
public final class FloatMonitor {
    /**
     * Sent by the notification's Stop button; FloatService adds this action to the filter of the
     * receiver it registers.
     */
    public static final String ACTION_STOP = "com.Evlavan.DroidMeter.action.STOP_MONITOR";
    private final Context context;
    private final int notificationId;
    private final WindowManager windowManager;
    private final NotificationManager notificationManager;
    private final View rootView;
    private final TextView appsView;

    public FloatMonitor(Context context, int notificationId) {
        this.context = context;
        this.notificationId = notificationId;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        rootView = View.inflate(context, R.layout.float_monitor_view, null);
        appsView = DisplayUtils.findView(rootView, R.id.monitor_apps);
        // Registering here means the instance gets events as soon as it is built, and keeps
        // getting them until the teardown event unregisters it.
        EventBus.getDefault().register(this);
    }

    public boolean isShowing() {
        // The window manager gives the root view a parent only while it is added, so no separate
        // showing flag is kept.
        return rootView.getParent() != null;
    }

    private void show() {
        // Returning early keeps a second show from adding the same view again or posting the
        // notification twice.
        if (isShowing()) {
            return;
        }
        if (Preferences.isMonitorModeTransparentBg()) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            Drawable background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.float_bg, context.getTheme());
            // Index 3 of getFwColor is the background colour, the same order as the four keys in
            // the colour tests; SRC_IN tints the drawable's own shape with it.
            background.setColorFilter(Preferences.getInstance().getFwColor(3), PorterDuff.Mode.SRC_IN);
            ViewCompat.setBackground(rootView, background);
        }
        // Not focusable and not touchable, so keys and touches go to the apps below and the window
        // only displays.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // With gravity at the top start and x and y left at zero, the window sits in the top-left
        // corner.
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(rootView, params);

        // setPackage keeps the broadcast inside this app's receivers.
        Intent stop = new Intent(ACTION_STOP).setPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.notification_small_icon)
                .setContentTitle(context.getString(R.string.monitor_mode))
                .setOngoing(true)
                .addAction(0, context.getString(R.string.monitor_mode_stop),
                        PendingIntent.getBroadcast(context, 0, stop, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(notificationId, builder.build());
    }

    private void hide() {
        if (isShowing()) {
            windowManager.removeView(rootView);
        }
        // The cancel runs even when the window was not added, so a teardown clears a left-over
        // notification too.
        notificationManager.cancel(notificationId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MonitorStateEvent event) {
        // Types other than 0 and 1 are ignored.
        if (event.type == 0) {
            show();
        } else if (event.type == 1) {
            hide();
        }
    }

    /** The meter's teardown takes the window and its notification along. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingChangedEvent event) {
        if (event.type == 1) {
            // Once unregistered, the instance gets no more events, so it can't be shown again;
            // FloatService builds a new one on its next create.
            EventBus.getDefault().unregister(this);
            hide();
        }
    }

    /**
     * Lists the top apps, highest first by TrafficEntry's order, one line each: name, download
     * speed and, when chosen, upload speed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrafficEvent event) {
        // Skips the work while hidden; appTraffic is null in samples where per-app rates were not
        // measured.
        if (!isShowing() || event.appTraffic == null) {
            return;
        }
        List<TrafficEntry> entries = new ArrayList<>(event.appTraffic.values());
        Collections.sort(entries, Collections.reverseOrder());
        // The count is capped by the entries present: a setting of 5 with 3 apps gives 3 lines,
        // and an empty map gives an empty text.
        int count = Math.min(Preferences.getMonitorModeDisplayAppCount(), entries.size());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            TrafficEntry entry = entries.get(i);
            if (i > 0) {
                // The newline goes only between lines, so the text has no trailing blank line.
                text.append('\n');
            }
            text.append(entry.label).append("  ")
                    .append(context.getString(R.string.ic_arrow_down_1))
                    .append(DisplayUnit.formatValueWithUnit(DisplayUnit.convertValue(entry.downloadSpeed)));
            if (Preferences.isMonitorModeDisplayUpload()) {
                text.append("  ").append(context.getString(R.string.ic_arrow_up_1))
                        .append(DisplayUnit.formatValueWithUnit(DisplayUnit.convertValue(entry.uploadSpeed)));
            }
        }
        appsView.setText(text);
    }
}
