/*
 * Renders the favourite-category report on the reports screen, as either charts or a list of
 * category rows. The single entry point display() reads the current selections straight from the
 * screen's text views (account, month, year, expense or income, and duration) and branches on the
 * duration label: by item, by day, by month or by year. For each duration the chart switch picks
 * the layout: by item and by month draw a line chart and a bar chart through setCharts, by day and
 * by year launch AnalyticsActivity instead, and with the switch off each mode rebuilds the row
 * list inside the today layout from ExpenseSQLiteHelper query results. The Activity and the three
 * views cached at construction are shared by every call, so the layout must already be inflated
 * when the object is built.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.charts.ReportBarChart;
import com.elvitro.quickexpensemanager.charts.ReportLineChart;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.Point;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance is tied to one Activity; display() may be called repeatedly, and each call empties
 * the row container before adding rows, so results from earlier calls do not pile up.
 */
public class FavCategoryDisplay implements DisplayReport
{
    private Activity activity;
    private Switch chartSwitch;
    private LinearLayout lineChartParentLayout;
    private LinearLayout barChartParentLayout;

    /**
     * Looks up the switch and the two chart parent layouts once; findViewById returns null when
     * the activity's content view lacks these ids, so build this only after the content view is
     * set.
     */
    public FavCategoryDisplay(Activity reportsExpense) {
        this.activity = reportsExpense;
        this.chartSwitch = activity.findViewById(R.id.chartSwitch);
        this.lineChartParentLayout = (LinearLayout)activity.findViewById(R.id.lineChartParentLaout);
        this.barChartParentLayout = (LinearLayout)activity.findViewById(R.id.barChartParentLaout);
    }

