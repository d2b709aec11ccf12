/*
 * Fills the analytics screen from the selectors already shown on the activity: it reads the
 * payment type, duration, month, year, expense/income type and category text, then follows one of
 * four duration branches. Each branch writes the chart header, shows or hides the month and year
 * selectors, rebuilds the top-category bars through setTopExpenses, queries per-date, per-month or
 * per-year totals for one category, and hands the points to setCharts. setTopExpenses stores how
 * many categories it found in numberOfFieldsToDisplay, so the getter reports 0 until display has
 * run. Every view is looked up inside the calls, so display needs the activity's layout already
 * set.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.charts.ReportBarChart;
import com.elvitro.quickexpensemanager.charts.ReportLineChart;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.Point;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsDisplay implements DisplayReport {

    private Activity activity;

    private LinearLayout lineChartParentLayout;
    private LinearLayout barChartParentLayout;

    /**
     * Count of entries returned by the last top-category query; it is not capped at three, since
     * it counts every key in the map.
     */
    private int numberOfFieldsToDisplay;

    public int getNumberOfFieldsToDisplay() {
        return numberOfFieldsToDisplay;
    }

    /**
     * Only the activity is kept here; no view is resolved until display runs.
     */
    public AnalyticsDisplay(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void display() {
        LinearLayout topExpenseLayout = (LinearLayout) activity.findViewById(R.id.topExpenseLayout);
        topExpenseLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        lineChartParentLayout = (LinearLayout) activity.findViewById(R.id.lineChartParentLaout);
        barChartParentLayout = (LinearLayout) activity.findViewById(R.id.barChartParentLaout);

        LinearLayout monthLayout = (LinearLayout) activity.findViewById(R.id.reportsMonthLayout);
        LinearLayout yearLayout = (LinearLayout) activity.findViewById(R.id.reportsYearLayout);
        LinearLayout todayLayout = (LinearLayout) activity.findViewById(R.id.parentLinearLayoutToday);

        TextView expenseTypeView = (TextView) activity.findViewById(R.id.reportsExpenseType);
        TextView durationView = (TextView) activity.findViewById(R.id.reportsDuration);
        TextView monthView = (TextView) activity.findViewById(R.id.reportsMonth);
        TextView yearView = (TextView) activity.findViewById(R.id.reportsYear);
        String paymentType = ((TextView) activity.findViewById(R.id.textPaymentType)).getText().toString();
        // The localized "all" label becomes the fixed token "All", so the query helpers get the
        // same value whatever the UI language; each header maps it back to the localized label.
        paymentType = paymentType.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll)) ? "All" : paymentType;
        String month = monthView.getText().toString();
        String year = yearView.getText().toString();

        String expenseType = expenseTypeView.getText().toString();
        String selectedCategory = ((TextView) activity.findViewById(R.id.choseCategory)).getText().toString();
        // Any type text other than the expense code string is treated as income.
        int expenseOrIncome = expenseType.equalsIgnoreCase(activity.getResources().getString(R.string.expenseCode)) ? TypeOfExpense.EXPENSE : TypeOfExpense.INCOME;

        // The duration text is compared with four localized labels in turn; if none matches,
        // nothing on the screen is changed or drawn.
        if(durationView.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byItem))) {

            final String headerText = ((paymentType.equalsIgnoreCase("all") ? activity.getResources().getString(R.string.paymentAll) : paymentType)
                    + "  |  " + activity.getResources().getString(R.string.chartDaily)
                    + "  |  " + month + " - " + year);

            ((TextView) activity.findViewById(R.id.chartHeaderText)).setText(headerText);

            lineChartParentLayout.setVisibility(View.VISIBLE);
            barChartParentLayout.setVisibility(View.VISIBLE);

            monthLayout.setVisibility(View.VISIBLE);
            yearLayout.setVisibility(View.VISIBLE);

            // The today panel is emptied in every branch so it never shows beside the charts.
            todayLayout.removeAllViews();

            String expenseOrIncomeString = activity.getResources().getString(R.string.expense);
            // One fixed color is used for expense and replaced by another for income; the same
            // value colors both charts.
            int color = Color.parseColor("#dc143c");
            if(expenseOrIncome == TypeOfExpense.INCOME) {
                expenseOrIncomeString = activity.getResources().getString(R.string.income);
                color = Color.parseColor("#32CD32");
            }

            // Called for its effect of refreshing the top-category bars for this month and year;
            // the month is lowercased in the app locale before the query. Unlike the other
            // branches, the category text is not replaced here, so the chart uses whatever
            // category is shown.
            String topExpense = setTopExpenses(paymentType, month.toLowerCase(LanguageUtil.getLocale(activity)), year, expenseOrIncome);

            List<Record> headerListForMonth = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDateForCategory(new CustomMonth(month, year), expenseOrIncome, paymentType, selectedCategory);
            List<Point<String, Float>> points = new ArrayList<>();

            double amount = 0;

            // Each record adds its amount to the legend total and becomes one point labeled by its
            // date. The amount passes through Double.toString and Float.valueOf, so 12.5 becomes
            // the float 12.5, while values needing more digits than a float holds are rounded.
            for(Record item: headerListForMonth) {
                amount += item.getNumericAmount();
                points.add(new Point<>(item.getDate(), Float.valueOf(Double.toString(item.getNumericAmount()))));
            }

            String legend = getLegend(selectedCategory, amount);
            setCharts(points, legend, color);

        } else if(durationView.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byMonth))) {


            final String headerText = ((paymentType.equalsIgnoreCase("all") ? activity.getResources().getString(R.string.paymentAll) : paymentType)
                    + "  |  " + activity.getResources().getString(R.string.monthly)
                    + "  |  " + year);

            ((TextView) activity.findViewById(R.id.chartHeaderText)).setText(headerText);

            lineChartParentLayout.setVisibility(View.VISIBLE);
            barChartParentLayout.setVisibility(View.VISIBLE);

            // INVISIBLE hides the month selector but keeps its space, whereas the by-year branch
            // uses GONE and collapses both selectors.
            monthLayout.setVisibility(View.INVISIBLE);
            yearLayout.setVisibility(View.VISIBLE);

            todayLayout.removeAllViews();

            String expenseOrIncomeString = activity.getResources().getString(R.string.expense);
            int color = Color.parseColor("#dc143c");
            if(expenseOrIncome == TypeOfExpense.INCOME) {
                expenseOrIncomeString = activity.getResources().getString(R.string.income);
                color = Color.parseColor("#32CD32");
            }

            // A null month asks for the ranking over the whole selected year.
            String topExpense = setTopExpenses(paymentType, null, year, expenseOrIncome);

            // When the category field still shows the generic placeholder label and a top category
            // exists, the top-ranked category replaces it on screen and in the query below, so the
            // chart opens on the largest category. The icon resource is found by appending
            // "_white" to the stored icon key.
            if(selectedCategory.equals(activity.getResources().getString(R.string.category)) && topExpense != null) {
                IconAndBackground iconBg;
                if(expenseOrIncome == TypeOfExpense.EXPENSE) {
                    iconBg = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(topExpense);
                } else {
                    iconBg = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(topExpense);
                }

                Map<String, Integer> imageMap = QEMUtility.getCategoryImageMap();
                ((ImageView)activity.findViewById(R.id.choseCategoryImage)).setImageResource(imageMap.get(iconBg.getIcon() + "_white"));
                ((TextView)activity.findViewById(R.id.choseCategory)).setText(topExpense);
                selectedCategory = topExpense;
            }

            // The year text is read again from the year view; it is the same text held in year.
            List<Record> headerListForYear = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForMonthForCategory(yearView.getText().toString(), expenseOrIncome, paymentType, selectedCategory);
            List<Point<String, Float>> points = new ArrayList<>();
            double amount = 0;

            for(Record item: headerListForYear) {
                amount = amount + item.getNumericAmount();
                // Points are labeled by month, one per record returned for the year.
                points.add(new Point<>(item.getMonth(), Float.valueOf(Double.toString(item.getNumericAmount()))));
            }

            String legend = getLegend(selectedCategory, amount);
            setCharts(points, legend, color);
        } else if(durationView.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byDay))) {
            final String headerText = ((paymentType.equalsIgnoreCase("all") ? activity.getResources().getString(R.string.paymentAll) : paymentType)
                    + "  |  " + activity.getResources().getString(R.string.chartDaily)
                    + "  |  " + month + " - " + year);

            ((TextView) activity.findViewById(R.id.chartHeaderText)).setText(headerText);

            lineChartParentLayout.setVisibility(View.VISIBLE);
            barChartParentLayout.setVisibility(View.VISIBLE);

            monthLayout.setVisibility(View.VISIBLE);
            yearLayout.setVisibility(View.VISIBLE);

            todayLayout.removeAllViews();

            String expenseOrIncomeString = activity.getResources().getString(R.string.expense);
            int color = Color.parseColor("#dc143c");
            if(expenseOrIncome == TypeOfExpense.INCOME) {
                expenseOrIncomeString = activity.getResources().getString(R.string.income);
                color = Color.parseColor("#32CD32");
            }

            // Same month and year arguments as the by-item branch, but here the returned top
            // category can replace the placeholder below.
            String topExpense = setTopExpenses(paymentType, month.toLowerCase(LanguageUtil.getLocale(activity)), year, expenseOrIncome);

            if(selectedCategory.equals(activity.getResources().getString(R.string.category)) && topExpense != null) {
                IconAndBackground iconBg;
                if(expenseOrIncome == TypeOfExpense.EXPENSE) {
                    iconBg = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(topExpense);
                } else {
                    iconBg = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(topExpense);
                }

                Map<String, Integer> imageMap = QEMUtility.getCategoryImageMap();
                ((ImageView)activity.findViewById(R.id.choseCategoryImage)).setImageResource(imageMap.get(iconBg.getIcon() + "_white"));
                ((TextView)activity.findViewById(R.id.choseCategory)).setText(topExpense);
                selectedCategory = topExpense;
            }

            List<Record> headerListForMonth = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDateForCategory(new CustomMonth(month, year), expenseOrIncome, paymentType, selectedCategory);
            List<Point<String, Float>> points = new ArrayList<>();

            double amount = 0;

            for(Record item: headerListForMonth) {
                amount = amount + item.getNumericAmount();
                points.add(new Point<>(item.getDate(), Float.valueOf(Double.toString(item.getNumericAmount()))));
            }

            String legend = getLegend(selectedCategory, amount);

            setCharts(points, legend, color);

        } else if(durationView.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byYear))) {
            final String headerText = ((paymentType.equalsIgnoreCase("all") ? activity.getResources().getString(R.string.paymentAll) : paymentType)
                    + "  |  " + activity.getResources().getString(R.string.byYear));

            ((TextView) activity.findViewById(R.id.chartHeaderText)).setText(headerText);

            lineChartParentLayout.setVisibility(View.VISIBLE);
            barChartParentLayout.setVisibility(View.VISIBLE);

            monthLayout.setVisibility(View.GONE);
            yearLayout.setVisibility(View.GONE);

            todayLayout.removeAllViews();

            String expenseOrIncomeString = activity.getResources().getString(R.string.expense);
            int color = Color.parseColor("#dc143c");
            if(expenseOrIncome == TypeOfExpense.INCOME) {
                expenseOrIncomeString = activity.getResources().getString(R.string.income);
                color = Color.parseColor("#32CD32");
            }

            // Null month and year ask for the ranking over all recorded data.
            String topExpense = setTopExpenses(paymentType, null, null, expenseOrIncome);

            if(selectedCategory.equals(activity.getResources().getString(R.string.category)) && topExpense != null) {
                IconAndBackground iconBg;
                if(expenseOrIncome == TypeOfExpense.EXPENSE) {
                    iconBg = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(topExpense);
                } else {
                    iconBg = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(topExpense);
                }

                Map<String, Integer> imageMap = QEMUtility.getCategoryImageMap();
                ((ImageView)activity.findViewById(R.id.choseCategoryImage)).setImageResource(imageMap.get(iconBg.getIcon() + "_white"));
                ((TextView)activity.findViewById(R.id.choseCategory)).setText(topExpense);
                selectedCategory = topExpense;
            }

            // No date argument is passed; the helper returns one record per year for the category.
            List<Record> headerListForYear = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForYearForCategory(expenseOrIncome, paymentType, selectedCategory);
            List<Point<String, Float>> points = new ArrayList<>();
            double amount = 0;

            for(Record item: headerListForYear) {
                amount = amount + item.getNumericAmount();
                // Points are labeled by year.
                points.add(new Point<>(item.getYear(), Float.valueOf(Double.toString(item.getNumericAmount()))));
            }

            String legend = getLegend(selectedCategory, amount);
            setCharts(points, legend, color);
        }

    }

    /**
     * The bar container looked up here is the same view held in barChartParentLayout, so this call
     * overrides the visibility display just set. New chart objects are built on each call from the
     * given points.
     */
    private void setCharts(List<Point<String, Float>> points, String legend, int color) {
        View chartLayout = activity.findViewById(R.id.chartLayout);
        View barLayout = activity.findViewById(R.id.barChartParentLaout);
        View noGraph = activity.findViewById(R.id.noGraph);
        // With no points both chart containers are removed from the layout and the no-graph view
        // is shown instead.
        if(points.isEmpty()) {
            chartLayout.setVisibility(View.GONE);
            barLayout.setVisibility(View.GONE);
            noGraph.setVisibility(View.VISIBLE);
        } else {
            noGraph.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            barLayout.setVisibility(View.VISIBLE);
            ReportLineChart reportLineChart = new ReportLineChart(activity, points, false);
            ReportBarChart reportBarChart = new ReportBarChart(activity, points);

            reportLineChart.displayChart(legend, color);
            reportBarChart.displayChart(legend, color);
        }
    }

    /**
     * For category "Food" and amount 1250.5 the result is "Food (" + the totalAmount string + " =
     * " + 1250.5 as formatted by CustomNumberFormat + ")".
     */
    private String getLegend(String seletedCategory, double amount) {
        NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();
        return seletedCategory + " (" + activity.getResources().getString(R.string.totalAmount) + " = " + numberFormat.format(amount) + ")";
    }

    /**
     * Sets the section title, queries category totals, fills up to three rows with name, amount,
     * icon and a proportional bar, and returns the first category name, or null when the map is
     * empty.
     */
    private String setTopExpenses(String paymentType, String month, String year, int expenseOrIncome) {

        Switch topExpenseSwitch = (Switch) activity.findViewById(R.id.chartSwitch);

        TextView textView = (TextView) activity.findViewById(R.id.topExpensesText);
        if(expenseOrIncome == TypeOfExpense.EXPENSE) {
            textView.setText(activity.getResources().getString(R.string.topExpenses));
        } else {
            textView.setText(activity.getResources().getString(R.string.topIncomes));
        }

        // The map is keyed by amount, so two categories with the same total share one entry. The
        // rows follow the map's iteration order, so the ranking depends on the order the helper's
        // map gives.
        Map<Double, String> treeMap = ExpenseSQLiteHelper.getInstance(activity).getTopExpensesCategories(paymentType, month, year, expenseOrIncome);

        NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();

        String topCategoryName = null;

        // 0 - Expense, 1 - Income

        View topExpenseFirstLayout = activity.findViewById(R.id.firstTopExpenseLayout);
        View topExpenseSecondLayout = activity.findViewById(R.id.secondTopExpenseLayout);
        View topExpenseThirdLayout = activity.findViewById(R.id.thirdTopExpenseLayout);

        TextView firstCategoryName = (TextView) activity.findViewById(R.id.firstTopExpenseName);
        TextView firstCategoryAmount = (TextView) activity.findViewById(R.id.firstTopExpenseAmount);
        TextView secondCategoryName = (TextView) activity.findViewById(R.id.secondTopExpenseName);
        TextView secondCategoryAmount = (TextView) activity.findViewById(R.id.secondTopExpenseAmount);
        TextView thirdCategoryName = (TextView) activity.findViewById(R.id.thirdTopExpenseName);
        TextView thirdCategoryAmount = (TextView) activity.findViewById(R.id.thirdTopExpenseAmount);

        TextView topExpenseFirstFill = (TextView) activity.findViewById(R.id.firstTopExpenseFill);
        TextView topExpenseFirstBlank = (TextView) activity.findViewById(R.id.firstTopExpenseBlank);
        TextView topExpenseSecondFill = (TextView) activity.findViewById(R.id.secondTopExpenseFill);
        TextView topExpenseSecondBlank = (TextView) activity.findViewById(R.id.secondTopExpenseBlank);
        TextView topExpenseThirdFill = (TextView) activity.findViewById(R.id.thirdTopExpenseFill);
        TextView topExpenseThirdBlank = (TextView) activity.findViewById(R.id.thirdTopExpenseBlank);

        // total adds every key, not only the first three, so each bar shows its share of all
        // categories. For amounts 50, 30 and 20, the fills are 0.5, 0.3 and 0.2 and the blanks
        // 0.5, 0.7 and 0.8.
        int count = 0;
        double total = 0;
        double first = 0, second = 0, third = 0;
        for(Double amount: treeMap.keySet()) {
            total += amount;
            if(count == 0) {
                first = amount;
                topCategoryName = treeMap.get(amount);
                ImageView topExpenseFirstImage = (ImageView) activity.findViewById(R.id.firstTopExpenseImage);
                firstCategoryName.setText(treeMap.get(amount));
                firstCategoryAmount.setText(AppCurrency.getCurrencySymbol() + numberFormat.format(amount));
                setImageAndBackground(treeMap.get(amount), topExpenseFirstImage, expenseOrIncome);
            } else if(count == 1) {
                second = amount;
                ImageView topExpenseSecondImage = (ImageView) activity.findViewById(R.id.secondTopExpenseImage);
                secondCategoryName.setText(treeMap.get(amount));
                secondCategoryAmount.setText(AppCurrency.getCurrencySymbol() + numberFormat.format(amount));
                setImageAndBackground(treeMap.get(amount), topExpenseSecondImage, expenseOrIncome);
            } else if(count == 2) {
                third = amount;
                ImageView topExpenseThirdImage = (ImageView) activity.findViewById(R.id.thirdTopExpenseImage);
                thirdCategoryName.setText(treeMap.get(amount));
                thirdCategoryAmount.setText(AppCurrency.getCurrencySymbol() + numberFormat.format(amount));
                setImageAndBackground(treeMap.get(amount), topExpenseThirdImage, expenseOrIncome);
            }
            count++;
        }

        if(count == 0) {
            setInvisible(topExpenseFirstLayout);
            setInvisible(topExpenseSecondLayout);
            setInvisible(topExpenseThirdLayout);
        }
        else if(count == 1) { // If 1 category is present: first category takes up whole space.
            // With one category first equals total, so the share is 1 and the fill spans the whole
            // row.
            setWeight(topExpenseFirstFill, topExpenseFirstBlank, (double) first / total, expenseOrIncome);
            setVisible(topExpenseFirstLayout);
            setInvisible(topExpenseSecondLayout);
            setInvisible(topExpenseThirdLayout);
        } else if(count == 2) { // If 2 category are present: First and second categories occupy first/total and second/total amount respectively
            setWeight(topExpenseFirstFill, topExpenseFirstBlank, (double)first/total, expenseOrIncome);
            setWeight(topExpenseSecondFill, topExpenseSecondBlank, (double)second/total, expenseOrIncome);
            setVisible(topExpenseFirstLayout);
            setVisible(topExpenseSecondLayout);
            setInvisible(topExpenseThirdLayout);
        } else { // If 3 or more categories are present: First, second and third categories occupy first/total, second/total and third/total amount respectively
            setWeight(topExpenseFirstFill, topExpenseFirstBlank, (double) first/total, expenseOrIncome);
            setWeight(topExpenseSecondFill, topExpenseSecondBlank, (double) second/total, expenseOrIncome);
            setWeight(topExpenseThirdFill, topExpenseThirdBlank, (double) third/total, expenseOrIncome);
            setVisible(topExpenseFirstLayout);
            setVisible(topExpenseSecondLayout);
            setVisible(topExpenseThirdLayout);
        }
        // Recorded before the switch check, so the count reflects the data even when the rows end
        // up hidden.
        numberOfFieldsToDisplay = count;

        // With the switch off all three rows are hidden after their contents and weights were set,
        // so turning it on later only needs visibility changes.
        if(!topExpenseSwitch.isChecked()) {
            setInvisible(topExpenseFirstLayout);
            setInvisible(topExpenseSecondLayout);
            setInvisible(topExpenseThirdLayout);
        }

        return topCategoryName;
    }

    private void setInvisible(View layout) {
        layout.setVisibility(View.GONE);
    }

    private void setVisible(View layout) {
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * The icon and background keys come from the expense or income category table, as the type
     * selects. The image key gets the "_white" suffix, while the background key is used as stored.
     */
    private void setImageAndBackground(String categoryName, ImageView imageView, int expenseOrIncome) {
        String topExpenseCategoryIcon = null;
        String topExpenseBackgroundIcon = null;
        if(expenseOrIncome == TypeOfExpense.EXPENSE) {
            IconAndBackground expenseCategoryIcon = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(categoryName);
            topExpenseCategoryIcon = expenseCategoryIcon.getIcon();
            topExpenseBackgroundIcon = expenseCategoryIcon.getBackground();
        } else {
            IconAndBackground incomeCategoryIcon = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(categoryName);
            topExpenseCategoryIcon = incomeCategoryIcon.getIcon();
            topExpenseBackgroundIcon = incomeCategoryIcon.getBackground();
        }

        Map<String, Integer> imageMap = QEMUtility.getCategoryImageMap();
        imageView.setImageResource(imageMap.get(topExpenseCategoryIcon + "_white"));

        Map<String, Integer> backgroundMap = QEMUtility.getImageBackgroundMap();
        imageView.setBackgroundResource(backgroundMap.get(topExpenseBackgroundIcon));
    }

    /**
     * Width 0 with a weight lets the parent LinearLayout split the row by weight: fill gets weight
     * and blank gets 1 minus weight. A share above 1 (compared as float) is set to 1 with a blank
     * of 0. Each view keeps its previous height.
     */
    private void setWeight(TextView fill, TextView blank, double weight, int type) {
        float blankWeight;
        if((float) weight > 1) {
            weight = 1;
            blankWeight = 0;
        } else {
            blankWeight = 1 - (float) weight;
        }
        ViewGroup.LayoutParams topViewFillParams = fill.getLayoutParams();
        fill.setLayoutParams(new LinearLayout.LayoutParams(0, topViewFillParams.height, (float) weight));

        ViewGroup.LayoutParams topViewBlankParams = blank.getLayoutParams();
        blank.setLayoutParams(new LinearLayout.LayoutParams(0, topViewBlankParams.height, blankWeight));

        // All three amount labels are recolored on each call, whichever row is being sized.
        TextView firstAmount = (TextView) activity.findViewById(R.id.firstTopExpenseAmount);
        TextView secondAmount = (TextView) activity.findViewById(R.id.secondTopExpenseAmount);
        TextView thirdAmount = (TextView) activity.findViewById(R.id.thirdTopExpenseAmount);

        // The blank part's drawable follows the theme; the fill's drawable follows expense or
        // income.
        if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
            blank.setBackgroundResource(R.drawable.gray_button_analytics);
        } else {
            blank.setBackgroundResource(R.drawable.blackish_button);
        }

        if(type == TypeOfExpense.EXPENSE)
            fill.setBackgroundResource(R.drawable.red_button_analytics);
        else {
            fill.setBackgroundResource(R.drawable.green_button_analytics);
        }

        firstAmount.setTextColor(CustomTheme.getTextColor());
        secondAmount.setTextColor(CustomTheme.getTextColor());
        thirdAmount.setTextColor(CustomTheme.getTextColor());
    }

}
