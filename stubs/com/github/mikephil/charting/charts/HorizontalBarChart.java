// Stand-in for MPAndroidChart's HorizontalBarChart (library not served here): the bar chart turned
// sideways: x runs upwards along the left edge (first entry at the bottom) and bars grow to the right.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Lays out and paints a sideways bar chart from the base class's axes and data. Offsets reserve
 * room for category labels at the left and value labels at the bottom. Then the grid, bars,
 * values, axis line and labels are painted in that order.
 */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float xValueToPixel(float x) {
        float range = mXAxis.getAxisRange() == 0f ? 1f : mXAxis.getAxisRange();
        return mViewPortHandler.contentBottom() - (x - mXAxis.getAxisMinimum()) / range * mViewPortHandler.contentHeight();
    }

    private float yValueToPixel(float y) {
        float range = mAxisLeft.getAxisRange() == 0f ? 1f : mAxisLeft.getAxisRange();
        return mViewPortHandler.contentLeft() + (y - mAxisLeft.getAxisMinimum()) / range * mViewPortHandler.contentWidth();
    }

    @Override
    protected void calculateOffsets() {
        calculateAxes();
        float pad = dp(4f);
        float left = mExtraLeftOffset + pad;
        float bottom = mExtraBottomOffset + pad + legendHeight();
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            left += maxLabelWidth(mXAxis) + mXAxis.getXOffset();
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(mAxisLeft.getTextSize());
            bottom += textHeight(mTextPaint) + mAxisLeft.getYOffset();
        }
        mViewPortHandler.restrainViewPort(left, mExtraTopOffset + pad, mExtraRightOffset + pad, bottom);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(1f);
        mRenderPaint.setColor(Color.LTGRAY);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            for (int i = 0; i < mAxisLeft.mEntryCount; i++) {
                float x = yValueToPixel(mAxisLeft.mEntries[i]);
                canvas.drawLine(x, content.top, x, content.bottom, mRenderPaint);
            }
        }

        drawData(canvas);
        drawValues(canvas);

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, mRenderPaint);
        }

        // x labels to the left of the bars
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(mXAxis.getTextSize());
            mTextPaint.setTypeface(mXAxis.getTypeface());
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            boolean centered = mXAxis.isCenterAxisLabelsEnabled();
            for (int i = 0; i < mXAxis.mEntryCount; i++) {
                float y = xValueToPixel(centered ? mXAxis.mCenteredEntries[i] : mXAxis.mEntries[i]);
                if (y < content.top - 1f || y > content.bottom + 1f) {
                    continue;
                }
                String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i], mXAxis);
                if (label != null && !label.isEmpty()) {
                    drawTextCentredVertically(canvas, label, content.left - mXAxis.getXOffset(), y, mTextPaint);
                }
            }
        }

        // value axis labels below the bars
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(mAxisLeft.getTextSize());
            mTextPaint.setTypeface(mAxisLeft.getTypeface());
            mTextPaint.setColor(mAxisLeft.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float y = content.bottom + mAxisLeft.getYOffset() - mTextPaint.getFontMetrics().ascent;
            for (int i = 0; i < mAxisLeft.mEntryCount; i++) {
                String label = mAxisLeft.getValueFormatter().getFormattedValue(mAxisLeft.mEntries[i], mAxisLeft);
                canvas.drawText(label, yValueToPixel(mAxisLeft.mEntries[i]), y, mTextPaint);
            }
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        float halfWidth = mData.getBarWidth() / 2f;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(yValueToPixel(Math.min(0f, e.getY())), xValueToPixel(e.getX() + halfWidth),
                        yValueToPixel(Math.max(0f, e.getY())), xValueToPixel(e.getX() - halfWidth), mRenderPaint);
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        prepareValuePaint();
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        ValueFormatter formatter = mData.getValueFormatter();
        for (BarDataSet set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (BarEntry e : set.getEntries()) {
                String text = formatter.getFormattedValue(e.getY());
                if (text != null && !text.isEmpty()) {
                    // A negative entry's value starts to the right of the zero line, where the
                    // library places it to the left of the bar's end.
                    drawTextCentredVertically(canvas, text, yValueToPixel(Math.max(0f, e.getY())) + dp(4f), xValueToPixel(e.getX()), mTextPaint);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float height = mViewPortHandler.contentHeight();
        float fraction = height == 0f ? 0f : (mViewPortHandler.contentBottom() - y) / height;
        return nearestEntry(mXAxis.getAxisMinimum() + fraction * mXAxis.getAxisRange());
    }
}
