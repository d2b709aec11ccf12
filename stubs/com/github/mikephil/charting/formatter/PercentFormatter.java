// Stand-in for MPAndroidChart's PercentFormatter (library not served here): one decimal, with a
// percent sign when the pie shows percentages.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("#,##0.0");
    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        String text = format.format(value);
        return chart != null && chart.isUsePercentValuesEnabled() ? text + " %" : text;
    }
}