    @Override
    public void display()
    {
        CardView chartLayoutCard = activity.findViewById(R.id.chartLayoutCard);
        CardView barChartLayoutCard = activity.findViewById(R.id.barChartLayoutCard);
        LinearLayout reportsMonthLinearLayout = (LinearLayout) activity.findViewById(R.id.reportsMonthLayout);
        LinearLayout reportsYearLinearLayout = (LinearLayout) activity.findViewById(R.id.reportsYearLayout);
        LinearLayout todayLayout = (LinearLayout) activity.findViewById(R.id.parentLinearLayoutToday);
        TextView reportsExpenseType = (TextView) activity.findViewById(R.id.reportsExpenseType);
        TextView reportsDuration = (TextView) activity.findViewById(R.id.reportsDuration);
        TextView textMonth = (TextView) activity.findViewById(R.id.reportsMonth);
        TextView textYear = (TextView) activity.findViewById(R.id.reportsYear);
        // The account label on screen may be localized; when it equals the paymentAll string it is
        // normalized to the fixed value "All", which is what the queries below receive, while
        // chart headers and intent extras map it back to the localized label.
        String accountNameData = ((TextView)activity.findViewById(R.id.textPaymentType)).getText().toString();
        if(accountNameData.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))) accountNameData = "All";
        String monthData = textMonth.getText().toString();
        String yearData = textYear.getText().toString();
        String expenseTypeText = reportsExpenseType.getText().toString();
        int expenseType;
        // The expense type comes from matching the label, ignoring case, against the expenseCode
        // and incomeCode strings; any other text, including an empty label, falls back to
        // TypeOfExpense.ALL.
        if(expenseTypeText.equalsIgnoreCase(activity.getResources().getString(R.string.expenseCode))) {
            expenseType = TypeOfExpense.EXPENSE;
        } else if(expenseTypeText.equalsIgnoreCase(activity.getResources().getString(R.string.incomeCode))) {
            expenseType = TypeOfExpense.INCOME;
        } else {
            expenseType = TypeOfExpense.ALL;
        }
        // Duration labels are compared, ignoring case, with the localized byItem, byDay, byMonth
        // and byYear strings in that order; text that matches none of them leaves the screen
        // unchanged.
        if(reportsDuration.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byItem)))
        {
            if(chartSwitch.isChecked())
            {
                // Only a local copy is swapped back to the localized label, so accountNameData
                // keeps "All" for the query below.
                String accountNameDataTemp = accountNameData;
                if(accountNameData.equalsIgnoreCase("all")) {
                    accountNameDataTemp = activity.getResources().getString(R.string.paymentAll);
                }
                String header = accountNameDataTemp + "  |  " + activity.getResources().getString(R.string.byItem) + "  |  " + monthData + " - " + yearData;
                TextView chartHeaderText = activity.findViewById(R.id.chartHeaderText);
                chartHeaderText.setText(header);

                chartLayoutCard.setVisibility(View.VISIBLE);
                barChartLayoutCard.setVisibility(View.VISIBLE);
                lineChartParentLayout.setVisibility(View.VISIBLE);
                barChartParentLayout.setVisibility(View.VISIBLE);
                reportsMonthLinearLayout.setVisibility(View.VISIBLE);
                reportsYearLinearLayout.setVisibility(View.VISIBLE);
                // Chart mode shows no rows, so the list container is emptied.
                todayLayout.removeAllViews();

                String title = activity.getResources().getString(R.string.expense);
                // Any type other than INCOME, including ALL, titles the charts as expense.
                if(expenseType == TypeOfExpense.INCOME) title = activity.getResources().getString(R.string.income);
                // Parsed once into an ARGB int and handed to both charts through setCharts.
                int goalLineColor = Color.parseColor("#dc143c");

                // Each record becomes one chart point keyed by its category name; transfer
                // categories are dropped here (ignoring case) but are kept in the list mode below.
                List<Record> recordsList = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByFavCategory(new CustomMonth(monthData, yearData), expenseType, accountNameData);
                List<Point<String, Float>> points = new ArrayList<Point<String, Float>>();
                for(Record rec : recordsList) {
                    String category = rec.getCategory();
                    if(category.equalsIgnoreCase("transfer")) continue;
                    // The double amount reaches Float through its decimal string: 12.5 becomes
                    // "12.5" and then 12.5f, and digits beyond float precision are lost.
                    Point<String, Float> point = new Point<String, Float>(rec.getCategory(), Float.valueOf(Double.toString(rec.getNumericAmount())));
                    points.add(point);
                }
                setCharts(points, title, goalLineColor);
            }
            else
            {
                // With the switch off, the four chart containers are hidden, and both the month
                // and year selectors stay visible because the query uses both.
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
                reportsMonthLinearLayout.setVisibility(View.VISIBLE);
                reportsYearLinearLayout.setVisibility(View.VISIBLE);
                todayLayout.removeAllViews();

                // Rows are built first and their header values summed, because each row's weight
                // needs the grand total; the weights are therefore set in a second pass.
                List<CommonCategoryHeaderLayout> commonCategoryHeaderLayoutList = new ArrayList<>();
                double sum = 0;
                List<Record> recordsListCategory = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByFavCategory(new CustomMonth(monthData, yearData), expenseType, accountNameData);
                for(Record rec : recordsListCategory)
                {
                    IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(rec.getCategory());
                    Map categoryImageMap = QEMUtility.getCategoryImageMap();
                    // The icon resource is looked up under the category's icon key with "_white"
                    // appended; the cast unboxes the map value, so a key with no entry throws
                    // NullPointerException.
                    int icon = (int)categoryImageMap.get(iconAndBackground.getIcon()+"_white");
                    Category cat = new Category(rec.getCategory(), icon);
                    cat.setImageBackgroundKey(iconAndBackground.getBackground());
                    // HelperUtility builds the row view and header for one category and receives
                    // the same month, year, type and account filters used for the query.
                    HelperUtility helperUtility = new HelperUtility(activity, cat, rec.getNumericAmount(), new CustomMonth(monthData, yearData), expenseType, accountNameData);
                    todayLayout.addView(helperUtility.getItemLayout());

                    commonCategoryHeaderLayoutList.add(helperUtility.getCommonCategoryHeaderLayout());
                    sum += helperUtility.getCommonCategoryHeaderLayout().getHeaderValue();
                }
                for(CommonCategoryHeaderLayout commonCategoryHeaderLayout:commonCategoryHeaderLayoutList)
                {
                    // Weight is this row's share of the total, rounded by a round trip through
                    // CustomNumberFormat's formatter, and remainingWeight is the rest of 1. For
                    // example, header values 30 and 70 give sum 100, so the first row gets 0.3 and
                    // 0.7 and the second gets 0.7 and 0.3, subject to that formatter's rounding.
                    // With no rows this loop never runs.
                    double preWeight = commonCategoryHeaderLayout.getHeaderValue() / sum;
                    NumberFormat formatter = CustomNumberFormat.getNumberFormat();
                    double weight = CustomNumberFormat.parseDouble(formatter.format(preWeight));
                    double remainingWeight = CustomNumberFormat.parseDouble(formatter.format((1.0 - weight)));
                    Weight obj = new Weight(weight, remainingWeight);
                    commonCategoryHeaderLayout.setWeight(obj);
                }
            }
        }
        else if(reportsDuration.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byDay)))
        {
            if(chartSwitch.isChecked())
            {
                // The switch is turned back off before leaving, so the next display() call on this
                // screen shows the list.
                chartSwitch.setChecked(false);
                // By-day charts are drawn in AnalyticsActivity, which receives the month, the
                // year, the duration label, an expense or income label and the localized account
                // name as string extras.
                Intent intent = new Intent(activity, AnalyticsActivity.class);
                intent.putExtra("MONTH", monthData);
                intent.putExtra("YEAR", yearData);
                intent.putExtra("CHART_TYPE", activity.getResources().getString(R.string.byDay));
                String expenseIncome = activity.getResources().getString(R.string.expense);
                if(expenseType == TypeOfExpense.INCOME) expenseIncome = activity.getResources().getString(R.string.income);
                intent.putExtra("EXPENSE_INCOME", expenseIncome);
                if(accountNameData.equalsIgnoreCase("all"))
                    intent.putExtra("ACCOUNT_NAME", activity.getResources().getString(R.string.paymentAll));
                else intent.putExtra("ACCOUNT_NAME", accountNameData);
                activity.startActivity(intent);
            }
            else
            {
                // Same list flow as by item, except that each row is a SingleDayCategory.
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
                reportsMonthLinearLayout.setVisibility(View.VISIBLE);
                reportsYearLinearLayout.setVisibility(View.VISIBLE);
                todayLayout.removeAllViews();

                List<CommonCategoryHeaderLayout> commonCategoryHeaderLayoutList = new ArrayList<>();
                double sum = 0;
                List<Record> recordsListCategory = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByFavCategory(new CustomMonth(monthData, yearData), expenseType, accountNameData);
                for(Record rec : recordsListCategory)
                {
                    IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(rec.getCategory());
                    Map categoryImageMap = QEMUtility.getCategoryImageMap();
                    int icon = (int)categoryImageMap.get(iconAndBackground.getIcon()+"_white");
                    Category cat = new Category(rec.getCategory(), icon);
                    cat.setImageBackgroundKey(iconAndBackground.getBackground());
                    SingleDayCategory singleDayCategory = new SingleDayCategory(activity, cat, rec.getNumericAmount(), new CustomMonth(monthData, yearData), expenseType, accountNameData);
                    todayLayout.addView(singleDayCategory.getItemLayout());

                    commonCategoryHeaderLayoutList.add(singleDayCategory.getCommonCategoryHeaderLayout());
                    sum += singleDayCategory.getCommonCategoryHeaderLayout().getHeaderValue();
                }
                for(CommonCategoryHeaderLayout commonCategoryHeaderLayout:commonCategoryHeaderLayoutList)
                {
                    double preWeight = commonCategoryHeaderLayout.getHeaderValue() / sum;
                    NumberFormat formatter = CustomNumberFormat.getNumberFormat();
                    double weight = CustomNumberFormat.parseDouble(formatter.format(preWeight));
                    double remainingWeight = CustomNumberFormat.parseDouble(formatter.format((1.0 - weight)));
                    Weight obj = new Weight(weight, remainingWeight);
                    commonCategoryHeaderLayout.setWeight(obj);
                }
            }
        }
        else if(reportsDuration.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byMonth)))
        {
            if(chartSwitch.isChecked())
            {
                String accountNameDataTemp = accountNameData;
                if(accountNameData.equalsIgnoreCase("all")) {
                    accountNameDataTemp = activity.getResources().getString(R.string.paymentAll);
                }
                // The yearly chart header omits the month, matching the month selector being made
                // INVISIBLE below, which hides it but keeps its space in the layout.
                String header = accountNameDataTemp + "  |  " + activity.getResources().getString(R.string.chartAllMonths) + "  |  " + yearData;
                TextView chartHeaderText = activity.findViewById(R.id.chartHeaderText);
                chartHeaderText.setText(header);

                chartLayoutCard.setVisibility(View.VISIBLE);
                barChartLayoutCard.setVisibility(View.VISIBLE);
                lineChartParentLayout.setVisibility(View.VISIBLE);
                barChartParentLayout.setVisibility(View.VISIBLE);
                reportsMonthLinearLayout.setVisibility(View.INVISIBLE);
                reportsYearLinearLayout.setVisibility(View.VISIBLE);
                todayLayout.removeAllViews();

                String title = activity.getResources().getString(R.string.expense);
                if(expenseType == TypeOfExpense.INCOME) title = activity.getResources().getString(R.string.income);
                int goalLineColor = Color.parseColor("#dc143c");

                // Month mode queries by year alone; the month text is not part of this query.
                List<Record> recordsList = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByFavCategoryMonth(yearData, expenseType, accountNameData);
                List<Point<String, Float>> points = new ArrayList<Point<String, Float>>();
                for(Record rec : recordsList) {
                    String category = rec.getCategory();
                    if(category.equalsIgnoreCase("transfer")) continue;
                    Point<String, Float> point = new Point<String, Float>(rec.getCategory(), Float.valueOf(Double.toString(rec.getNumericAmount())));
                    points.add(point);
                }
                setCharts(points, title, goalLineColor);
            }
            else
            {
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
                // The month selector is hidden but keeps its space, as in the chart branch above,
                // while the year selector stays usable.
                reportsMonthLinearLayout.setVisibility(View.INVISIBLE);
                reportsYearLinearLayout.setVisibility(View.VISIBLE);
                todayLayout.removeAllViews();

                List<CommonCategoryHeaderLayout> commonCategoryHeaderLayoutList = new ArrayList<>();
                double sum = 0;
                List<Record> recordsListCategory = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByFavCategoryMonth(yearData, expenseType, accountNameData);
                for(Record rec : recordsListCategory)
                {
                    IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(rec.getCategory());
                    Map categoryImageMap = QEMUtility.getCategoryImageMap();
                    int icon = (int)categoryImageMap.get(iconAndBackground.getIcon()+"_white");
                    Category cat = new Category(rec.getCategory(), icon);
                    cat.setImageBackgroundKey(iconAndBackground.getBackground());
                    // Each row is a SingleMonthCategory; it still receives a CustomMonth built
                    // from the month text, although the query used only the year.
                    SingleMonthCategory singleMonthCategory = new SingleMonthCategory(activity, cat, rec.getNumericAmount(), new CustomMonth(monthData, yearData), expenseType, accountNameData);
                    todayLayout.addView(singleMonthCategory.getItemLayout());

                    commonCategoryHeaderLayoutList.add(singleMonthCategory.getCommonCategoryHeaderLayout());
                    sum += singleMonthCategory.getCommonCategoryHeaderLayout().getHeaderValue();
                }
                for(CommonCategoryHeaderLayout commonCategoryHeaderLayout:commonCategoryHeaderLayoutList)
                {
                    double preWeight = commonCategoryHeaderLayout.getHeaderValue() / sum;
                    NumberFormat formatter = CustomNumberFormat.getNumberFormat();
                    double weight = CustomNumberFormat.parseDouble(formatter.format(preWeight));
                    double remainingWeight = CustomNumberFormat.parseDouble(formatter.format((1.0 - weight)));
                    Weight obj = new Weight(weight, remainingWeight);
                    commonCategoryHeaderLayout.setWeight(obj);
                }
            }
        }
        else if(reportsDuration.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byYear)))
        {
            if(chartSwitch.isChecked())
            {
                chartSwitch.setChecked(false);
                // The by-year analytics intent carries no MONTH or YEAR extras, only the chart
                // type, the expense or income label and the account.
                Intent intent = new Intent(activity, AnalyticsActivity.class);
                intent.putExtra("CHART_TYPE", activity.getResources().getString(R.string.byYear));
                String expenseIncome = activity.getResources().getString(R.string.expense);
                if(expenseType == TypeOfExpense.INCOME) expenseIncome = activity.getResources().getString(R.string.income);
                intent.putExtra("EXPENSE_INCOME", expenseIncome);
                if(accountNameData.equalsIgnoreCase("all"))
                    intent.putExtra("ACCOUNT_NAME", activity.getResources().getString(R.string.paymentAll));
                else intent.putExtra("ACCOUNT_NAME", accountNameData);
                activity.startActivity(intent);
            }
            else
            {
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
                // Year mode spans all years, so both selectors are removed from the layout with
                // GONE, unlike the INVISIBLE month selector in month mode.
                reportsMonthLinearLayout.setVisibility(View.GONE);
                reportsYearLinearLayout.setVisibility(View.GONE);
                todayLayout.removeAllViews();

                // One row is added per record, built from its year and total; no weights are
                // computed in this mode.
                List<Record> recordsListCategory = ExpenseSQLiteHelper.getInstance(activity).getHeaderListFavForYear(expenseType, accountNameData);
                for(Record rec : recordsListCategory)
                {
                    double amount = rec.getNumericAmount();

                    SingleYearRecords singleYearRecords = new SingleYearRecords(activity, rec.getYear(), amount, expenseType, accountNameData);
                    todayLayout.addView(singleYearRecords.getSingleYearRecordsLayout());
                }
            }
        }
    }

    /**
     * Shows the no-graph view when the point list is empty; otherwise it builds a line chart and a
     * bar chart from the same points and draws both with the same title and goal line color.
     */
    private void setCharts(List<Point<String, Float>> points, String title, int goalLineColor)
    {
        View chartLayout = activity.findViewById(R.id.chartLayout);
        // Looks up the same view as the cached barChartParentLayout field, by the same id.
        View barChartParentLayout = activity.findViewById(R.id.barChartParentLaout);
        View noGraphLayout = activity.findViewById(R.id.noGraph);
        // Both chart paths in display() made the chart containers visible before calling here, so
        // an empty list must hide them again and show the no-graph view instead.
        if(points.isEmpty()) {
            chartLayout.setVisibility(View.GONE);
            barChartParentLayout.setVisibility(View.GONE);
            noGraphLayout.setVisibility(View.VISIBLE);
        } else {
            noGraphLayout.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            barChartParentLayout.setVisibility(View.VISIBLE);
            // Each chart is built fresh on every call from the current points, so nothing from an
            // earlier report carries over.
            ReportLineChart lineChart = new ReportLineChart(activity, points, true);
            ReportBarChart barChart = new ReportBarChart(activity, points);
            lineChart.displayChart(title, goalLineColor);
            barChart.displayChart(title, goalLineColor);
        }
    }
}
