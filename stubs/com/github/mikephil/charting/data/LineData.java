// Stand-in for MPAndroidChart's LineData: the x value labels and the data sets of a line chart.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<String> xVals = new ArrayList<>();
    private final List<LineDataSet> dataSets = new ArrayList<>();
    private Typeface valueTypeface;

    public synchronized void addXValue(String xVal) {
        xVals.add(xVal);
    }

    public synchronized int getXValCount() {
        return xVals.size();
    }

    public synchronized void addDataSet(LineDataSet set) {
        dataSets.add(set);
    }

    public synchronized List<LineDataSet> getDataSets() {
        return new ArrayList<>(dataSets);
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }
}
