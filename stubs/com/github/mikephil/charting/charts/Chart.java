// Stand-in for MPAndroidChart's Chart (library not served here): the base View of the charts. It
// keeps the data, settings, legend and listener, lets the subclass draw the data plainly, and turns
// a tap (ACTION_UP) into OnChartValueSelectedListener.onValueSelected for the entry under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    protected OnChartValueSelectedListener mSelectionListener;
    protected boolean mHighlightPerTapEnabled = true;
    protected Highlight[] mIndicesToHighlight;
    protected float mExtraLeftOffset;
    protected float mExtraTopOffset;
    protected float mExtraRightOffset;
    protected float mExtraBottomOffset;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int animationMillisX;
    private int animationMillisY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Recomputes the legend entries from the data and redraws. */
    public void notifyDataSetChanged() {
        computeLegend();
        invalidate();
    }

    public void setDescription(Description description) {
        mDescription = description;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    /** Null clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        // Only stored: no highlight is drawn in this stub, unlike MPAndroidChart, which marks the
        // highlighted values on the chart.
        mIndicesToHighlight = highlights;
        invalidate();
    }

    /** Extra free space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = Utils.convertDpToPixel(left);
        mExtraTopOffset = Utils.convertDpToPixel(top);
        mExtraRightOffset = Utils.convertDpToPixel(right);
        mExtraBottomOffset = Utils.convertDpToPixel(bottom);
    }

    public void setExtraTopOffset(float dp) {
        mExtraTopOffset = Utils.convertDpToPixel(dp);
    }

    public void setExtraRightOffset(float dp) {
        mExtraRightOffset = Utils.convertDpToPixel(dp);
    }

    public void setExtraBottomOffset(float dp) {
        mExtraBottomOffset = Utils.convertDpToPixel(dp);
    }

    /** Only remembered: this chart draws its final state at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animationMillisX = durationMillisX;
        animationMillisY = durationMillisY;
        invalidate();
    }

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    /** Sets the content rectangle (and whatever the subclass needs) for the current size. */
    protected abstract void calculateOffsets();

    protected abstract void drawChart(Canvas canvas);

    /** The entry under a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected Entry getEntryForHighlight(Highlight h) {
        if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        for (Entry e : mData.getDataSetByIndex(h.getDataSetIndex()).getEntries()) {
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }

    protected void computeLegend() {
        List<LegendEntry> entries = new ArrayList<>();
        if (mData != null) {
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                if (set instanceof PieDataSet) {
                    // one entry per slice, then one (drawn as nothing) for the set's own label
                    PieDataSet pie = (PieDataSet) set;
                    for (int i = 0; i < pie.getEntryCount(); i++) {
                        entries.add(new LegendEntry(pie.getEntryForIndex(i).getLabel(), Legend.LegendForm.DEFAULT, pie.getColor(i)));
                    }
                    if (pie.getLabel() != null) {
                        entries.add(new LegendEntry(pie.getLabel(), Legend.LegendForm.NONE, Color.TRANSPARENT));
                    }
                } else {
                    entries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.DEFAULT, set.getColor(0)));
                }
            }
        }
        mLegend.setEntries(entries);
    }

    protected static float dp(float dp) {
        return Utils.convertDpToPixel(dp);
    }

    protected static float textHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /** Draws text so that its vertical middle sits on centerY. */
    protected static void drawTextCentredVertically(Canvas canvas, String text, float x, float centerY, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, x, centerY - (metrics.ascent + metrics.descent) / 2f, paint);
    }

    private boolean hasVisibleLegend() {
        if (!mLegend.isEnabled()) {
            return false;
        }
        for (LegendEntry entry : mLegend.getEntries()) {
            if (entry.form != Legend.LegendForm.NONE && entry.label != null && !entry.label.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Room the legend takes at the bottom of the chart. */
    protected float legendHeight() {
        if (!hasVisibleLegend()) {
            return 0f;
        }
        mTextPaint.setTextSize(mLegend.getTextSize());
        return Math.max(textHeight(mTextPaint), mLegend.getFormSize()) + 2 * mLegend.getYOffset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no size constraint the chart falls back to 200 dp; MPAndroidChart's Chart uses 50
        // dp there.
        int size = (int) dp(200f);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        if (!hasData()) {
            mTextPaint.setColor(Color.GRAY);
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTypeface(null);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            drawTextCentredVertically(canvas, "No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        calculateOffsets();
        drawChart(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    private void drawLegend(Canvas canvas) {
        if (!hasVisibleLegend()) {
            return;
        }
        mTextPaint.setTextSize(mLegend.getTextSize());
        mTextPaint.setTypeface(mLegend.getTypeface());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = mLegend.getFormSize();
        float centerY = getHeight() - legendHeight() / 2f;
        float x = mLegend.getXOffset();
        // Entries form a single unwrapped row from the left edge at the bottom, while
        // MPAndroidChart places the legend by its alignment and orientation settings and can wrap
        // it.
        for (LegendEntry entry : mLegend.getEntries()) {
            if (entry.form == Legend.LegendForm.NONE || entry.label == null || entry.label.isEmpty()) {
                continue;
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(entry.formColor);
            Legend.LegendForm form = entry.form == Legend.LegendForm.DEFAULT ? mLegend.getForm() : entry.form;
            if (form == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, mRenderPaint);
            } else if (form == Legend.LegendForm.LINE) {
                canvas.drawRect(x, centerY - dp(1f), x + formSize, centerY + dp(1f), mRenderPaint);
            } else {
                canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mRenderPaint);
            }
            x += formSize + dp(3f);
            mTextPaint.setColor(mLegend.getTextColor());
            drawTextCentredVertically(canvas, entry.label, x, centerY, mTextPaint);
            x += mTextPaint.measureText(entry.label) + mLegend.getXEntrySpace();
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || !mDescription.isEnabled() || mDescription.getText() == null || mDescription.getText().isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(mDescription.getTextSize());
        mTextPaint.setTypeface(mDescription.getTypeface());
        mTextPaint.setColor(mDescription.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), getWidth() - mDescription.getXOffset(), getHeight() - mDescription.getYOffset(), mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Only a finished tap is handled: there is no drag, scroll or zoom, and the event is
        // always consumed.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled && hasData()) {
            mViewPortHandler.setChartDimens(getWidth(), getHeight());
            calculateOffsets();
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Entry e = h == null ? null : getEntryForHighlight(h);
            if (e == null) {
                mIndicesToHighlight = null;
                if (mSelectionListener != null) {
                    mSelectionListener.onNothingSelected();
                }
            } else {
                // Tapping an entry that is already highlighted selects it again, whereas
                // MPAndroidChart clears the highlight on a second tap of the same value and
                // reports nothing selected.
                mIndicesToHighlight = new Highlight[]{h};
                if (mSelectionListener != null) {
                    mSelectionListener.onValueSelected(e, h);
                }
            }
            invalidate();
        }
        return true;
    }
}
