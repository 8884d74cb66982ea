/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry here
 * serves: it keeps the data and settings it is given, works out extents and zoom, and draws plain
 * bars or lines with axis labels. See README.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean fitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /**
     * Widens the x axis by half a bar at each end, where its ends are not set.
     */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        if (data != null)
            notifyDataSetChanged();
    }

    @Override
    protected float getXPadding() {
        return fitBars ? data.getBarWidth() / 2 : 0f;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float half = data.getBarWidth() / 2;
        float base = Math.min(Math.max(0f, getAxisLeft().getAxisMinimum()), getAxisLeft().getAxisMaximum());
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            int i = 0;
            for (BarEntry entry : set.getValues()) {
                paint.setColor(set.getColor(i++));
                canvas.drawRect(toPixelX(entry.getX() - half, content), toPixelY(Math.max(entry.getY(), base), content),
                        toPixelX(entry.getX() + half, content), toPixelY(Math.min(entry.getY(), base), content), paint);
            }
        }
    }
}
