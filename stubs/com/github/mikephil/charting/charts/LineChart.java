// Stand-in for MPAndroidChart's LineChart: keeps the data and viewport, and draws the visible
// entries of each data set as plain lines plus the left axis top value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float visibleXRangeMax; // 0: everything visible
    private float viewX;
    /**
     * description and noDataTextDescription are stored but never drawn, whereas MPAndroidChart
     * draws them on the chart.
     */
    private String description = "", noDataText = "", noDataTextDescription = "";
    /**
     * These are stored only: this stub handles no touch, while MPAndroidChart pans and zooms by
     * touch when they are on.
     */
    private boolean touchEnabled = true, dragEnabled = true, autoScaleMinMax;
    private int gridBackgroundColor;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        postInvalidate();
    }

    public LineData getData() {
        return data;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    /** At most this many x units are shown at once. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMax = range;
    }

    public float getVisibleXRangeMaximum() {
        return visibleXRangeMax;
    }

    /** Puts the left edge of the view at this x index. */
    public void moveViewToX(float x) {
        viewX = x;
        postInvalidate();
    }

    /** The left edge of the view, as set by moveViewToX. */
    public float getLowestVisibleX() {
        return viewX;
    }

    public void notifyDataSetChanged() {
        postInvalidate();
    }

    public void setDescription(String text) {
        description = text;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean on) {
        touchEnabled = on;
    }

    public void setDragEnabled(boolean on) {
        dragEnabled = on;
    }

    public void setAutoScaleMinMaxEnabled(boolean on) {
        autoScaleMinMax = on;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData d = data;
        if (d == null) {
            paint.setColor(axisLeft.getTextColor());
            // The no-data text is drawn at the top left in the left axis colour; MPAndroidChart
            // centres it in the view.
            canvas.drawText(noDataText, 0, paint.getTextSize(), paint);
            return;
        }
        float left = Math.max(0f, viewX);
        float range = visibleXRangeMax > 0 ? visibleXRangeMax : Math.max(1, d.getXValCount() - 1);
        List<LineDataSet> sets = d.getDataSets();
        List<List<Entry>> shown = new ArrayList<>();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : sets) {
            List<Entry> visible = new ArrayList<>();
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() >= left && e.getXIndex() <= left + range) {
                    visible.add(e);
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                }
            }
            shown.add(visible);
        }
        if (max < min) // nothing visible
            return;
        float bottom = Float.isNaN(axisLeft.getAxisMinValue()) ? min : axisLeft.getAxisMinValue();
        float span = max > bottom ? max - bottom : 1f;
        float w = getWidth(), h = getHeight();
        // Only plain stroked lines and one left-axis label are drawn. There is no grid, legend or
        // x-axis labelling, unlike MPAndroidChart.
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < sets.size(); i++) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : shown.get(i)) {
                float x = (e.getXIndex() - left) / range * w;
                float y = h - (e.getVal() - bottom) / span * h;
                if (first)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);
                first = false;
            }
            paint.setColor(sets.get(i).getColor());
            paint.setStrokeWidth(sets.get(i).getLineWidth());
            canvas.drawPath(path, paint);
        }
        if (axisLeft.isEnabled()) {
            String label = axisLeft.getValueFormatter() != null
                    ? axisLeft.getValueFormatter().getFormattedValue(max, axisLeft) : String.valueOf(max);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axisLeft.getTextColor());
            paint.setTypeface(axisLeft.getTypeface());
            canvas.drawText(label, 0, paint.getTextSize(), paint);
        }
    }
}
