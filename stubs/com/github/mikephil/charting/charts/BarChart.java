// Stand-in for MPAndroidChart's BarChart (library not served here): draws one plain bar per entry
// in its data set's colour, with the formatted value above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean fitBars;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        // Only stored in this stub: no bar shadow is ever drawn, whereas MPAndroidChart draws a
        // shadow behind each bar when this is enabled.
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    /** Places the data sets' bars side by side in groups; see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mData == null) {
            throw new IllegalStateException("Set data before grouping bars.");
        }
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected float getDataXMin() {
        // Always pads by half a bar width here; MPAndroidChart's BarChart adds this padding only
        // after setFitBars(true).
        return mData.getXMin() - mData.getBarWidth() / 2f;
    }

    @Override
    protected float getDataXMax() {
        return mData.getXMax() + mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(mLeftAxisTransformer.xToPixel(e.getX() - half),
                        mLeftAxisTransformer.yToPixel(Math.max(0f, e.getY())),
                        mLeftAxisTransformer.xToPixel(e.getX() + half),
                        mLeftAxisTransformer.yToPixel(Math.min(0f, e.getY())), mRenderPaint);
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        prepareValuePaint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        ValueFormatter formatter = mData.getValueFormatter();
        float gap = dp(3f);
        for (BarDataSet set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (BarEntry e : set.getEntries()) {
                String text = formatter.getFormattedValue(e.getY());
                if (text == null || text.isEmpty()) {
                    continue;
                }
                float top = mLeftAxisTransformer.yToPixel(Math.max(0f, e.getY()));
                float y = drawValueAboveBar ? top - gap : top + gap + textHeight(mTextPaint);
                canvas.drawText(text, mLeftAxisTransformer.xToPixel(e.getX()), y, mTextPaint);
            }
        }
    }
}
