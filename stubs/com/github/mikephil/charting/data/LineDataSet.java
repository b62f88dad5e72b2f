// Stand-in for MPAndroidChart's LineDataSet: a labelled list of entries and its line style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> entries = new ArrayList<>();
    private final String label;
    private int color = Color.BLACK;
    private float lineWidth = 1f;
    /**
     * These flags and the fill and value settings are stored but never read, so no cubic lines,
     * circles, values or fill appear, unlike MPAndroidChart.
     */
    private boolean drawCubic, drawCircles, drawValues, drawFilled;
    private int fillAlpha, fillColor, valueTextColor;

    public LineDataSet(List<Entry> entries, String label) {
        if (entries != null)
            this.entries.addAll(entries);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public synchronized void addEntry(Entry e) {
        entries.add(e);
    }

    public synchronized int getEntryCount() {
        return entries.size();
    }

    /** A copy of the entries, safe to read while points are added. */
    public synchronized List<Entry> getEntries() {
        return new ArrayList<>(entries);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCubic(boolean on) {
        drawCubic = on;
    }

    public void setDrawCircles(boolean on) {
        drawCircles = on;
    }

    public void setDrawValues(boolean on) {
        drawValues = on;
    }

    public void setDrawFilled(boolean on) {
        drawFilled = on;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
