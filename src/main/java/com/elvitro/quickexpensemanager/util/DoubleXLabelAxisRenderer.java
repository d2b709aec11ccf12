/*
 * Draws the chart's x-axis labels as the library's XAxisRenderer does, except that a second
 * formatter supplies the top row when labels go on both sides. renderAxisLabels picks the baseline
 * and anchor for the axis position. Single-sided positions use the inherited drawLabels with the
 * axis's own formatter. The two-sided case adds drawLabelsTop for the top row.
 */
package com.elvitro.quickexpensemanager.util;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class DoubleXLabelAxisRenderer extends XAxisRenderer {
    /**
     * Used only for the top row in the two-sided case. The bottom row and every single-sided case
     * keep the axis's own formatter.
     */
    private IAxisValueFormatter topValueFormatter;

    public DoubleXLabelAxisRenderer(
            ViewPortHandler viewPortHandler,
            XAxis xAxis,
            Transformer trans,
            IAxisValueFormatter topValueFormatter)
    {
        super(viewPortHandler, xAxis, trans);

        this.topValueFormatter = topValueFormatter;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        // When the axis or its labels are off, nothing is drawn and no pooled point is taken.
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
            return;

        float labelYOffset = mXAxis.getYOffset();

        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        // A pooled point shared by every branch and recycled once at the end, so each branch must
        // set both x and y before drawing.
        MPPointF pointF = MPPointF.getInstance(0,0);
        // An anchor y of 1.0 puts the bottom of the text on a baseline above the content area. An
        // anchor y of 0.0 puts the top of the text on a baseline below it.
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() - labelYOffset, pointF);

        } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() + labelYOffset + mXAxis.mLabelRotatedHeight, pointF);

        } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() + labelYOffset, pointF);

        } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() - labelYOffset - mXAxis.mLabelRotatedHeight, pointF);

        } else { // BOTH SIDED
            // Reached only for the two-sided position. The top row is drawn through
            // topValueFormatter first, then the bottom row through the inherited drawLabels.
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabelsTop(c, mViewPortHandler.contentTop() - labelYOffset, pointF);

            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() + labelYOffset, pointF);
        }

        MPPointF.recycleInstance(pointF);
    }

    private void drawLabelsTop(Canvas c, float y, MPPointF anchor) {
        final boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Holds interleaved x,y pairs in the layout pointValuesToPixel expects. Only the x slots
        // are filled and the y slots stay 0, because only the x pixel is read afterwards.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i+=2) {
            // only fill x values
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i/2];
            } else {
                positions[i] = mXAxis.mEntries[i/2];
            }
        }

        // Converts the entry values to screen pixels in place.
        mTrans.pointValuesToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];

            if (mViewPortHandler.isInBoundsX(x)) {
                // The label text comes from the uncentered entry value even when the position was
                // taken from the centered entries.
                String label = topValueFormatter.getFormattedValue(mXAxis.mEntries[i/2], mXAxis);

                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    // avoid clipping of the last
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        // The last label moves left by half its width only when it is wider than
                        // twice the right offset and would also run past the chart's right edge.
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth())
                            x -= width / 2;

                        // avoid clipping of the first
                    } else if (i == 0) {
                        // The first label always moves right by half its width, so a 40-pixel
                        // label moves 20 pixels.
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        x += width / 2;
                    }
                }

                // A label with a line break draws its first part at y and its second part two text
                // heights lower, with an empty line drawn between them. With text size 10 and y at
                // 20, the parts land at 20 and 40. Only the first two parts are drawn.
                if (label.contains("\n")) {
                    String[] components = label.split("\n");
                    this.drawLabel(c, components[0], x, y, anchor, 0);
                    this.drawLabel(c, "", x,y + mAxisLabelPaint.getTextSize(), anchor, 0);
                    this.drawLabel(c, components[1], x, y + mAxisLabelPaint.getTextSize() * 2, anchor, 0);
                }
                else
                    this.drawLabel(c, label, x, y, anchor, 0);
            }
        }
    }
}
