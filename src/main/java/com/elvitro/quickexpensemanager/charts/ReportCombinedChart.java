/*
 * Merges two label/value series into one shared set of x positions and draws them twice: as
 * grouped horizontal bars in barChartLayout and as two filled bezier lines in chartLayout.
 * displayChart runs preProcess first, which fills xValues and the four entry lists. The property
 * and axis helpers then read those shared fields. setIsCategory and setIsOrderByMonth take effect
 * only if called before displayChart, because they steer label rotation and the order of the
 * merge. Where a label exists in only one series, the other series gets a zero at that position.
 */
package com.elvitro.quickexpensemanager.charts;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.elvitro.quickexpensemanager.AccountsAndCardsActivity;
import com.elvitro.quickexpensemanager.AnalyticsActivity;
import com.elvitro.quickexpensemanager.QEMUtility;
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

public class ReportCombinedChart {

    private boolean isCategory;
    private boolean isOrderByMonth;
    private Activity activity;
    private List<Point<String, Float>> pointsFirstSet;
    private List<Point<String, Float>> pointsSecondSet;
    /**
     * Merged labels, one per x position. They are rebuilt by each preProcess and read by the axis
     * formatters, label counts, bar height and axis maximum.
     */
    private List<String> xValues;
    /**
     * Line entries for each series, each always as long as xValues. The line chart's second label
     * formatter indexes them by x position.
     */
    private List<Entry> yEntriesFirst;
    private List<Entry> yEntriesSecond;
    /**
     * Bar counterparts of the line entries, with the same positions and values, including the zero
     * fillers.
     */
    private List<BarEntry> yBarEntriesFirst;
    private List<BarEntry> yBarEntriesSecond;


    public ReportCombinedChart(Activity activity, List<Point<String, Float>> firstSet, List<Point<String, Float>> secondSet) {
        this.activity = activity;
        this.pointsFirstSet = firstSet;
        this.pointsSecondSet = secondSet;
    }


    /**
     * When true, the line chart's x labels are rotated by -45 degrees.
     */
    public void setIsCategory(boolean isCategory) {
        this.isCategory = isCategory;
    }

    /**
     * When true, labels that are not integers are ordered by the month sequence read from the
     * database instead of alphabetically.
     */
    public void setIsOrderByMonth(boolean isOrderByMonth) {
        this.isOrderByMonth = isOrderByMonth;
    }


