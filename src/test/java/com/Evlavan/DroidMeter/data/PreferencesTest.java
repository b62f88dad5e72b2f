/*
 * Exercises Preferences against the "PREF" shared preferences. It covers unit-type lookup and its
 * cache, the window size moving from a string to an int, the version-code list, the ad timer,
 * network names and subtypes, float-window colours, position slots, the hint counter and key
 * lookup. Raw keys are written with commit, so each later read sees them at once.
 */
package com.Evlavan.DroidMeter.data;

import android.content.SharedPreferences;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class PreferencesTest extends AppCase {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", 0);
    private final Preferences p = Preferences.getInstance();

    @Test
    public void unitTypeByArrayPositionCachedUntilReload() {
        String[] units = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.unit_type);
        // With nothing stored the result is KBytes. The later write is ignored by
        // getUnitType(false) until getUnitType(true) rereads it.
        assertEquals(DisplayUnit.KBytes, p.getUnitType(false));
        prefs.edit().putString("key_show_unit_type", units[2]).commit();
        assertEquals(DisplayUnit.KBytes, p.getUnitType(false));
        assertEquals(DisplayUnit.MBits, p.getUnitType(true));
        for (int i = 0; i < 4; i++) {
            prefs.edit().putString("key_show_unit_type", units[i]).commit();
            // Array position i maps to the enum constant with ordinal i. A string that is not in
            // the array falls back to KBytes.
            assertEquals(DisplayUnit.values()[i], p.getUnitType(true));
        }
        prefs.edit().putString("key_show_unit_type", "GB/s").commit();
        assertEquals(DisplayUnit.KBytes, p.getUnitType(true));
    }

    @Test
    public void floatWindowSizeMigratesStringToInt() {
        assertEquals(14, p.getFloatWindowSize());
        prefs.edit().putString("key_display_size", "3").commit();
        // A size stored as a string is read and rewritten as an int, which getAll then returns as
        // Integer 3. Each step of the stored value adds 2 to the result, so 3 gives 18 and 5 gives
        // 22.
        assertEquals(18, p.getFloatWindowSize());
        assertEquals(3, prefs.getAll().get("key_display_size"));
        assertEquals(18, p.getFloatWindowSize());
        prefs.edit().putInt("key_display_size", 5).commit();
        assertEquals(22, p.getFloatWindowSize());
    }

    @Test
    public void addVersionCodeKeepsUniqueList() {
        prefs.edit().remove("key_previous_version_code").commit();
        Preferences.addVersionCode(10);
        Preferences.addVersionCode(11);
        Preferences.addVersionCode(10);
        // A repeated code is not appended again, and each code is followed by a comma.
        assertEquals("10,11,", prefs.getString("key_previous_version_code", null));
    }

    @Test
    public void adShowsAfterSevenDays() {
        long day = 24 * 60 * 60 * 1000L;
        // With no stored timestamp, the first check returns false and records the current time. A
        // stamp eight days old then allows the ad, and one six days old does not.
        assertFalse(p.shouldShowAd());
        assertTrue(System.currentTimeMillis() - prefs.getLong("key_stat_view_show_ad_show", 0) < day);
        prefs.edit().putLong("key_stat_view_show_ad_show", System.currentTimeMillis() - 8 * day).commit();
        assertTrue(p.shouldShowAd());
        prefs.edit().putLong("key_stat_view_show_ad_show", System.currentTimeMillis() - 6 * day).commit();
        assertFalse(p.shouldShowAd());
    }

    @Test
    public void networkTypeNameAndSubtype() {
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.network_type);
        assertEquals(names[0], Preferences.getNetworkTypeName("0"));
        assertEquals(names[1], Preferences.getNetworkTypeName("1"));
        // Codes other than "0" and "1", including "8", "wifi" and null, all land on the third
        // name. A stored subtype string i reads back as i + 1.
        assertEquals(names[2], Preferences.getNetworkTypeName("8"));
        assertEquals(names[2], Preferences.getNetworkTypeName("wifi"));
        assertEquals(names[2], Preferences.getNetworkTypeName(null));
        for (int i = 0; i < 3; i++) {
            prefs.edit().putString("key_show_network_subtype", "" + i).commit();
            assertEquals(i + 1, Preferences.getNetworkSubtype());
        }
    }

    @Test
    public void fwColorByKeyStoredOverDefault() {
        assertEquals(0xFFFFFFFF, p.getFwColorByKey("key_fw_indicator"));
        assertEquals(0xFFFFAB40, p.getFwColorByKey("key_fw_upload"));
        assertEquals(0xFF40C4FF, p.getFwColorByKey("key_fw_download"));
        assertEquals(0x99000000, p.getFwColorByKey("key_fw_background"));
        // Each known key has its own default colour, and an unknown key gives 0. A stored int
        // overrides the default.
        assertEquals(0, p.getFwColorByKey("key_fw_other"));
        prefs.edit().putInt("key_fw_upload", 0xFF123456).commit();
        assertEquals(0xFF123456, p.getFwColorByKey("key_fw_upload"));
    }

    @Test
    public void positionSlotsHintAndHasKey() {
        Preferences.setFloatWindowX(0, 10f);
        Preferences.setFloatWindowX(2, 20f);
        Preferences.setFloatWindowY(0, 30f);
        Preferences.setFloatWindowY(3, 40f);
        assertEquals(10f, prefs.getFloat("key_float_window_x_landscape", 0), 0);
        assertEquals(20f, prefs.getFloat("key_float_window_x_portrait", 0), 0);
        assertEquals(30f, prefs.getFloat("key_float_window_y_landscape", 0), 0);
        // Slot 0 writes the landscape keys and slot 2 the portrait x key. A y written to slot 3
        // reads back through slot 1, so those two slots share storage.
        assertEquals(40f, Preferences.getFloatWindowY(1), 0);
        prefs.edit().putInt("key_stat_view_hint_count", 4).commit();
        // The hint is allowed only while the count is below 5.
        assertTrue(p.canShowStatViewHint());
        prefs.edit().putInt("key_stat_view_hint_count", 5).commit();
        assertFalse(p.canShowStatViewHint());
        assertTrue(Preferences.hasKey("key_stat_view_hint_count"));
        assertFalse(Preferences.hasKey("key_nothing"));
        // Null and empty keys report false rather than throwing.
        assertFalse(Preferences.hasKey(null));
        assertFalse(Preferences.hasKey(""));
    }
}
