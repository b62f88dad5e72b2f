/*
 * Wraps the app's key-value store with typed getters and setters for the floating meter's
 * settings: display unit, colours, text size, per-orientation position, launch and EULA flags and
 * an ad timer. The single instance is created lazily by getInstance, and its constructor runs
 * PrefsStore.init with the store name PREF. Most accessors are static and call PrefsStore
 * directly, without going through getInstance. The instance also holds in-memory state shared with
 * other classes: the cached unit, the touch slop, the settings-screen flag and the remote config
 * that FirebaseTaskListener activates.
 */
package com.Evlavan.DroidMeter.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.util.DisplayUtils;
import com.common.AppContext;
import com.common.util.prefs.PrefsStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

public final class Preferences {

    /**
     * The stored key is the lowercase form, key_has_agreed_to_eula, which both setAgreedToEula and
     * isAgreedToEula use.
     */
    private static String eulaKey = "KEY_HAS_AGREED_TO_EULA".toLowerCase();
    private static Preferences instance;
    public float lastValue;
    /** Drag distance in px past which a touch on the floating window is no long press; 0 until computed. */
    public float touchSlop;
    /** Whether the settings screen is in front; cleared when it pauses. */
    public boolean settingsVisible;
    /**
     * FirebaseTaskListener dereferences this after a successful fetch to activate the fetched
     * values.
     */
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Cache filled by getUnitType; it stays null until the first call.
     */
    private DisplayUnit unitType;

    private Preferences() {
        PrefsStore.init("PREF");
    }

    public static int getInt(String key, int defaultValue) {
        return PrefsStore.getInt(key, defaultValue);
    }

    /**
     * The first call creates the instance and so runs PrefsStore.init; later calls return the same
     * object.
     */
    public static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public static void setInt(String key, int value) {
        PrefsStore.putInt(key, value);
    }

    /**
     * Reads the store only when nothing is cached or forceReload is true. The stored string is
     * matched by position against the unit_type array: entries 0 to 3 give KBits, KBytes, MBits
     * and MBytes. A missing key defaults to entry 1, and an unmatched value also gives KBytes.
     */
    public final DisplayUnit getUnitType(boolean forceReload) {
        if (unitType == null || forceReload) {
            String[] projection = AppContext.getResources().getStringArray(R.array.unit_type);
            String value = PrefsStore.getString("key_show_unit_type", projection[1]);// kbs

            if (projection[0].equals(value)) {// kb/s
                unitType = DisplayUnit.KBits;
            } else if (projection[1].equals(value)) {
                unitType = DisplayUnit.KBytes;
            } else if (projection[2].equals(value)) {// mb/s
                unitType = DisplayUnit.MBits;
            } else if (projection[3].equals(value)) {
                unitType = DisplayUnit.MBytes;
            } else {
                unitType = DisplayUnit.KBytes;
            }
        }
        return unitType;
    }

    public static int getNetworkSubtype() {
        // The setting is kept as a string. 0 and 1 map to FIRST and SECOND, any other number maps
        // to OTHER, and a non-numeric value makes Integer.valueOf throw.
        switch (Integer.valueOf(PrefsStore.getString("key_show_network_subtype", "0"))) {
            case 0:
                return NetworkSubtypeMode.FIRST;
            case 1:
                return NetworkSubtypeMode.SECOND;
            default:
                return NetworkSubtypeMode.OTHER;
        }
    }

    public final int getFloatWindowSize() {
        int integer = AppContext.getResources().getDimensionPixelSize(R.dimen.float_window_text_size);
        String key = "key_display_size";
        // Reads the raw SharedPreferences map to learn the stored value's Java type before
        // choosing getString or getInt.
        Map<String, ?> allPrefs = AppContext.getContext().getSharedPreferences("PREF", Context.MODE_PRIVATE).getAll();
        String simpleName = null;
        if (allPrefs.get(key) != null)
            simpleName = allPrefs.get(key).getClass().getSimpleName();
        // older versions stored the size as a string; migrate it to an int
        if (!TextUtils.isEmpty(simpleName) && simpleName.equals(String.class.getSimpleName())) {
            // Converts the string once and rewrites it as an int, so later calls take the getInt
            // path; a non-numeric string makes Integer.valueOf throw.
            int size = Integer.valueOf(PrefsStore.getString(key, Integer.toString(0)));
            PrefsStore.remove(key);
            PrefsStore.putInt(key, size);
            return (int) (integer + DisplayUtils.getTextSizeOffset(size) + 0.5f);
        }
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative sums, so 30 +
        // 2.6 + 0.5 = 33.1 gives 33. With no stored size, the offset for 1 is used.
        return (int) (integer + DisplayUtils.getTextSizeOffset(PrefsStore.getInt(key, 1)) + 0.5f);
    }