    public void displayChart(String firstType, String secondType, int color1, int color2) {
        HorizontalBarChart barChart = activity.findViewById(R.id.barChartLayout);
        LineChart lineChart = activity.findViewById(R.id.chartLayout);
        // Must come first: every data set below is built from the lists it fills, and the axis
        // setup needs xValues.
        preProcess();

        BarDataSet dataSet1 = new BarDataSet(yBarEntriesFirst, firstType);
        dataSet1.setColor(color1);

        BarDataSet dataSet2 = new BarDataSet(yBarEntriesSecond, secondType);
        dataSet2.setColor(color2);
        BarData barData = new BarData(dataSet1, dataSet2);
        barData.setValueTextSize(10);

        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Zero entries, including the fillers preProcess adds for labels missing from one
                // series, get no value label; other values get the currency symbol and the app's
                // number format.
                if (value == 0) return "";
                final NumberFormat df = CustomNumberFormat.getNumberFormat();
                return AppCurrency.getCurrencySymbol() + df.format(value);
            }
        });
        barData.setValueTextColor(CustomTheme.getTextColor());


        // With two sets, groupBars uses a group space of 0.20 and a bar space of 0.04. (0.36 +
        // 0.04) * 2 + 0.20 = 1.0, so each group fills exactly one x unit. Changing any of these
        // three numbers breaks that fit with the axis range of 0 to xValues.size().
        barData.setBarWidth(0.36f);

        barChart.setData(barData);
        setBarChartProperties(barChart);

        // line chart
        LineDataSet dataSetF = new LineDataSet(yEntriesFirst, firstType);
        dataSetF.setColor(color1);
        dataSetF.setLineWidth(2f);
        dataSetF.setDrawValues(false);
        dataSetF.setCircleColor(color1);
        dataSetF.setCircleRadius(5f);

        LineData lineData = new LineData(dataSetF);


        LineDataSet dataSetS = new LineDataSet(yEntriesSecond, secondType);
        dataSetS.setDrawValues(false);
        dataSetS.setCircleColor(color2);
        dataSetS.setCircleRadius(5f);
        dataSetS.setColor(color2);
        dataSetS.setLineWidth(2f);
        lineData.addDataSet(dataSetS);

        dataSetF.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSetS.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        // Fill drawables are set only on API level 18 and above; on older devices the lines are
        // drawn without a fill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dataSetF.setDrawFilled(true);
            // A series drawn in exactly Color.RED gets the red fade; any other colour gets the
            // green fade.
            dataSetF.setFillDrawable(color1 == Color.RED ?
                    ContextCompat.getDrawable(activity, R.drawable.fade_red) :
                    ContextCompat.getDrawable(activity, R.drawable.fade_green));

            dataSetS.setDrawFilled(true);
            dataSetS.setFillDrawable(color2 == Color.RED ?
                    ContextCompat.getDrawable(activity, R.drawable.fade_red) :
                    ContextCompat.getDrawable(activity, R.drawable.fade_green));
        }
        lineData.setValueTextColor(CustomTheme.getTextColor());
        lineData.setValueTextSize(10);

        lineData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0) return "";
                final NumberFormat df = CustomNumberFormat.getNumberFormat();
                return AppCurrency.getCurrencySymbol() + df.format(value);
            }
        });
        lineChart.setData(lineData);

        setLineChartProperties(lineChart);


    }

    private void setBarChartAxis(HorizontalBarChart chart) {

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Centred labels put each label in the middle of its bar group rather than at the group's
        // left edge.
        xAxis.setCenterAxisLabels(true);
        xAxis.setLabelCount(xValues.size());
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setEnabled(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(true);
        yAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
        yAxis.setDrawLimitLinesBehindData(true);
        chart.getAxisRight().setEnabled(false);

    }

    /**
     * set the legend for the bar chart
     *
     * @param chart
     */
    private void setLegend(HorizontalBarChart chart) {

        Legend legend = chart.getLegend();

        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setTextColor(CustomTheme.getTextColor());

        legend.setXEntrySpace(4f);
    }

    /**
     * set legend for line chart
     * @param chart
     */
    private void setLegendLineChart(LineChart chart) {
        Legend legend = chart.getLegend();

        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setTextColor(CustomTheme.getTextColor());

        legend.setXEntrySpace(4f);

    }

    private void setLineChartAxis(LineChart chart) {

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(CustomTheme.getTextColor());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(xValues.size());
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setTextColor(CustomTheme.getTextColor());
        yAxis.setEnabled(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(true);
        yAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
        yAxis.setDrawLimitLinesBehindData(true);
        chart.getAxisRight().setEnabled(false);

        // Rotation applies only in category mode; month and number labels stay horizontal.
        if (isCategory) {
            xAxis.setLabelRotationAngle(-45f);
        }

    }

    /**
     * Merges the two series with two pointers, in the order given by compare, and assumes each
     * list is already sorted that way. Example with numeric labels: first [1:10, 3:5] and second
     * [2:4, 3:7] give position 0 "1" (10, 0), position 1 "2" (0, 4) and position 2 "3" (5, 7).
     * Each branch appends to all five lists, so they keep equal lengths.
     */
    private void preProcess() {
        xValues = new ArrayList<>();
        yEntriesFirst = new ArrayList<>();
        yEntriesSecond = new ArrayList<>();
        yBarEntriesFirst = new ArrayList<>();
        yBarEntriesSecond = new ArrayList<>();

        // pos is the merged x position; it advances once per appended label in every branch.
        int firstIndex = 0, secondIndex = 0, pos = 0;
        while (firstIndex < pointsFirstSet.size() && secondIndex < pointsSecondSet.size()) {
            // A negative result means the first series' label comes earlier, so that label is
            // emitted with a zero for the second series.
            if (compare(firstIndex, secondIndex) < 0) {
                //x value doesn't exist in the second set so x != y
                if(activity instanceof ReportsActivity || activity instanceof AnalyticsActivity || activity instanceof AccountsAndCardsActivity) {
                    xValues.add(pointsFirstSet.get(firstIndex).getXValue().toUpperCase( LanguageUtil.getLocale( activity )));
                } else {
                    xValues.add(pointsFirstSet.get(firstIndex).getXValue());
                }
                yBarEntriesFirst.add(new BarEntry(pos, pointsFirstSet.get(firstIndex).getYValue()));
                yBarEntriesSecond.add(new BarEntry(pos, 0));
                yEntriesFirst.add(new Entry(pos, pointsFirstSet.get(firstIndex).getYValue()));
                yEntriesSecond.add(new Entry(pos, 0));
                firstIndex++;
            } else if (compare(firstIndex, secondIndex) > 0) {
                //x value doesn't exist in the first set
                if(activity instanceof ReportsActivity || activity instanceof AnalyticsActivity || activity instanceof AccountsAndCardsActivity) {
                    xValues.add(pointsSecondSet.get(secondIndex).getXValue().toUpperCase( LanguageUtil.getLocale( activity )));
                } else {
                    xValues.add(pointsSecondSet.get(secondIndex).getXValue());
                }
                yBarEntriesSecond.add(new BarEntry(pos, pointsSecondSet.get(secondIndex).getYValue()));
                yBarEntriesFirst.add(new BarEntry(pos, 0));
                yEntriesSecond.add(new Entry(pos, pointsSecondSet.get(secondIndex).getYValue()));
                yEntriesFirst.add(new Entry(pos, 0));
                secondIndex++;

            } else {
                //x == y
                if(activity instanceof ReportsActivity || activity instanceof AnalyticsActivity || activity instanceof AccountsAndCardsActivity) {
                    xValues.add(pointsFirstSet.get(firstIndex).getXValue().toUpperCase( LanguageUtil.getLocale( activity )));
                } else {
                    xValues.add(pointsFirstSet.get(firstIndex).getXValue());
                }
                yBarEntriesFirst.add(new BarEntry(pos, pointsFirstSet.get(firstIndex).getYValue()));
                yBarEntriesSecond.add(new BarEntry(pos, pointsSecondSet.get(secondIndex).getYValue()));
                yEntriesFirst.add(new Entry(pos, pointsFirstSet.get(firstIndex).getYValue()));
                yEntriesSecond.add(new Entry(pos, pointsSecondSet.get(secondIndex).getYValue()));
                firstIndex++;
                secondIndex++;
            }
            pos++;
        }
        // At most one of the two tail loops does anything, because the merge loop ends when either
        // list runs out. The leftover points get a zero for the other series.
        while (firstIndex < pointsFirstSet.size()) {
            if(activity instanceof ReportsActivity || activity instanceof AnalyticsActivity || activity instanceof AccountsAndCardsActivity) {
                xValues.add(pointsFirstSet.get(firstIndex).getXValue().toUpperCase( LanguageUtil.getLocale( activity )));
            } else {
                xValues.add(pointsFirstSet.get(firstIndex).getXValue());
            }
            yBarEntriesFirst.add(new BarEntry(pos, pointsFirstSet.get(firstIndex).getYValue()));
            yBarEntriesSecond.add(new BarEntry(pos, 0));
            yEntriesFirst.add(new Entry(pos, pointsFirstSet.get(firstIndex).getYValue()));
            yEntriesSecond.add(new Entry(pos, 0));
            firstIndex++;
            pos++;
        }

        while (secondIndex < pointsSecondSet.size()) {
            if(activity instanceof ReportsActivity || activity instanceof AnalyticsActivity || activity instanceof AccountsAndCardsActivity) {
                xValues.add(pointsSecondSet.get(secondIndex).getXValue().toUpperCase( LanguageUtil.getLocale( activity )));
            } else {
                xValues.add(pointsSecondSet.get(secondIndex).getXValue());
            }
            yBarEntriesSecond.add(new BarEntry(pos, pointsSecondSet.get(secondIndex).getYValue()));
            yBarEntriesFirst.add(new BarEntry(pos, 0));
            yEntriesSecond.add(new Entry(pos, pointsSecondSet.get(secondIndex).getYValue()));
            yEntriesFirst.add(new Entry(pos, 0));
            secondIndex++;
            pos++;
        }

    }

    /**
     * Tries an integer comparison first, so "9" sorts before "10", which a string comparison would
     * reverse. If either label fails to parse, the exception sends control to the month-sequence
     * lookup or to String.compareTo.
     */
    private int compare(int firstIndex, int secondIndex) {
        try {
            int val1 = Integer.parseInt(pointsFirstSet.get(firstIndex).getXValue());
            int val2 = Integer.parseInt(pointsSecondSet.get(secondIndex).getXValue());
            return val1 - val2;
        } catch (Exception e) {
            if (isOrderByMonth) {
                // Each label is looked up in the month-to-sequence map from the database, and the
                // two sequence numbers are subtracted; the sign gives the order.
                return QEMUtility.getMonthToSequenceMappingFromDb( activity ).get(pointsFirstSet.get(firstIndex).getXValue())
                        - QEMUtility.getMonthToSequenceMappingFromDb( activity ).get(pointsSecondSet.get(secondIndex).getXValue());
            } else {
                return pointsFirstSet.get(firstIndex).getXValue().compareTo(pointsSecondSet.get(secondIndex).getXValue());
            }
        }
    }


    private void setBarChartProperties(HorizontalBarChart barChart) {
        // Each merged label adds 100 to the minimum height: 4 labels give 600.
        barChart.setMinimumHeight(xValues.size() * 100 + 200);
        setBarChartAxis(barChart);

        // groupBars starts at x 0 and places the two bars of each position side by side. It has to
        // follow setData, because it moves the entries already in the chart.
        barChart.groupBars(0f, 0.20f, 0.04f);

        barChart.setFitBars(true);

        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xValues));
        // Granularity 1 keeps the axis from labelling fractional positions, which would repeat the
        // same index label.
        barChart.getXAxis().setGranularity(1f); // to avoid graph
        // showing same
        barChart.setExtraRightOffset(40);
        barChart.setExtraBottomOffset(10);
        barChart.getXAxis().setTextColor(CustomTheme.getTextColor());
        barChart.getAxisLeft().setTextColor(CustomTheme.getTextColor());
        // The axis runs from 0 to the label count, so each group of width 1 has its own slot: 3
        // labels give an axis from 0 to 3.
        barChart.getXAxis().setAxisMinimum(0);
        barChart.getXAxis().setAxisMaximum(xValues.size());
        Description description = new Description();
        description.setText(""); //just to remove the text
        barChart.setDescription(description);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        setLegend(barChart);
        barChart.notifyDataSetChanged();
        barChart.invalidate();

    }

    private void setLineChartProperties(LineChart lineChart) {
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);

        setLegendLineChart(lineChart);
        lineChart.getXAxis().setValueFormatter( new IndexAxisValueFormatter( xValues ) );

        setLineChartAxis(lineChart);
        // Labels are drawn on both sides. The custom renderer receives a second formatter that
        // supplies the amounts for the other side, while the index formatter above supplies the
        // labels.
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        lineChart.setXAxisRenderer(new DoubleXLabelAxisRenderer(lineChart.getViewPortHandler(), lineChart.getXAxis(),
                lineChart.getTransformer(YAxis.AxisDependency.LEFT), new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is cast to an int and used to index both entry lists. It returns
                // the first amount followed by "-", a line break, then the second amount followed
                // by "+", e.g. the symbol with 10, then "-", then the symbol with 4, then "+".
                final int index = (int) value;
                final NumberFormat df = CustomNumberFormat.getNumberFormat();
                float firstyVal = yEntriesFirst.get(index).getY();
                float secondyVal = yEntriesSecond.get(index).getY();
                String firstyVal1 = AppCurrency.getCurrencySymbol() + df.format(firstyVal);
                String secondyVal2 = AppCurrency.getCurrencySymbol() + df.format(secondyVal);
                return firstyVal1 + "-\n" + secondyVal2 + "+";
            }
        }));
        lineChart.setExtraTopOffset(10f);

        // The Y offset moves the x labels away from the axis line so the two-line amount text has
        // room.
        lineChart.getXAxis().setYOffset(30);

        // Half a unit of margin before the first point keeps its circle and label off the edge.
        // The matching trailing space is set only when there are more than five points.
        lineChart.getXAxis().setAxisMinimum(-0.5f);
        if(yEntriesFirst.size()>5)
            lineChart.getXAxis().setSpaceMax(0.5f); // space after the last entry

        lineChart.setExtraBottomOffset(10);

        lineChart.getXAxis().setGranularity(1f); // to avoid graph
        // showing same
        lineChart.setVisibleXRange(5f, 5f);
        // Notifying before invalidating makes the chart recompute its bounds from the new line
        // data before the redraw.
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();

    }
}
