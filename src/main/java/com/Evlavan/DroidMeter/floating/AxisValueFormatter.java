/*
 * Formats chart axis labels with US decimals, one place above 1 and two at 1 or below; for example
 * 3.456 gives "3.5", 0.456 gives "0.46" and 1 gives "1.00".
 */
package com.Evlavan.DroidMeter.floating;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.Locale;

final class AxisValueFormatter implements YAxisValueFormatter {

    @Override public final String getFormattedValue(final float value, YAxis yAxis) {
        if (value > 1)
            return String.format(Locale.US, "%2.1f", value);
        else
            return String.format(Locale.US, "%.2f", value);
    }
}
