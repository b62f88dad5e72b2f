package com.Evlavan.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Screen and package helpers that need the application context given to init.
 */
public final class DisplayUtils {
    private static Context context;
    private static final AtomicInteger lastId = new AtomicInteger();

    private DisplayUtils() {
    }

    public static void init(Context context) {
        DisplayUtils.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** This package's versionCode, or 0 when it can't be read. */
    public static int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    /** Rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** What a display size setting adds to the floating window's text size: 2sp a step. */
    public static float getTextSizeOffset(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2f * size,
                context.getResources().getDisplayMetrics());
    }

    /** Screen width in px. */
    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** True in portrait. */
    public static boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** A new id on each call, for the app's notifications. */
    public static int newNotificationId() {
        return lastId.incrementAndGet();
    }
}
