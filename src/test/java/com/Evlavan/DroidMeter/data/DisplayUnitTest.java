/*
 * Checks DisplayUnit's static conversion and formatting for each of the four unit-type positions,
 * with and without scaling. Each test calls use first, because the unit stays cached in
 * Preferences until getUnitType(true) rereads it.
 */
package com.Evlavan.DroidMeter.data;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.Evlavan.DroidMeter.data.DisplayUnit.*;
import static org.junit.Assert.assertEquals;

public class DisplayUnitTest extends AppCase {
    /**
     * Selects the unit by its index in the unit_type array and commits at once, so the forced
     * reload reads the new value.
     */
    private static void use(int unit, boolean scaling) {
        String[] units = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.unit_type);
        RuntimeEnvironment.getApplication().getSharedPreferences("PREF", 0).edit()
                .putString("key_show_unit_type", units[unit]).putBoolean("key_unit_scaling", scaling).commit();
        Preferences.getInstance().getUnitType(true);
    }

    @Test
    public void convertsBytesPerUnit() {
        use(0, false);
        // For unit 0, 2048 bytes times 8 over 1024 gives 16 kilobits; unit 1 divides by 1024 only;
        // units 2 and 3 do the same against 1048576.
        assertEquals(16f, convertValue(2048), 0);
        use(1, false);
        assertEquals(2f, convertValue(2048), 0);
        use(2, false);
        assertEquals(8f, convertValue(1048576), 0);
        use(3, false);
        assertEquals(1f, convertValue(1048576), 0);
    }

    @Test
    public void megaUnitsShowThreeDecimalsBelowOne() {
        use(2, true);
        assertEquals("0.500M", formatValue(0.5f));
        assertEquals("12.3M", formatValue(12.34f));
        use(3, true);
        assertEquals("0.250 MB/s", formatValueWithUnit(0.25f));
        assertEquals("2.5 MB/s", formatValueWithUnit(2.5f));
    }

    @Test
    public void kiloUnitsWithoutScaling() {
        use(0, false);
        assertEquals("15360", formatValue(15360f));
        assertEquals("100.0", formatValue(100f));
        assertEquals("150 Kb/s", formatValueWithUnit(150f));
        assertEquals("12.3 Kb/s", formatValueWithUnit(12.34f));
    }

    @Test
    public void scalingSwitchesToMegaAbove1000And10000() {
        use(1, true);
        // With scaling on, values above 1000 become mega: 10001/1024 ≈ 9.77 shows as 9.8 while
        // 2048 gives 2.00, so inputs above 10000 get one decimal and those up to 10000 get two;
        // 1000 itself stays kilo.
        assertEquals("15.0M", formatValue(15360f));
        assertEquals("9.77M", formatValue(10000f));
        assertEquals("1000", formatValue(1000f));
        assertEquals("3.2", formatValue(3.2f));
        assertEquals("9.8 MB/s", formatValueWithUnit(10001f));
        assertEquals("2.00 MB/s", formatValueWithUnit(2048f));
        assertEquals("1000.0 KB/s", formatValueWithUnit(1000f));
        use(0, true);
        assertEquals("15.0 Mb/s", formatValueWithUnit(15360f));
    }
}
