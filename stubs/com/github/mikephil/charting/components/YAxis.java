// Stand-in for MPAndroidChart's YAxis: label formatter and an optional fixed minimum.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends ComponentBase {
    private YAxisValueFormatter formatter;
    private float axisMin = Float.NaN;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    /** The fixed minimum, NaN when none is set. */
    public float getAxisMinValue() {
        return axisMin;
    }
}
