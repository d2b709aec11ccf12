/*
 * Draws the category pie chart and, when a slice is tapped, opens a report screen for the current
 * view period. setCategoryChart passes the labels and values to PiChartHandler and registers this
 * object as the chart's selection listener. onValueSelected chooses between ReportsActivity and
 * ReportsActivityByCategory based on GlobalConstants.VIEW_TYPE. It reads the account, month and
 * year from on-screen text views and saves the current period text to the "REFRESH_SCOPE"
 * preferences before starting the activity.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;

public class CategoryBasedChartComponent implements OnChartValueSelectedListener {
    private Activity mainActivity;

    public CategoryBasedChartComponent(Activity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    /**
     * Values are passed as strings in lists parallel to their labels. The low-value pair is set
     * only when lowValueLabels is non-null and non-empty, so a null lowValues with labels present
     * would still be handed on. initializeChart must run before setData, and displayLegend runs
     * after the data and animation are set.
     */
    public void setCategoryChart(List<String> highValueLabels, List<String> highValues, List<String> lowValueLabels, List<String> lowValues)
    {
        PieChart mChart = (PieChart) mainActivity.findViewById(R.id.pichart);
        mChart.setUsePercentValues(true);
        mChart.setOnChartValueSelectedListener(this);

        PiChartHandler m = new PiChartHandler(mainActivity, mChart, highValueLabels, highValues);
        if(lowValueLabels != null && !lowValueLabels.isEmpty())
        {
            m.setLowValueLabels(lowValueLabels);
            m.setLowValues(lowValues);
        }

        m.initializeChart();
        m.setData();

        mChart.animateXY(1500, 1000);
        mChart.setDrawEntryLabels(true);

        m.displayLegend();

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        TextView textView = (TextView) mainActivity.findViewById(R.id.popupMenuText);
        // Weekly view opens the last-seven-days report. Only the commonText period is saved to
        // preferences, under DATE_MONTH_YEAR.
        if("WEEKLY".equals(GlobalConstants.VIEW_TYPE))
        {
            Intent intent = new Intent(mainActivity, ReportsActivity.class);
            intent.putExtra("ACCOUNT_NAME", textView.getText().toString());
            intent.putExtra("LAST_SEVEN_DAYS", true);
            intent.putExtra("TYPE_DISPLAY", "expense".equals(((TextView)mainActivity.findViewById(R.id.typeTapped)).getText().toString())? mainActivity.getResources().getString(R.string.expenseDisplay) : mainActivity.getResources().getString(R.string.incomeDisplay));

            TextView textViewMonth = (TextView) mainActivity.findViewById(R.id.textMonth);
            textViewMonth = (TextView) mainActivity.findViewById(R.id.commonText);

            String scopeDateMonthYear = textViewMonth.getText().toString();

            // commit() writes synchronously, so the period is stored before startActivity is
            // called.
            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("DATE_MONTH_YEAR", scopeDateMonthYear);
            editor.commit();

            mainActivity.startActivity(intent);
        }
        else
        {
            // By default the month and year come from the "<month> - <year>" header. The daily and
            // yearly branches below override them.
            TextView textViewMonth = (TextView) mainActivity.findViewById(R.id.textMonth);
            String monthYear = textViewMonth.getText().toString();
            String[] split = monthYear.split("-");
            monthYear = split[0].trim();
            String year = split[1].trim();

            // The typeTapped label decides the report type. The exact text "expense" selects the
            // expense display string, and anything else selects income.
            String typeDisplay = "expense".equals(((TextView)mainActivity.findViewById(R.id.typeTapped)).getText().toString())? mainActivity.getResources().getString(R.string.expenseDisplay) : mainActivity.getResources().getString(R.string.incomeDisplay);

            Intent intent = new Intent(mainActivity, ReportsActivityByCategory.class);
            intent.putExtra("ACCOUNT_NAME", textView.getText().toString());
            intent.putExtra("TYPE_DISPLAY", typeDisplay);

            String reportsDuration = mainActivity.getResources().getString(R.string.byItem);
            if("DAILY".equals(GlobalConstants.VIEW_TYPE))
            {
                // In daily view, commonText is split on hyphens, and parts 1 and 2 are used as
                // month and year without trimming. This needs at least three parts, or indexing
                // throws ArrayIndexOutOfBoundsException.
                TextView monthYearView = (TextView) mainActivity.findViewById(R.id.commonText);
                split = monthYearView.getText().toString().split("-");
                monthYear = split[1];
                year = split[2];
            }
            else if("YEARLY".equals(GlobalConstants.VIEW_TYPE))
            {
                // In yearly view, commonText holds just the year, and the report duration switches
                // from by-item to by-year.
                TextView yearView = (TextView) mainActivity.findViewById(R.id.commonText);
                year = yearView.getText().toString();
                reportsDuration = mainActivity.getResources().getString(R.string.byYear);
            }

            intent.putExtra("MONTH", monthYear);
            intent.putExtra("YEAR", year);
            intent.putExtra("REPORTS_DURATION", reportsDuration);
            TextView textViewText = (TextView) mainActivity.findViewById(R.id.textMonth);
            TextView commonTextView = (TextView) mainActivity.findViewById(R.id.commonText);
            String scopeMonthYear = textViewText.getText().toString();
            String scopeDateMonthYear = commonTextView.getText().toString();

            // Both the header text and commonText are saved, so either can later be restored from
            // REFRESH_SCOPE.
            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("MONTH_YEAR", scopeMonthYear);
            editor.putString("DATE_MONTH_YEAR", scopeDateMonthYear);
            editor.commit();
            mainActivity.startActivity(intent);
        }
    }

    @Override
    public void onNothingSelected() {

    }
}
