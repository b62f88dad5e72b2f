// Stand-in for the PrefsStore helper library: static access to one SharedPreferences file.
package com.common.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.AppContext;

public final class PrefsStore {
    private static String name;

    private PrefsStore() {
    }

    public static void init(String prefsName) {
        name = prefsName;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit() {
        return prefs().edit();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        edit().putLong(key, value).commit();
    }

    public static float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    public static void putFloat(String key, float value) {
        edit().putFloat(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        edit().remove(key).commit();
    }
}
