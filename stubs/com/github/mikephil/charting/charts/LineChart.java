// Stand-in for MPAndroidChart's LineChart (library not served here): draws each data set as a line
// through its entries in the set's colour, with circles, the fill below and the formatted values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Builds one path per data set from its entries, optionally fills below it, strokes it and dots
 * every entry, then draws values above the dots.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        for (LineDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            float firstX = 0f;
            float prevX = 0f;
            float prevY = 0f;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = mLeftAxisTransformer.xToPixel(e.getX());
                float y = mLeftAxisTransformer.yToPixel(e.getY());
                if (i == 0) {
                    line.moveTo(x, y);
                    firstX = x;
                } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                    line.lineTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    line.lineTo(x, prevY);
                    line.lineTo(x, y);
                } else {
                    float midX = (prevX + x) / 2f;
                    line.cubicTo(midX, prevY, midX, y, x, y);
                }
                prevX = x;
                prevY = y;
            }

            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(prevX, content.bottom);
                fill.lineTo(firstX, content.bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    // The library fills with the set's own fill colour and fill alpha, not with
                    // the line colour as here.
                    mRenderPaint.setColor((set.getColor(0) & 0x00FFFFFF) | 0x55000000);
                    canvas.drawPath(fill, mRenderPaint);
                }
            }

            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            mRenderPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mRenderPaint);

            // Circles are drawn even when the set turns them off, and they are solid, without the
            // library's hole.
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getCircleColor());
            for (Entry e : set.getEntries()) {
                canvas.drawCircle(mLeftAxisTransformer.xToPixel(e.getX()), mLeftAxisTransformer.yToPixel(e.getY()),
                        dp(set.getCircleRadius()), mRenderPaint);
            }
        }
        mRenderPaint.setStrokeWidth(1f);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        prepareValuePaint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        ValueFormatter formatter = mData.getValueFormatter();
        for (LineDataSet set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            float lift = dp(set.getCircleRadius()) + dp(3f);
            for (Entry e : set.getEntries()) {
                String text = formatter.getFormattedValue(e.getY());
                if (text != null && !text.isEmpty()) {
                    canvas.drawText(text, mLeftAxisTransformer.xToPixel(e.getX()), mLeftAxisTransformer.yToPixel(e.getY()) - lift, mTextPaint);
                }
            }
        }
    }
}
