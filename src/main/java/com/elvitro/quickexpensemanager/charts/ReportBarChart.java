/*
 * Draws a list of label/value points as a one-series horizontal bar chart in the activity's
 * barChartLayout view. The constructor stores the activity and points. displayChart builds one bar
 * per point at its list index and labels those indexes through getXValues. It then styles the
 * chart with setBarChartAxis and setLegend and redraws it. List order sets bar order, and the
 * view's minimum height grows with the number of points.
 */
package com.elvitro.quickexpensemanager.charts;

import android.app.Activity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.elvitro.quickexpensemanager.AccountsAndCardsActivity;
import com.elvitro.quickexpensemanager.AnalyticsActivity;
import com.elvitro.quickexpensemanager.ReportsActivity;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.Point;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ReportBarChart {

    private List<Point<String, Float>> points;
    private Activity activity;

    public ReportBarChart(Activity activity, List<Point<String, Float>> points) {
        this.activity = activity;
        this.points = points;
    }

    /**
     * type becomes the data set's label, which the legend shows; color is applied to every bar in
     * the single data set.
     */
    public void displayChart(String type, int color) {

        HorizontalBarChart barChart = activity.findViewById(R.id.barChartLayout);


        List<BarEntry> yEntries = getYValues();
        BarDataSet barDataSet = new BarDataSet(yEntries, type);
        barDataSet.setColor(color);
        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(10);

        // IndexAxisValueFormatter shows, at integer x position i, the label at index i. Labels
        // match bars only because getXValues and getYValues both walk points in the same order.
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(getXValues()));

        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Zero bars get an empty label so they show no amount. Any other value is prefixed
                // with the app currency symbol, e.g. 12.5 becomes the symbol followed by 12.5 in
                // the app's number format.
                if(value == 0) return "";
                final NumberFormat df = CustomNumberFormat.getNumberFormat();
                return AppCurrency.getCurrencySymbol() + df.format(value);
            }
        });
        barData.setValueTextColor(CustomTheme.getTextColor());

        barData.setBarWidth(0.65f);
        barChart.setData(barData);
        setBarChartAxis(barChart);

        /*customize bar chart*/
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);

        // Height scales with the row count: 5 points give 5 * 70 + 200 = 550 as the minimum
        // height.
        barChart.setMinimumHeight(points.size() * 70 + 200);

        setLegend(barChart);

        barChart.setFitBars(true);

		/*centre the labels*/
        barChart.getXAxis().setGranularity(1f);
        // Half a bar width of margin on each side keeps the end bars inside the axis. With width
        // 0.65 and 4 points, bars centred on 0..3 get an axis from -0.325 to 3.675.
        barChart.getXAxis().setAxisMinimum( -barData.getBarWidth() / 2f);
        barChart.getXAxis().setAxisMaximum(points.size() - barData.getBarWidth() / 2f);

        barChart.setExtraRightOffset(40);
        barChart.setExtraBottomOffset(10);
        // Notifying before invalidating makes the chart recompute its bounds from the new data
        // before the redraw.
        barChart.notifyDataSetChanged();
        barChart.invalidate();


    }

    /**
     * @return bar entries indexed by position of the point
     */
    private List<BarEntry> getYValues() {

        List<BarEntry> characterEntries = new ArrayList<>();

        int mInd = 0;
        for( mInd = 0; mInd < points.size(); mInd++ ) {
            // The x value is the list index, not anything taken from the label, so the bar
            // positions are always 0, 1, 2 and so on.
            characterEntries.add( new BarEntry( mInd, points.get(mInd).getYValue() ) );
        }

        return characterEntries;
    }

    private List<String> getXValues() {
        List<String> months = new ArrayList<>();
        for (Point<String, Float> point : points) {
            // Labels are upper-cased with the app's locale only when the host is one of these
            // three activities; any other host shows the labels unchanged.
            if(activity instanceof ReportsActivity || activity instanceof AnalyticsActivity || activity instanceof AccountsAndCardsActivity) {
                months.add(point.getXValue().toUpperCase( LanguageUtil.getLocale( activity )));
            } else {
                months.add(point.getXValue());
            }
        }
        return months;
    }

    private void setBarChartAxis(HorizontalBarChart chart) {


        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(CustomTheme.getTextColor());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setCenterAxisLabels(false);
        // One label per point; together with granularity 1 set in displayChart, no label is drawn
        // at a fractional position.
        xAxis.setLabelCount(points.size());

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setTextColor(CustomTheme.getTextColor());
        yAxis.setEnabled(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(true);
        // The value axis starts at zero, so bar lengths are measured from zero.
        yAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
        yAxis.setDrawLimitLinesBehindData(true);

        chart.getAxisRight().setEnabled(false);


    }

    /**
     * set legend for the bar chart
     *
     * @param chart
     */
    private void setLegend(BarChart chart) {

        Legend legend = chart.getLegend();

        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setTextColor(CustomTheme.getTextColor());

        legend.setXEntrySpace(4f);
    }
}