    public static String getNetworkTypeName(String typeNum) {
        try {
            // 0 and 1 pick the matching network_type entry. Any other number, or any string
            // parseInt rejects (null included), falls back to entry 2.
            switch (Integer.parseInt(typeNum)) {
                case 0:
                    return AppContext.getResources().getStringArray(R.array.network_type)[0];
                case 1:
                    return AppContext.getResources().getStringArray(R.array.network_type)[1];
            }
        } catch (Exception e) {
            return AppContext.getResources().getStringArray(R.array.network_type)[2];
        }
        return AppContext.getResources().getStringArray(R.array.network_type)[2];
    }

    /**
     * which selects indicator (0), upload (1), download (2) or background (3). The resource colour
     * is resolved first and serves as the default for the stored key; any other index returns 0
     * without reading the store.
     */
    public final int getFwColor(int which) {
        int defaultColor = 0;
        switch (which) {
            case 0:
                defaultColor = ContextCompat.getColor(AppContext.getContext(), R.color.fw_default_indicator);
                break;

            case 1:
                defaultColor = ContextCompat.getColor(AppContext.getContext(), R.color.fw_default_upload);
                break;

            case 2:
                defaultColor = ContextCompat.getColor(AppContext.getContext(), R.color.fw_default_download);
                break;

            case 3:
                defaultColor = ContextCompat.getColor(AppContext.getContext(), R.color.fw_default_background);
                break;
        }
        switch (which) {
            case 0:
                return PrefsStore.getInt("key_fw_indicator", defaultColor);

            case 1:
                return PrefsStore.getInt("key_fw_upload", defaultColor);

            case 2:
                return PrefsStore.getInt("key_fw_download", defaultColor);

            case 3:
                return PrefsStore.getInt("key_fw_background", defaultColor);
        }

        return defaultColor;
    }

    public static boolean hasKey(String key) {
        // Null or empty keys return false without touching storage. Otherwise it checks the
        // SharedPreferences file named PREF, the same name given to PrefsStore.init.
        return !TextUtils.isEmpty(key) && AppContext.getContext().getSharedPreferences("PREF", Context.MODE_PRIVATE).contains(key);
    }

    public static void setFloatWindowX(int portrait, float floatWindowX) {
        // 0 stores the landscape coordinate; 1 and every other value store the portrait one, which
        // matches the fallback in the getters.
        switch (portrait) {
            case 0://land
                PrefsStore.putFloat("key_float_window_x_landscape", floatWindowX);
                break;
            case 1:
                PrefsStore.putFloat("key_float_window_x_portrait", floatWindowX);
                break;
            default:
                PrefsStore.putFloat("key_float_window_x_portrait", floatWindowX);
                break;

        }
    }

    /**
     * Each coordinate defaults to 0 when it was never saved.
     */
    public static float getFloatWindowX(int portrait) {
        switch (portrait) {
            case 0:
                return PrefsStore.getFloat("key_float_window_x_landscape", 0.0F);
            case 1:
                return PrefsStore.getFloat("key_float_window_x_portrait", 0.0F);
        }
        return PrefsStore.getFloat("key_float_window_x_portrait", 0.0F);
    }

    public static float getFloatWindowY(int portrait) {
        switch (portrait) {
            case 0:
                return PrefsStore.getFloat("key_float_window_y_landscape", 0.0F);
            case 1:
                return PrefsStore.getFloat("key_float_window_y_portrait", 0.0F);
        }
        return PrefsStore.getFloat("key_float_window_y_portrait", 0.0F);
    }

    public static void setFloatWindowY(int portrait, float floatWindowX) {
        switch (portrait) {
            case 0://land
                PrefsStore.putFloat("key_float_window_y_landscape", floatWindowX);
                break;
            case 1:
                PrefsStore.putFloat("key_float_window_y_portrait", floatWindowX);
                break;
            default:
                PrefsStore.putFloat("key_float_window_y_portrait", floatWindowX);
                break;
        }
    }

    public static void setEnabled(boolean enabled) {
        // the argument is ignored; the flag is always stored as false
        PrefsStore.putBoolean("key_enabled", false);
    }

    public final void setSettingsVisible(boolean visible) {
        settingsVisible = visible;
    }

    public static boolean isEnabled() {
        return PrefsStore.getBoolean("key_enabled", false);
    }

    /**
     * Always writes false whatever the argument, so isAppFirstLaunch, which defaults to true,
     * reports false from then on.
     */
    public static void setAppFirstLaunchDone(boolean appFirstLaunch) {
        PrefsStore.putBoolean("key_is_app_first_launch", false);
    }

    public static boolean isPositionLocked() {
        return PrefsStore.getBoolean("key_lock_position", false);
    }

    /**
     * Keeps a comma-separated list with a trailing comma and appends the code only if it is
     * absent. Stored "12,13," with 14 becomes "12,13,14,", and with 13 stays the same. split drops
     * the trailing empty piece, so no empty entry is copied.
     */
    public static void addVersionCode(int versionCode) {
        String s = Integer.toString(versionCode);
        String previous_version_code_key = "key_previous_version_code";
        String s2 = PrefsStore.getString(previous_version_code_key, "");
        StringBuilder codes = new StringBuilder();
        if (!TextUtils.isEmpty(s2)) {
            boolean add = true;
            for (String myS : s2.split(",")) {
                codes.append(myS).append(",");
                if (myS.equals(s)) add = false;
            }
            if (add)
                codes.append(s).append(",");
        } else codes.append(s).append(",");
        PrefsStore.putString(previous_version_code_key, codes.toString());
    }

