/*
 * Draws two kinds of pie chart for the expense reports. For a category breakdown, initializeChart
 * styles the chart and loads the fonts, and setData turns "amount total" strings into slices
 * coloured from a fixed palette. displayLegend then builds custom legend rows (swatch, label,
 * amount, percent) in legendParentLayout from the legend entries the chart produced. setLowValues
 * and setLowValueLabels must be called before setData and displayLegend for the extra low-value
 * rows to appear. Separately, setChartForMonth fills the balance, expense and income labels and
 * draws a ring showing how much of the viewed period has elapsed.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class PiChartHandler {
    PieChart piChart;
    List<String> xValues;
    /**
     * Each entry is an amount and a total separated by one space, for example "25 200"; setData
     * parses both parts.
     */
    List<String> yValuesString;
    /**
     * Percentages appended by setData, parallel by index to xValues and yActualValues; the legend
     * rows read them.
     */
    List<Float> yPercentValues;
    List<String> yActualValues;
    /**
     * Same "amount total" format as yValuesString; these get legend rows but never slices of their
     * own.
     */
    private List<String> lowValues;
    private List<String> actualLowValues;
    List<Float> percentLowValues;
    /**
     * Labels for the low-value legend rows, matched to the parsed low values by index.
     */
    private List<String> lowValueLabels;
    private Typeface xValueTypeFace,yValueTypeFace;
    Context context;
    /**
     * Set by displayLegend from the parity of the high-value label count, and read by
     * setLegendValues to choose which low-value rows get the shaded background.
     */
    private boolean oddHighValues;


    public void setLowValueLabels(List<String> lowValueLabels) {
        this.lowValueLabels = lowValueLabels;
    }

    public void setLowValues(List<String> lowValues)
    {
        this.lowValues = lowValues;
    }

    public PiChartHandler (){}

    /**
     * The lists are stored as given; yPercentValues and yActualValues start empty, and setData
     * appends to them on every call.
     */
    public PiChartHandler(Context context, PieChart piChart, List<String> xValues, List<String> yValues)
    {
        this.xValues = xValues;
        this.yValuesString = yValues;
        this.piChart = piChart;
        this.context = context;
        yPercentValues = new LinkedList<>();
        this.yActualValues = new LinkedList<>();
    }


    /**
     * Must run before setData, which applies the two typefaces loaded here; with percent values
     * on, the chart formats each slice value as a percentage.
     */
    public void initializeChart()
    {
        piChart.setUsePercentValues(true);
        this.yValueTypeFace = Typeface.createFromAsset(this.context.getAssets(),"OpenSans-Regular.ttf");
        this.xValueTypeFace = Typeface.createFromAsset(this.context.getAssets(),"OpenSans-Bold.ttf");
        // A hole radius of zero draws a full pie rather than a ring.
        piChart.setHoleRadius(0.0f);
        Description description = new Description();
        description.setText("");
        piChart.setDescription(description);
        piChart.setDrawCenterText(false);
        piChart.setRotationAngle(0);
        piChart.setDrawEntryLabels(true);
    }

    public void setData()
    {
        List<PieEntry> yEntryList = new ArrayList<>();
        // Each slice value is amount divided by total, e.g. "25 200" gives an entry of 0.125 and
        // 12.5 in yPercentValues. A string without a space fails at index 1, and a zero total
        // yields an infinite or NaN float rather than an exception.
        for(int i = 0; i < yValuesString.size(); i++)
        {
            String[] splittedText = this.yValuesString.get(i).split(" ");
            Float actualAmount = Float.parseFloat(splittedText[0]);
            Float totalAmount = Float.parseFloat(splittedText[1]);
            this.yActualValues.add(splittedText[0]);
            float percentValue = (actualAmount/totalAmount)*100.0f;
            this.yPercentValues.add(percentValue);
            // xValues must have at least as many items as yValuesString, since each slice label
            // comes from the same index.
            PieEntry entry = new PieEntry(actualAmount/totalAmount,xValues.get(i));
            yEntryList.add(entry);
        }

        // Low values are only parsed for the legend: they are stored as percentages (multiplied by
        // 100 here) and never added to yEntryList.
        if(this.lowValues != null && !this.lowValues.isEmpty())
        {
            // Fresh lists are made on each call, unlike the high-value lists, which keep growing.
            this.actualLowValues = new LinkedList<>();
            this.percentLowValues = new LinkedList<>();
            for(int i = 0; i< this.lowValues.size(); i++)
            {
                String[] splittedText = this.lowValues.get(i).split(" ");
                Float actualAmount = Float.parseFloat(splittedText[0]);
                Float totalAmount = Float.parseFloat(splittedText[1]);
                this.actualLowValues.add(splittedText[0]);
                float percentValue = (actualAmount/totalAmount);
                this.percentLowValues.add(percentValue*100.0f);
            }
        }

        // Slice i takes colour i of this list in order: the fixed colours first, then the library
        // template sets, then the trailing extras.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#dd1f58"));
        colors.add(Color.parseColor("#ff8c00"));
        colors.add(Color.parseColor("#78ab78"));
        colors.add(Color.parseColor("#CCCC00"));
        colors.add(Color.parseColor("#CCB825"));
        colors.add(Color.parseColor("#4A62A9"));
        colors.add(Color.parseColor("#74640F"));
        colors.add(Color.parseColor("#9A6324"));
        colors.add(Color.parseColor("#FF05E3"));
        colors.add(Color.parseColor("#469990"));
        colors.add(Color.parseColor("#B9A8C6"));
        colors.add(Color.parseColor("#42d4f4"));
        colors.add(Color.parseColor("#B0E0E6"));
        colors.add(Color.parseColor("#6699CC"));
        colors.add(Color.parseColor("#FFFF00"));
        colors.add(Color.parseColor("#FAFAD2"));
        colors.add(Color.parseColor("#69040F"));
        colors.add(Color.parseColor("#15AE92"));
        colors.add(Color.parseColor("#2EE83C"));
        colors.add(Color.parseColor("#093C2D"));
        colors.add(Color.parseColor("#505E60"));
        colors.add(Color.parseColor("#52437E"));
        colors.add(Color.parseColor("#F13307"));
        colors.add(Color.parseColor("#0B9B1B"));
        colors.add(Color.parseColor("#7992C6"));
        colors.add(Color.parseColor("#93AA36"));
        colors.add(Color.parseColor("#808080"));
        colors.add(Color.parseColor("#35882D"));
        colors.add(Color.parseColor("#6846E7"));
        colors.add(Color.parseColor("#E973FE"));
        colors.add(Color.parseColor("#DFCDD2"));
        colors.add(Color.parseColor("#7BB64E"));
        colors.add(Color.parseColor("#34024F"));

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        colors.add(Color.parseColor("#117899"));
        colors.add(Color.parseColor("#5CA794"));
        colors.add(Color.parseColor("#F08C2D"));
        colors.add(Color.parseColor("#8C979A"));
        colors.add(Color.parseColor("#C34BBB"));
        colors.add(Color.parseColor("#FFCC00"));

        // Values and labels are drawn outside the slices, joined by lines coloured like their
        // slice.
        PieDataSet pieDataSet = new PieDataSet(yEntryList,"categories");
        pieDataSet.setSliceSpace(1.0f);
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(true);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1OffsetPercentage(100.0f);
        pieDataSet.setValueLinePart1Length(1.3f);
        pieDataSet.setValueLinePart2Length(0.7f);
        pieDataSet.setUsingSliceColorAsValueLineColor(true);
        PieData pieData = new PieData(pieDataSet);
        // The formatter given the chart adds a percent sign to the percentage values the chart
        // computes.
        pieData.setValueFormatter(new PercentFormatter(piChart));

        pieData.setValueTextSize(10f);
        pieData.setValueTextColor(CustomTheme.getTextColor());
        pieData.setValueTypeface(this.yValueTypeFace);

        piChart.setData(pieData);
        piChart.setExtraOffsets(20.f,20.f,20.f,20.f);

        // Passing null clears any slice highlight left over from earlier data.
        piChart.highlightValues(null);
        piChart.setEntryLabelColor(CustomTheme.getTextColor());
        piChart.setEntryLabelTextSize(10.0f);
        piChart.setEntryLabelTypeface(xValueTypeFace);
        piChart.invalidate();
    }

    /**
     * Must run after setData, because it reads the legend entries the chart built from that data.
     * The chart's own legend is disabled; only its labels and colours are reused to build rows in
     * legendParentLayout.
     */
    public void displayLegend()
    {
        Legend legend = piChart.getLegend();
        legend.setEnabled(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);

        LegendEntry[] legendEntries = legend.getEntries();

        // All entries but the last are copied, so at least one entry must exist, or the array size
        // would be negative.
        String[] legendEntriesString = new String[legendEntries.length-1];
        int[] legendEntriesColors = new int[legendEntries.length-1];
        int specialColor = 0;
        for(int i = 0; i < legendEntries.length-1 ; i++)
        {
            // The entry labelled "..." supplies the colour shared by every low-value row; it gets
            // no row of its own, because setLegendValues skips that label.
            if(legendEntries[i].label.equals("..."))
            {
                specialColor = legendEntries[i].formColor;
            }

            legendEntriesString[i] = legendEntries[i].label;
            legendEntriesColors[i] = legendEntries[i].formColor;
        }

        Activity activity = (Activity)context;
        LinearLayout linearLayout = activity.findViewById(R.id.legendParentLayout);
        // Removing old rows first lets displayLegend run again without stacking a second legend
        // under the first.
        linearLayout.removeAllViews();
        // Parity counts every copied label, including any "..." entry; for example, 5 labels makes
        // oddHighValues true.
        if(legendEntriesString.length % 2 == 0)
        {
            this.oddHighValues = false;
        }
        else{
            this.oddHighValues = true;
        }

        // High-value rows pair label i with yActualValues and yPercentValues at index i, so the
        // legend order must match the slice order from setData.
        setLegendValues(activity,linearLayout,legendEntriesString,legendEntriesColors,yActualValues,yPercentValues,false);

        if(this.lowValues != null && !this.lowValues.isEmpty())
        {
            // lowValueLabels must not be longer than lowValues, since row i reads actualLowValues
            // and percentLowValues at index i, and setData filled those from lowValues.
            String[] legendEntriesString2 = new String[lowValueLabels.size()];
            int[] legendEntriesColors2 = new int[lowValueLabels.size()];
            for(int i = 0; i < lowValueLabels.size(); i++)
            {
                legendEntriesString2[i] = lowValueLabels.get(i);
                legendEntriesColors2[i] = specialColor;
            }
            setLegendValues(activity,linearLayout,legendEntriesString2,legendEntriesColors2,actualLowValues,percentLowValues,true);
        }
    }

    /**
     * Adds one horizontal row per label except "...": a 40 by 40 swatch in color[i], then the
     * label, amount and percentage sharing equal widths. Amounts and percents are read at index i,
     * so they must line up with the labels.
     */
    private void setLegendValues(Activity activity, LinearLayout linearLayout, String[] legendLabels, int[] color, List<String> amounts, List<Float> percents,boolean isLow)
    {
        for(int i = 0; i < legendLabels.length; i++)
        {
            if(!legendLabels[i].equals("..."))
            {
                LinearLayout childLinearLayout = new LinearLayout(activity);
                childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                childLinearLayout.setLayoutParams(childParam);
                LinearLayout.LayoutParams colorParam = new LinearLayout.LayoutParams(40,40,0f);
                LinearLayout.LayoutParams textParamForAmount = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                View view = new View(activity);
                view.setLayoutParams(colorParam);
                // mutate gives this swatch its own drawable state, so recolouring it does not
                // recolour other views using the same rectangle drawable.
                GradientDrawable oval = (GradientDrawable) context.getDrawable(R.drawable.rectangle).mutate();
                oval.setColor(color[i]);
                view.setBackgroundDrawable(oval);
                colorParam.gravity = Gravity.CENTER;
                TextView textView = new TextView(activity);
                textView.setLayoutParams(textParamForAmount);
                textView.setText(legendLabels[i]);
                textView.setPadding(40,0,0,0);
                textView.setTextSize(13f);
                textView.setTextColor(CustomTheme.getTextColor());

                NumberFormat format =  CustomNumberFormat.getNumberFormat();
                TextView textView1 = new TextView(activity);
                textView1.setLayoutParams(textParamForAmount);
                // Amounts are kept as their original strings and reparsed here, then formatted
                // with the app's number format after the currency symbol.
                textView1.setText(AppCurrency.getCurrencySymbol() + format.format(Double.parseDouble(amounts.get(i))));
                textView1.setTextSize(13f);
                textView1.setGravity(Gravity.CENTER);
                textView1.setTextColor(CustomTheme.getTextColor());




                TextView textView2 = new TextView(activity);
                textView2.setLayoutParams(textParamForAmount);
                textView2.setText(format.format(percents.get(i))+"%");
                textView2.setTextSize(13f);
                textView2.setGravity(Gravity.CENTER);
                textView2.setTextColor(CustomTheme.getTextColor());

                childLinearLayout.addView(view);
                childLinearLayout.addView(textView);
                childLinearLayout.addView(textView1);
                childLinearLayout.addView(textView2);

                // Rows are shaded alternately by array index i. High-value rows shade even
                // indices, and low-value rows shade even indices after an odd high-value count and
                // odd indices otherwise. Unshaded rows take the theme background, and the shade
                // itself depends on whether the white theme is active.
                if(isLow)
                {
                    if(this.oddHighValues)
                    {
                        // continue the row striping after an odd number of high-value rows
                        if(i%2 == 0)
                        {
                            if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE)
                                childLinearLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
                            else
                                childLinearLayout.setBackgroundColor(Color.parseColor("#232323"));
                        }
                        else
                            childLinearLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
                    }
                    else
                    {
                        if(i%2 != 0)
                        {
                            if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE)
                                childLinearLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
                            else
                                childLinearLayout.setBackgroundColor(Color.parseColor("#232323"));
                        }
                        else
                            childLinearLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
                    }
                }
                else
                {
                    if(i%2 == 0)
                    {
                        if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE)
                            childLinearLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
                        else
                            childLinearLayout.setBackgroundColor(Color.parseColor("#232323"));
                    }
                    else
                        childLinearLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
                }

                childLinearLayout.setPadding(10,10,10,10);
                linearLayout.addView(childLinearLayout);
            }
        }
    }

    /**
     * Works without the fields the constructor sets: it finds monthPiChart itself and draws a
     * two-slice ring whose first slice is the elapsed share of the period shown. creditTotal is
     * displayed as the expense with "-" and debitTotal as the income with "+".
     */
    public void setChartForMonth(Activity activity, double creditTotal, double debitTotal)
    {
        PieChart piChart  = activity.findViewById(R.id.monthPiChart);
        piChart.setUsePercentValues(false);

        Description description = new Description();
        description.setText("");
        piChart.setDescription(description);

        piChart.setDrawCenterText(true);
        NumberFormat format =  CustomNumberFormat.getNumberFormat();

        TextView textView = activity.findViewById(R.id.monthBalanceVale);
        String suffix;
        // The balance is the larger total minus the smaller, with the sign as a suffix. For
        // example, credit 300 and debit 500 shows the symbol, then 200 and "+"; equal totals show
        // zero with "+".
        if(creditTotal > debitTotal)
        {
            suffix = "-";
            piChart.setCenterText(AppCurrency.getCurrencySymbol() + format.format(creditTotal-debitTotal)+suffix);
            textView.setText(AppCurrency.getCurrencySymbol() + format.format(creditTotal-debitTotal)+suffix);
        }
        else
        {
            suffix = "+";
            piChart.setCenterText(AppCurrency.getCurrencySymbol() + format.format(debitTotal-creditTotal)+suffix);
            textView.setText(AppCurrency.getCurrencySymbol() + format.format(debitTotal-creditTotal)+suffix);
        }

        TextView expenseTextView = activity.findViewById(R.id.monthExpenseVale);
        TextView incomeTextView = activity.findViewById(R.id.monthIncomeVale);
        expenseTextView.setText(AppCurrency.getCurrencySymbol() + format.format(creditTotal)+"-");
        incomeTextView.setText(AppCurrency.getCurrencySymbol() + format.format(debitTotal)+"+");
        piChart.setCenterTextColor(CustomTheme.getTextColor());
        piChart.setCenterTextSize(18);
        piChart.setRotationAngle(180);
        piChart.setDrawEntryLabels(false);
        piChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);

        Legend legend = piChart.getLegend();
        legend.setEnabled(false);
        piChart.setHoleColor(CustomTheme.getBackgroundColor());
        piChart.setHoleRadius(80.0f);

        TextView textViewMonth = activity.findViewById(R.id.textMonth);
        // The month label must read "MonthName - year". The name is looked up in the locale's
        // month mapping, and an unknown name stops with a RuntimeException before the next lookup
        // would unbox null.
        String[] monthAndyear = textViewMonth.getText().toString().split("-");
        if(QEMUtility.getMonthToSequenceMapping(activity).get(monthAndyear[0].trim()) == null)
        {
            throw new RuntimeException("Month not found: " + monthAndyear[0].trim());
        }
        int sequenceMonth = QEMUtility.getMonthToSequenceMapping(activity).get(monthAndyear[0].trim());
        int year = Integer.parseInt(monthAndyear[1].trim());


        // Today's date in the app's locale; Calendar.MONTH is zero-based, so March is 2.
        Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(activity));
        int currentSequenceMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDayOfMonth;

        currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        TextView graphTitle = activity.findViewById(R.id.commonText);
        int dayOfMOnth = 0;

        // DAILY and WEEKLY views take the period from other sources. DAILY parses
        // "day-MonthName-year" from the graph title, and WEEKLY takes only the year from
        // GlobalConstants.startDate, whose parts are year, month and day.
        if("DAILY".equals(GlobalConstants.VIEW_TYPE))
        {
            String[] dateDetails = graphTitle.getText().toString().split("-");
            dayOfMOnth = Integer.parseInt(dateDetails[0]);
            sequenceMonth = QEMUtility.getMonthToSequenceMapping(activity).get(dateDetails[1].trim());
            year = Integer.parseInt(dateDetails[2].trim());
        }
        else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE))
        {

            String[] dateDetails = GlobalConstants.startDate.split("-");
            year = Integer.parseInt(dateDetails[0].trim());

        }

        // The number of days in the current month, not in the viewed one, since it comes from
        // today's calendar.
        float actualLastDate = (float)calendar.getActualMaximum(Calendar.DATE);
        float remaining;
        float completed;

        // completed and remaining always sum to 1. A past year is fully elapsed, a future year has
        // not started, and within the current year the view type decides the finer comparison.
        if(currentYear > year)
        {
            completed = 1.0f;
            remaining = 0.0f;
        }
        else if(currentYear < year)
        {
            remaining = 1.0f;
            completed = 0.0f;
        }
        else
        {
            if("YEARLY".equals(GlobalConstants.VIEW_TYPE))
            {
                // For example, in March MONTH is 2, so completed is 3/12 = 0.25.
                completed = (float) (currentSequenceMonth+1)/12.0f;
                remaining = 1.0f - completed;
            }
            else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE))
            {
                // Weeks are compared by WEEK_OF_YEAR of today and of a calendar built from
                // startDate. In the same week the share is DAY_OF_WEEK over 7, e.g. 3/7 when
                // DAY_OF_WEEK is 3.
                int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                String[] weekDetails = GlobalConstants.startDate.split("-");
                Calendar calendar1 = Calendar.getInstance(LanguageUtil.getLocale(activity));
                calendar1.clear();
                calendar1.set(Calendar.DAY_OF_MONTH,Integer.parseInt(weekDetails[2]));
                calendar1.set(Calendar.MONTH,Integer.parseInt(weekDetails[1]));
                calendar1.set(Calendar.YEAR,Integer.parseInt(weekDetails[0]));
                int weekOfYear = calendar1.get(Calendar.WEEK_OF_YEAR);
                if(currentWeek > weekOfYear)
                {
                    completed = 1.0f;
                    remaining = 0.0f;
                }
                else if(currentWeek < weekOfYear)
                {
                    remaining = 1.0f;
                    completed = 0.0f;
                }
                else
                {
                    completed = (float)calendar.get(Calendar.DAY_OF_WEEK)/7.0f;
                    remaining = 1.0f - completed;
                }
            }
            else if(currentSequenceMonth != sequenceMonth)
            {
                // Reached when the view is neither YEARLY nor WEEKLY in the current year; a
                // different month is either wholly past or wholly ahead.
                if(currentSequenceMonth > sequenceMonth)
                {
                    completed = 1.0f;
                    remaining = 0.0f;
                }
                else
                {
                    remaining = 1.0f;
                    completed = 0.0f;
                }

            }
            else
            {
                if("MONTHLY".equals(GlobalConstants.VIEW_TYPE))
                {
                    // An int day divided by the float month length gives a fraction, e.g. day 15
                    // of a 30-day month is 0.5.
                    completed = calendar.get(Calendar.DAY_OF_MONTH)/actualLastDate;
                    remaining = 1.0f - completed;
                }
                else if(currentDayOfMonth != dayOfMOnth)
                {
                    // Only the DAILY branch above sets dayOfMOnth; in any other view it stays 0.
                    if(currentDayOfMonth > dayOfMOnth)
                    {
                        completed = 1.0f;
                        remaining = 0.0f;
                    }
                    else
                    {
                        remaining = 1.0f;
                        completed = 0.0f;
                    }

                }
                else
                {
                    // On the viewed day the current hour counts as done, e.g. at 11:30 the share
                    // is 12/24 = 0.5.
                    completed = (float)(calendar.get(Calendar.HOUR_OF_DAY)+1)/24.0f;
                    remaining = 1.0f - completed;
                }

            }
        }

        List<PieEntry> yEntryList = new ArrayList<>();

        // The labels "1" and "2" are never drawn, since entry labels and values are both turned
        // off.
        PieEntry pieEntry1 = new PieEntry(completed,"1");
        PieEntry pieEntry2 = new PieEntry(remaining,"2");
        yEntryList.add(pieEntry1);
        yEntryList.add(pieEntry2);
        PieDataSet pieDataSet = new PieDataSet(yEntryList,"");

        pieDataSet.setDrawValues(false);
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colours apply to the two entries in order. The elapsed slice takes one colour when
        // expenses exceed income and another otherwise, and the remaining slice takes a
        // theme-dependent colour.
        if(creditTotal > debitTotal)
        {
            colors.add(Color.parseColor("#E53935"));
        }
        else
        {
            colors.add(Color.parseColor("#41C300"));
        }
        if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE)
        {
            colors.add(CustomTheme.getBackgroundForMainActivity());
        }
        else
        {
            colors.add(Color.parseColor("#353535"));
        }
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        piChart.setData(pieData);
        piChart.invalidate();
    }

}
