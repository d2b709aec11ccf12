// Stand-in for MPAndroidChart's PieChart (library not served here): keeps its data and settings and
// draws plain slices in the data set's colours, the hole, entry labels, values and the centre text.
// A tap on a slice selects that slice's entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Lays the pie out in a square centred in the content area, shrunk when labels or values sit
 * outside. It paints the slices clockwise from the rotation angle, then the hole, the slice texts
 * and the centre text. Taps are mapped back to slices by the same running angle sums.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private float holeRadiusPercent = 50f;
    private int holeColor = Color.WHITE;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = dp(12f);
    private Typeface centerTextTypeface;
    private float rotationAngle = 270f;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = dp(13f);
    private Typeface entryLabelTypeface;
    private final RectF circleBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** When on, values are shown as their percentage of the sum of all slices. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    /** Hole radius in percent of the pie radius; 0 draws a full pie. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** Size in dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = dp(size);
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** Size in dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = dp(size);
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    private boolean hasOutsideText(PieDataSet set) {
        return set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                || set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
    }

    @Override
    protected void calculateOffsets() {
        float pad = dp(4f);
        mViewPortHandler.restrainViewPort(mExtraLeftOffset + pad, mExtraTopOffset + pad, mExtraRightOffset + pad,
                mExtraBottomOffset + pad + legendHeight());
        RectF content = mViewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f;
        if (hasOutsideText(mData.getDataSet())) {
            radius *= 0.75f;
        }
        circleBox.set(content.centerX() - radius, content.centerY() - radius, content.centerX() + radius, content.centerY() + radius);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float cx = circleBox.centerX();
        float cy = circleBox.centerY();
        float radius = circleBox.width() / 2f;
        if (sum > 0f) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            float angle = rotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f;
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawArc(circleBox, angle, sweep, true, mRenderPaint);
                angle += sweep;
            }
            // Gaps between slices are painted over in the hole colour here, rather than left empty
            // as in the library.
            if (set.getSliceSpace() > 0f && set.getEntryCount() > 1) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(dp(set.getSliceSpace()));
                mRenderPaint.setColor(holeColor);
                angle = rotationAngle;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    double rad = Math.toRadians(angle);
                    canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * radius, cy + (float) Math.sin(rad) * radius, mRenderPaint);
                    angle += Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f;
                }
                mRenderPaint.setStrokeWidth(1f);
            }
        }
        // No translucent ring is drawn around the hole, unlike the library's default transparent
        // circle.
        if (holeRadiusPercent > 0f) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, mRenderPaint);
        }
        if (sum > 0f) {
            drawSliceTexts(canvas, set, sum);
        }
        if (drawCenterText && centerText.length() > 0) {
            mTextPaint.setTextSize(centerTextSize);
            mTextPaint.setTypeface(centerTextTypeface);
            mTextPaint.setColor(centerTextColor);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // The centre text loses any spans and breaks only at newlines, whereas the library
            // lays it out with a StaticLayout that keeps styling and wraps to fit the hole.
            String[] lines = centerText.toString().split("\n");
            float lineHeight = textHeight(mTextPaint);
            float y = cy - lineHeight * (lines.length - 1) / 2f;
            for (String line : lines) {
                drawTextCentredVertically(canvas, line, cx, y, mTextPaint);
                y += lineHeight;
            }
        }
    }

    /** Entry labels and formatted values, inside the slices or just outside the pie. */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float sum) {
        float cx = circleBox.centerX();
        float cy = circleBox.centerY();
        float radius = circleBox.width() / 2f;
        float insideRadius = holeRadiusPercent > 0f ? radius * (1f + holeRadiusPercent / 100f) / 2f : radius * 0.65f;
        float outsideRadius = radius + dp(12f);
        ValueFormatter formatter = mData.getValueFormatter();
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float value = Math.abs(e.getValue());
            float sweep = value / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);

            String label = drawEntryLabels ? e.getLabel() : null;
            String valueText = set.isDrawValuesEnabled() ? formatter.getFormattedValue(usePercentValues ? value / sum * 100f : value) : null;
            boolean labelOutside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            boolean valueOutside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;

            if ((labelOutside && label != null) || (valueOutside && valueText != null)) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setColor(set.isUsingSliceColorAsValueLineColor() ? set.getColor(i) : Color.BLACK);
                // A single straight radial line is drawn here, where the library draws a two-part
                // value line with configurable lengths.
                canvas.drawLine(cx + cos * radius, cy + sin * radius, cx + cos * (outsideRadius - dp(2f)), cy + sin * (outsideRadius - dp(2f)), mRenderPaint);
            }
            float lineShift = 0f;
            if (label != null && !label.isEmpty()) {
                mTextPaint.setTextSize(entryLabelTextSize);
                mTextPaint.setTypeface(entryLabelTypeface);
                mTextPaint.setColor(entryLabelColor);
                float r = labelOutside ? outsideRadius : insideRadius;
                mTextPaint.setTextAlign(labelOutside ? (cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT) : Paint.Align.CENTER);
                drawTextCentredVertically(canvas, label, cx + cos * r, cy + sin * r, mTextPaint);
                // When label and value sit on the same side, the value goes below the label here,
                // whereas the library draws the value first and the label below it.
                if (labelOutside == valueOutside) {
                    lineShift = textHeight(mTextPaint);
                }
            }
            if (valueText != null && !valueText.isEmpty()) {
                mTextPaint.setTextSize(mData.getValueTextSize());
                mTextPaint.setTypeface(mData.getValueTypeface());
                mTextPaint.setColor(mData.getValueTextColor());
                float r = valueOutside ? outsideRadius : insideRadius;
                mTextPaint.setTextAlign(valueOutside ? (cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT) : Paint.Align.CENTER);
                drawTextCentredVertically(canvas, valueText, cx + cos * r, cy + sin * r + lineShift, mTextPaint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float dx = x - circleBox.centerX();
        float dy = y - circleBox.centerY();
        if (sum <= 0f || Math.hypot(dx, dy) > circleBox.width() / 2f) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromStart = ((angle - rotationAngle) % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f;
            if (fromStart < end) {
                return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            }
        }
        return null;
    }

    /** For a pie the highlight's x is the slice index. */
    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = mData.getDataSet();
        int index = (int) h.getX();
        return set != null && index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }
}
