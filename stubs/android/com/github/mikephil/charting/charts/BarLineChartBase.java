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

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Utils;

/**
 * A chart on x and y axes. The x axis shows a window of its range that zoom() narrows; the left
 * axis labels the y values.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis gets a range but is never drawn, though the library draws it by default.
     */
    private final YAxis axisRight = new YAxis();
    private float scaleX = 1f;
    private float viewStartOffset;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /**
     * These flags are stored and never read, since this stub handles no touch; the library uses
     * them for gestures and the grid background.
     */
    private boolean drawGridBackground;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean dragEnabled = true;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void notifyDataSetChanged() {
        xAxis.calculate(data.getXMin() - getXPadding(), data.getXMax() + getXPadding());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
    }

    /**
     * Room at each end of the x axis beyond the data.
     */
    protected float getXPadding() {
        return 0f;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public float getXChartMin() {
        return xAxis.getAxisMinimum();
    }

    public float getYChartMin() {
        return axisLeft.getAxisMinimum();
    }

    public float getYMin() {
        return data.getYMin();
    }

    public float getYMax() {
        return data.getYMax();
    }

    /**
     * Scales x by scaleX around x, never showing more than the whole axis or the visible maximum.
     * The y scale stays 1.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // x is read in x-axis units, whereas the library's x and y are the zoom centre in pixels.
        float start = getLowestVisibleX();
        float oldScale = this.scaleX;
        this.scaleX = clampScale(this.scaleX * scaleX);
        viewStartOffset = Math.max(0f, x - (x - start) * oldScale / this.scaleX - xAxis.getAxisMinimum());
    }

    private float clampScale(float scale) {
        return Math.max(scale, Math.max(1f, xAxis.getRange() / visibleXRangeMaximum));
    }

    public float getVisibleXRange() {
        return xAxis.getRange() / scaleX;
    }

    public float getLowestVisibleX() {
        return xAxis.getAxisMinimum() + Math.min(viewStartOffset, xAxis.getRange() - getVisibleXRange());
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        scaleX = clampScale(scaleX);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    protected float toPixelX(float x, RectF content) {
        return content.left + (x - getLowestVisibleX()) / getVisibleXRange() * content.width();
    }

    protected float toPixelY(float y, RectF content) {
        return content.bottom - (y - axisLeft.getAxisMinimum()) / axisLeft.getRange() * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without data, where the library shows its no-data text.
        if (data == null || xAxis.getRange() <= 0 || axisLeft.getRange() <= 0)
            return;
        float step = Utils.convertDpToPixel(4f);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(axisLeft.getTypeface());
        paint.setTextSize(Utils.convertDpToPixel(axisLeft.getTextSize()));
        float yLabelWidth = 0f;
        boolean yLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        float yStep = axisLeft.getLabelStep(axisLeft.getRange());
        if (yLabels) {
            for (float y = axisLeft.getAxisMinimum(); y <= axisLeft.getAxisMaximum() + yStep / 1000; y += yStep)
                yLabelWidth = Math.max(yLabelWidth, paint.measureText(axisLeft.getFormattedLabel(y)));
        }
        float xTextSize = Utils.convertDpToPixel(xAxis.getTextSize());
        RectF content = new RectF(getPaddingLeft() + yLabelWidth + step,
                getPaddingTop() + Utils.convertDpToPixel(extraTopOffset) + paint.getTextSize() / 2,
                getWidth() - getPaddingRight() - step,
                getHeight() - getPaddingBottom() - Utils.convertDpToPixel(extraBottomOffset) - xTextSize * 3);

        if (yLabels) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float y = axisLeft.getAxisMinimum(); y <= axisLeft.getAxisMaximum() + yStep / 1000; y += yStep)
                canvas.drawText(axisLeft.getFormattedLabel(y), content.left - step, toPixelY(y, content) + paint.getTextSize() / 3, paint);
        }

        paint.setTypeface(xAxis.getTypeface());
        paint.setTextSize(xTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float xStep = xAxis.getLabelStep(getVisibleXRange());
        float first = (float) Math.ceil(getLowestVisibleX() / xStep) * xStep;
        for (float x = first; x <= getLowestVisibleX() + getVisibleXRange() + xStep / 1000; x += xStep) {
            float px = toPixelX(x, content);
            // Only vertical grid lines are drawn; the library also draws the left axis's
            // horizontal ones by default.
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                paint.setAlpha(60);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
                paint.setColor(xAxis.getTextColor());
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), px, content.bottom + xTextSize * 1.5f);
                // Labels sit below the plot whatever the set position.
                canvas.drawText(xAxis.getFormattedLabel(x), px, content.bottom + xTextSize * 1.5f, paint);
                canvas.restore();
            }
        }

        paint.setStrokeWidth(Utils.convertDpToPixel(xAxis.getAxisLineWidth()));
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }

        canvas.save();
        canvas.clipRect(content);
        // Legend and description are never drawn, unlike the library.
        drawData(canvas, content);
        canvas.restore();
    }

    protected abstract void drawData(Canvas canvas, RectF content);
}