    /**
     * Always stores false, so isFloatViewFirstLaunch, which defaults to true, returns false
     * afterwards.
     */
    public static void setFloatViewFirstLaunchDone(boolean floatViewFirstLaunch) {
        PrefsStore.putBoolean("key_is_float_view_first_launch", false);
    }

    public static boolean isAlignment() {
        return PrefsStore.getBoolean("key_alignment", true);
    }

    public static void setMonitorModeEnabled(boolean enabled) {
        // the argument is ignored; the flag is always stored as false
        PrefsStore.putBoolean("key_monitor_mode_enabled", false);
    }

    public static boolean isShowUpload() {
        return PrefsStore.getBoolean("key_show_upload", false);
    }

    public static boolean isAppFirstLaunch() {
        return PrefsStore.getBoolean("key_is_app_first_launch", true);
    }

    public static void setAgreedToEula(boolean hasAgreed) {
        // the argument is ignored; agreement is always stored as true
        PrefsStore.putBoolean(eulaKey, true);
    }

    public static boolean isTransparentBg() {
        return PrefsStore.getBoolean("key_transparent_bg", false);
    }

    public static boolean isLongClickDisableApp() {
        return PrefsStore.getBoolean("key_long_click_disable_app", false);
    }

    public static boolean isUnitScaling() {
        return PrefsStore.getBoolean("key_unit_scaling", false);
    }

    public static boolean isStatViewEnabled() {
        return PrefsStore.getBoolean("key_stat_view", true);
    }

    public static boolean isFloatViewFirstLaunch() {
        return PrefsStore.getBoolean("key_is_float_view_first_launch", true);
    }

    public static int getStatViewHintCount() {
        return PrefsStore.getInt("key_stat_view_hint_count", 0);
    }

    /**
     * Equal install and update times mean the package has never been updated. If the package
     * lookup fails, it prints the stack trace and counts as a first install.
     */
    public static boolean isFirstInstall() {
        try {
            String packageName = AppContext.getContext().getPackageName();
            PackageManager packageManager = AppContext.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.lastUpdateTime == packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean isNotificationEnabled() {
        return PrefsStore.getBoolean("key_enable_notification", false);
    }

    public static boolean isMonitorModeEnabled() {
        return PrefsStore.getBoolean("key_monitor_mode_enabled", false);
    }

    public static boolean isMonitorModeTransparentBg() {
        return PrefsStore.getBoolean("key_monitor_mode_transparent_bg", false);
    }

    public static boolean isMonitorModeDisplayUpload() {
        return PrefsStore.getBoolean("key_monitor_mode_display_upload", false);
    }

    public static int getMonitorModeDisplayAppCount() {
        return PrefsStore.getInt("key_monitor_mode_display_app_count", 5);
    }

    /**
     * The first call only records the current time and returns false. Later calls return true once
     * more than 7 days (7*24*60*60*1000 = 604800000 ms) have passed since that mark, which is
     * never reset here.
     */
    public final boolean shouldShowAd() {
        long showAdMark = PrefsStore.getLong("key_stat_view_show_ad_show", 0L);
        if (showAdMark == 0) {
            PrefsStore.putLong("key_stat_view_show_ad_show", System.currentTimeMillis());
        } else {
            return (System.currentTimeMillis() - showAdMark) > 7L * 24 * 60 * 60 * 1000;
        }
        return false;
    }

    public static boolean isAgreedToEula() {
        return PrefsStore.getBoolean(eulaKey, false);
    }

    public final boolean canShowStatViewHint() {
        // True while the hint counter, read from the same key as getStatViewHintCount, is below 5.
        return PrefsStore.getInt("key_stat_view_hint_count", 0) < 5;
    }

    public final boolean isStatOrMonitorEnabled() {
        // Uses the same defaults as isStatViewEnabled and isMonitorModeEnabled, so with nothing
        // stored the result is true.
        return PrefsStore.getBoolean("key_stat_view", true)
                || PrefsStore.getBoolean("key_monitor_mode_enabled", false);
    }

    /**
     * Maps the colour preference keys to getFwColor indices, so callers holding a key name get the
     * stored or default colour; any other key gives 0.
     */
    public final int getFwColorByKey(String key) {
        if ("key_fw_background".equals(key))
            return getFwColor(3);
        else if ("key_fw_indicator".equals(key))
            return getFwColor(0);
        else if ("key_fw_upload".equals(key))
            return getFwColor(1);
        else if ("key_fw_download".equals(key))
            return getFwColor(2);
        else
            return 0;
    }
}
