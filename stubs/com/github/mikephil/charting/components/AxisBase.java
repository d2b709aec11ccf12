// Stand-in for MPAndroidChart's AxisBase (library not served here): axis settings, its range and
// the values where labels go (mEntries), which the chart computes before drawing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    public float[] mEntries = new float[0];
    public float[] mCenteredEntries = new float[0];
    public int mEntryCount;

    private IAxisValueFormatter formatter;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private boolean centerAxisLabels;
    private boolean drawLimitLinesBehindData;
    private int labelCount = 6;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum;
    private float spaceMax;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        if (formatter == null) {
            // With no formatter set, the library formats labels with a number of decimals worked
            // out from the axis entries, but this stub builds a new formatter on each call that
            // writes whole values without decimals and all others with one decimal.
            return (value, axis) -> value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
        }
        return formatter;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels && mEntryCount > 0;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        drawLimitLinesBehindData = enabled;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return drawLimitLinesBehindData;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public float getAxisRange() {
        return axisMaximum - axisMinimum;
    }

    public void setSpaceMax(float space) {
        spaceMax = space;
    }

    /** Sets the range from the data unless a fixed minimum or maximum was given. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? axisMinimum : dataMin;
        float max = customMaximum ? axisMaximum : dataMax + spaceMax + extraSpaceTop(dataMin, dataMax);
        // The library widens an empty range by one on both ends, but this stub moves only the end
        // that is not fixed: data 3..3 gives 2..3 here, or 3..4 when the minimum is fixed.
        if (max <= min) {
            if (customMinimum) {
                max = min + 1f;
            } else {
                min = max - 1f;
            }
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    protected float extraSpaceTop(float dataMin, float dataMax) {
        return 0f;
    }

    /** Fills mEntries with evenly spaced, rounded values inside the range, about labelCount of them. */
    public void computeEntries() {
        float range = axisMaximum - axisMinimum;
        float interval = range / labelCount;
        interval = roundToNiceNumber(interval);
        if (granularityEnabled) {
            interval = Math.max(granularity, Math.round(interval / granularity) * granularity);
        }
        if (interval <= 0f || Float.isNaN(interval) || Float.isInfinite(interval)) {
            interval = 1f;
        }
        double first = Math.ceil(axisMinimum / interval - 1e-4) * interval;
        int count = 0;
        for (double v = first; v <= axisMaximum + interval * 1e-4 && count < 100; v += interval) {
            count++;
        }
        mEntries = new float[count];
        mCenteredEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mEntries[i] = (float) (first + i * interval);
            mCenteredEntries[i] = mEntries[i] + interval / 2f;
        }
        mEntryCount = count;
    }

    private static float roundToNiceNumber(float value) {
        if (value <= 0f) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(value)));
        double fraction = value / magnitude;
        // the nearest of 1, 2, 5 and 10 times the magnitude
        double nice = fraction < 1.5 ? 1 : fraction < 3.5 ? 2 : fraction < 7.5 ? 5 : 10;
        return (float) (nice * magnitude);
    }
}
