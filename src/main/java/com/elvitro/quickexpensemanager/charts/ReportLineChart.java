/*
 * Draws a list of label and amount points as one smoothed line on the LineChart found under
 * R.id.chartLayout in the given activity. The constructor only stores its arguments, and
 * displayChart does all the work. It turns each point's list index into the x coordinate
 * (getYValues) and each label into x-axis text (getXValues), then styles the legend and axes
 * through the two private helpers. A second row of x labels, drawn by DoubleXLabelAxisRenderer,
 * shows each point's amount with the currency symbol, looked up by the same index. displayChart
 * needs the chart view to already be in the activity's layout.
 */
package com.elvitro.quickexpensemanager.charts;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.elvitro.quickexpensemanager.AccountsAndCardsActivity;
import com.elvitro.quickexpensemanager.AnalyticsActivity;
import com.elvitro.quickexpensemanager.ReportsActivity;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.DoubleXLabelAxisRenderer;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.Point;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Establishes a line chart using the MP Android Chart library
 * and fills it with data, visual elements like axes, legend
 * and a filled area below the points.
 */

public class ReportLineChart {

    /**
     * Supplies the chart view and drawables, and its class decides in getXValues whether labels
     * are upper-cased.
     */
    private Activity activity;
    /**
     * Points in display order: list position i becomes x coordinate i, which lets both label
     * formatters index back into this list.
     */
    private List<Point<String, Float>> points;
    /**
     * When true, setLineChartAxis rotates the x labels by -45 degrees.
     */
    private boolean isCategory;

    public ReportLineChart(Activity activity, List<Point<String, Float>> points, boolean isCategory) {
        this.activity = activity;
        this.points = points;
        this.isCategory = isCategory;
    }

    /**
     * Builds the data set, attaches it, configures the axes and then shows a five-unit window. The
     * label names the data set in the legend, and the color is used for the line, the circles and
     * the choice of fill drawable.
     */
    public void displayChart(String label, int color) {

        LineChart lineChart = (LineChart) activity.findViewById(R.id.chartLayout);
        LineDataSet dataSet = new LineDataSet(getYValues(), label);
        dataSet.setColor(color);
        dataSet.setLineWidth(2f);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        LineData data = new LineData(dataSet);
        data.setValueTextSize(10f);
        dataSet.setCircleColor(color);

        // Fill below the points
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Drawable fills need API 18 or later, so older devices draw the line with no filled
            // area.
            dataSet.setDrawFilled(true);
            Drawable drawable;
            // Only a color equal to the parsed literal gets fade_red; every other color falls back
            // to fade_green.
            if(color == Color.parseColor("#dc143c")) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.fade_red);
            } else {
                drawable = ContextCompat.getDrawable(activity, R.drawable.fade_green);
            }
            dataSet.setFillDrawable(drawable);
        }

        dataSet.setCircleRadius(5f);

        dataSet.setDrawValues(false); // Hide the values on the points
        data.setValueTextColor(CustomTheme.getTextColor());
        // Zero formats to an empty string, and every other value uses the app-wide number format.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value){
                if(value == 0f){
                    return "";
                }
                return CustomNumberFormat.getNumberFormat().format(value);
            }
        });

        lineChart.setData(data);

        // Remove description
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        // Remove grid background
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);

        // Style legend
        setLegend(lineChart);

        // IndexAxisValueFormatter maps x value i to getXValues().get(i), which matches the entry x
        // coordinates made in getYValues.
        lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(getXValues()));

        setLineChartAxis(lineChart);

        // Position x axis labels on both sides
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);

        // Draws a second label row. Its formatter casts the x value to an int index into points,
        // so x = 2 prints the currency symbol followed by the formatted amount of points.get(2).
        lineChart.setXAxisRenderer(new DoubleXLabelAxisRenderer(lineChart.getViewPortHandler(),
                lineChart.getXAxis(),
                lineChart.getTransformer(YAxis.AxisDependency.LEFT),
                new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Show the actual value too below in the axis
                        NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();
                        float yValue = points.get((int) value).getYValue();
                        return AppCurrency.getCurrencySymbol() + numberFormat.format(yValue);
                    }
                }
        ));

        // LeftMostEntry is invisible in our graph, so set some offset
        lineChart.getXAxis().setAxisMinimum(-0.5f);
        // With more than five points, half an x unit is added after the last point, mirroring the
        // -0.5 start on the left.
        if (points.size() > 5) {
            lineChart.getXAxis().setSpaceMax(0.5f);
        }

        lineChart.setExtraBottomOffset(10f);
        // A granularity of 1 keeps labels one index apart, so each label lines up with exactly one
        // point.
        lineChart.getXAxis().setGranularity(1f);

        // Minimum and maximum visible range are both 5, so five x units fill the view and longer
        // lists scroll horizontally.
        lineChart.setVisibleXRange(5f, 5f);

        // Recomputes ranges after all the settings above, then redraws.
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    // Y values in graph
    private List<Entry> getYValues() {
        // Entry x is the list index, not the label: for three points the entries are (0, y0), (1,
        // y1) and (2, y2).
        List<Entry> yValues = new ArrayList<>();
        for(int i=0; i<points.size(); i++) {
            yValues.add(new Entry(i, points.get(i).getYValue()));
        }
        return yValues;
    }

    // X Values in Graph
    private List<String> getXValues() {
        // Labels are upper-cased with the app locale only for ReportsActivity, AnalyticsActivity
        // and AccountsAndCardsActivity; any other activity gets them unchanged. The output order
        // follows points, so index i stays aligned with entry x = i.
        List<String> xValues = new ArrayList<>();
        for(Point<String, Float> point : points) {
            if (activity instanceof ReportsActivity ||
                    activity instanceof AnalyticsActivity ||
                    activity instanceof AccountsAndCardsActivity) {
                xValues.add(point.getXValue().toUpperCase(LanguageUtil.getLocale(activity)));
            } else {
                xValues.add(point.getXValue());
            }
        }
        return xValues;
    }

    private void setLineChartAxis(LineChart lineChart) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(CustomTheme.getTextColor());
        xAxis.setDrawGridLines(false);
        // The label count equals the number of points, so every index can receive a label.
        xAxis.setLabelCount(points.size());

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(CustomTheme.getTextColor());
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        // The left axis starts at 0 with grid lines, and the right axis is disabled so only one
        // scale is shown.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawLimitLinesBehindData(true);

        lineChart.getAxisRight().setEnabled(false);

        // Rotate labels for categories
        if(isCategory) {
            xAxis.setLabelRotationAngle(-45f);
        }
    }

    /**
     * Applies small square legend forms and theme-colored text.
     */
    private void setLegend(LineChart lineChart) {
        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setTextColor(CustomTheme.getTextColor());
        legend.setXEntrySpace(4f);
    }

}
