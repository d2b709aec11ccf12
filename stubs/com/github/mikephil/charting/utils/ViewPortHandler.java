// Stand-in for MPAndroidChart's ViewPortHandler (library not served here): the chart size and the
// rectangle inside it where data is drawn.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF content = new RectF();
    private float chartWidth;
    private float chartHeight;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    /** Offsets are the free space left between the chart's edges and the content rectangle. */
    public void restrainViewPort(float left, float top, float right, float bottom) {
        content.set(left, top, Math.max(left, chartWidth - right), Math.max(top, chartHeight - bottom));
    }

    public RectF getContentRect() {
        return content;
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentRight() {
        return content.right;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentBottom() {
        return content.bottom;
    }

    public float contentWidth() {
        return content.width();
    }

    public float contentHeight() {
        return content.height();
    }

    public float offsetRight() {
        return chartWidth - content.right;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public boolean isInBoundsX(float x) {
        return x >= content.left - 1f && x <= content.right + 1f;
    }
}
