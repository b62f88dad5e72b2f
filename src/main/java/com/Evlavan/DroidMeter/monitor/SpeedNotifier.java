/*
 * Keeps a custom speed notification in step with traffic events received from the default
 * EventBus, whose handlers both run on its background thread. Settings events cancel the
 * notification, record screen state or, for type 1, unregister for good. A traffic event is
 * dropped while the app switch, the screen or notifications are off. The first event is only
 * stored, and the second builds the notification, renders icon-font glyphs into bitmaps and posts
 * zero speeds. After that, each event is compared with the previous one, and the notification is
 * reposted only when a displayed part changes or it is not shown.
 */
package com.Evlavan.DroidMeter.monitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.app.NotificationCompat;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.activity.SettingsActivity;
import com.Evlavan.DroidMeter.data.DisplayUnit;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.event.TrafficEvent;
import com.Evlavan.DroidMeter.ui.IconFontSpan;
import com.Evlavan.DroidMeter.ui.RobotoTextView;
import com.Evlavan.util.DisplayUtils;
import com.text.span.SpanBuilder;
import com.common.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SpeedNotifier {
    private static final String TAG = SpeedNotifier.class.getSimpleName();
    private NotificationManager notificationManager;
    /**
     * Starts true and changes only through screen on and off settings events.
     */
    private boolean screenOn;
    private Notification notification;
    /**
     * Previous traffic event; every comparison below is made against it, not against what is on
     * screen.
     */
    private TrafficEvent lastSpeed;
    private Context context;
    /**
     * Summary text last written; null makes the next connected event write it again.
     */
    private String lastConnectionName;
    /**
     * False after a cancel, which makes the next handled traffic event repost even if nothing
     * changed.
     */
    private boolean notificationShown;
    private int notificationId;
    /**
     * Detached view reused to render the connection glyph into a bitmap.
     */
    private RobotoTextView textView;
    private SpanBuilder uploadText;
    private SpanBuilder downloadText;
    private Paint paint;

    public SpeedNotifier(Context context, int notificationId) {
        this.context = context;
        this.notificationId = notificationId;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        context.getSystemService(Context.WIFI_SERVICE);
        screenOn = true;
        uploadText = new SpanBuilder();
        downloadText = new SpanBuilder();
        // The instance stays subscribed until a type 1 settings event unregisters it.
        EventBus.getDefault().register(this);
    }

    private void cancelNotification() {
        // The flag is reset even when nothing was posted, so the next refresh always posts.
        notificationManager.cancel(notificationId);
        notificationShown = false;
    }

    /**
     * Speeds count as different only if their converted display values differ, so changes too
     * small to show cause no repost.
     */
    private static boolean differsAfterRounding(float speed1, float speed2) {
        return DisplayUnit.convertValue(speed1) != DisplayUnit.convertValue(speed2);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public final void onEvent(SettingChangedEvent event) {
        // Type 1 cancels and leaves the bus. Types 2 and 3 are told apart only by their key, and
        // all other types are ignored.
        switch (event.type) {
            case 1:
                cancelNotification();
                EventBus.getDefault().unregister(this);
                break;
            case 2:
            case 3:
                String key = event.key;
                if (AppContext.getContext().getString(R.string.key_enable_notification).equals(key)) {
                    Preferences prefs = Preferences.getInstance();
                    // Turning either switch back on posts nothing at once; the next traffic event
                    // posts because notificationShown is false.
                    if (!prefs.isEnabled() || !prefs.isNotificationEnabled()) {
                        cancelNotification();
                    }
                } else if (Intent.ACTION_SCREEN_ON.equals(key)) {
                    // Screen state arrives as the broadcast action string in the key.
                    screenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(key)) {
                    screenOn = false;
                }
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public final void onEvent(TrafficEvent event) {
        // Each guard returns before lastSpeed is touched, so events dropped here leave the stored
        // reference unchanged.
        if (!Preferences.getInstance().isEnabled()) {
            return;
        }

        if (!screenOn) {
            return;
        }

        if (!Preferences.getInstance().isNotificationEnabled()) {
            return;
        }

        // the first event is only remembered as the reference for later changes
        if (lastSpeed == null) {
            lastSpeed = event;
            return;
        }

        if (notification == null) {
            // The first pass compares against an empty sample, so that the network icon, the
            // summary and the speeds are all drawn.
            lastSpeed = new TrafficEvent();
            final String pkgName = context.getPackageName();
            final RemoteViews views = new RemoteViews(pkgName,
                    R.layout.notification_speed);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context);
            // The 0 is the initial icon level, which the iconLevel field overwrites later.
            builder.setSmallIcon(R.drawable.notification_small_icon, 0);
            builder.setContent(views);
            builder.setContentText("");
            builder.setContentTitle("");

            final Intent intent = new Intent();
            // Tapping opens SettingsActivity in a new task; FLAG_UPDATE_CURRENT reuses any
            // matching PendingIntent.
            intent.setClassName(pkgName, SettingsActivity.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));

            notification = builder.build();
            // Marked ongoing so the user cannot swipe it away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.priority = Notification.PRIORITY_HIGH;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFakeBoldText(true);
            paint.setTextSize(DisplayUtils.dpToPx(16));

            // Set up once and reused for every connection glyph, and measured now so it has a size
            // before its first render.
            textView = new RobotoTextView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setDrawingCacheEnabled(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(Color.WHITE);
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));

            RobotoTextView uploadIconView = new RobotoTextView(context);
            uploadIconView.setLayoutParams(params);
            uploadIconView.useIconFont();
            uploadIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            uploadIconView.setText(AppContext.getContext().getString(R.string.ic_arrow_up_2));
            uploadIconView.setTextColor(0xFFC3C6C8);
            uploadIconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The width is the glyph's measured text width rounded: 23.6 px becomes 24 after
            // adding 0.5 and truncating.
            int width = (int) (uploadIconView.getPaint().measureText(AppContext.getContext()
                    .getString(R.string.ic_arrow_up_2)) + 0.5f);
            DisplayUnit displayUnit = Preferences.getInstance().getUnitType(false);
            // layout gives the detached view its size; without it the drawing cache would have
            // nothing to capture.
            uploadIconView.layout(0, 0, width, uploadIconView.getMeasuredHeight());
            uploadIconView.buildDrawingCache();
            views.setImageViewBitmap(R.id.upload_icon, uploadIconView.getDrawingCache());
            views.setInt(R.id.upload_value, "setTextColor", 0xFFC3C6C8);
            // Both speeds start as zero in the chosen unit until a traffic event differs from the
            // previous one.
            views.setTextViewText(R.id.upload_value, "0" + displayUnit.toString());

            RobotoTextView downloadIconView = new RobotoTextView(context);
            downloadIconView.setLayoutParams(params);
            downloadIconView.useIconFont();
            downloadIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            downloadIconView.setText(AppContext.getContext().getString(R.string.ic_arrow_down_2));
            downloadIconView.setTextColor(0xFFC3C6C8);
            downloadIconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = (int) (downloadIconView.getPaint().measureText(AppContext.getContext()
                    .getString(R.string.ic_arrow_down_2)) + 0.5f);
            downloadIconView.layout(0, 0, width, downloadIconView.getMeasuredHeight());
            downloadIconView.buildDrawingCache();
            views.setImageViewBitmap(R.id.download_icon, downloadIconView.getDrawingCache());
            views.setInt(R.id.download_value, "setTextColor", 0xFFC3C6C8);
            views.setTextViewText(R.id.download_value, "0" + displayUnit.toString());
            // Posted at once so the notification appears before any speed changes.
            notificationManager.notify(notificationId, notification);
            notificationShown = true;
        }

        if (screenOn) {
            if (event != null) {
                Preferences.getInstance().getUnitType(false);
                boolean neededRefresh = false;

                // An iconLevel of 10000000 marks that the no-network layout is already applied, so
                // repeated disconnected events don't redraw it. The first connected event after it
                // redraws both speeds, which overwrites the mark.
                boolean offline = notification.iconLevel == 10000000;
                // On disconnect the cry glyph becomes the icon bitmap, the no-network text fills
                // the summary line and the speed row is hidden.
                if (!event.connected && !offline) {
                    neededRefresh = true;
                    uploadText.clear();
                    downloadText.clear();
                    uploadText.appendSpan(AppContext.getContext().getString(R.string.ic_cry), new IconFontSpan());
                    downloadText.appendSpan(AppContext.getContext()
                            .getString(R.string.notification_no_network), new StyleSpan(Typeface.BOLD));
                    textView.setText(uploadText);
                    textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                    textView.buildDrawingCache();
                    Bitmap b = Bitmap.createBitmap(textView.getDrawingCache());
                    notification.contentView
                            .setImageViewBitmap(R.id.connection_info_icon, b);
                    notification.contentView.setTextViewText(
                            R.id.connection_info_text, downloadText);
                    // The summary is written again on reconnecting.
                    lastConnectionName = null;
                    notification.contentView.setViewVisibility(R.id.speed_container, View.GONE);
                    notification.iconLevel = 10000000;
                } else if (event.connected) {
                    // Only a change of network type redraws the glyph bitmap; the glyph text is
                    // the network type itself, drawn in the icon font.
                    if (!event.networkType.equals(lastSpeed.networkType)) {
                        neededRefresh = true;
                        uploadText.clear();
                        uploadText.appendSpan(event.networkType, new IconFontSpan());
                        textView.setText(uploadText);
                        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                        textView.buildDrawingCache();
                        Bitmap b = Bitmap.createBitmap(textView.getDrawingCache());
                        notification.contentView
                                .setImageViewBitmap(R.id.connection_info_icon, b);
                    }

                    if (!TrafficEvent.getSummary(event).equals(lastConnectionName)) {
                        neededRefresh = true;
                        lastConnectionName = TrafficEvent.getSummary(event);
                        notification.contentView.setTextViewText(
                                R.id.connection_info_text, lastConnectionName);
                    }
                    // offline forces both speeds to be written on the first connected event after
                    // a disconnect, even when the previous event rounds to the same values.
                    if (offline || differsAfterRounding(event.downloadSpeed, lastSpeed.downloadSpeed)) {
                        neededRefresh = true;
                        float multiple = DisplayUnit.convertValue(event.downloadSpeed);
                        notification.contentView.setTextViewText(
                                R.id.download_value,
                                DisplayUnit.formatValueWithUnit(multiple));
                        // The small icon's level follows the converted download value, cut to an
                        // int: 3.7 gives level 3.
                        notification.iconLevel = (int) multiple;
                    }
                    if (offline || differsAfterRounding(event.uploadSpeed, lastSpeed.uploadSpeed)) {
                        neededRefresh = true;
                        notification.contentView.setTextViewText(
                                R.id.upload_value,
                                DisplayUnit.formatValueWithUnit(DisplayUnit
                                        .convertValue(event.uploadSpeed)));
                    }

                    // Set on every connected event, which undoes the hiding done in the offline
                    // branch.
                    notification.contentView.setViewVisibility(R.id.speed_container, View.VISIBLE);
                }

                // Posts when something was redrawn, or when a cancel left the notification hidden.
                if (neededRefresh || !notificationShown) {
                    notificationManager.notify(notificationId, notification);
                    notificationShown = true;
                }
                // Stored even when nothing changed, so the next comparison uses this event.
                lastSpeed = event;
            }
        }
    }
}
