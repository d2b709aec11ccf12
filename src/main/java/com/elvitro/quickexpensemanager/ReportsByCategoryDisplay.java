/*
 * Redraws the reports screen from the filter values currently shown in the activity's views:
 * account, expense/income code, duration mode, month, year, the chart switch and the checkbox.
 * display() branches first on the duration text (by item, by day, by month, by year), then on the
 * chart switch, then on expense, income or both. List modes fill parentLinearLayoutToday with one
 * row per category from ExpenseSQLiteHelper and then weight each row by its share of the total;
 * chart modes turn the same records into Point lists for line, bar or combined charts. The by-day
 * and by-year chart modes instead reset the switch and start AnalyticsActivity. All views are
 * looked up on each display() call, and handleAllTypeHeaderByYear reads the checkBox field that
 * display() sets, so display() must run first.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.charts.ReportBarChart;
import com.elvitro.quickexpensemanager.charts.ReportCombinedChart;
import com.elvitro.quickexpensemanager.charts.ReportLineChart;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.Point;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportsByCategoryDisplay implements DisplayReport {

    /**
     * Source of every view lookup, resource string and database helper instance used below; it is
     * also the context for new charts, rows and intents.
     */
    private Activity activity;
    /**
     * Assigned on each display() call. Until then it is null, and handleAllTypeHeaderByYear would
     * fail if called first. When checked, list modes keep "transfer" categories; in by-year mode
     * its state is passed to the year query.
     */
    private CheckBox checkBox;
    /**
     * Assigned in display() and switched between VISIBLE and GONE there. setCharts and
     * setCombinedVisibility look up the same bar chart parent id again instead of using this
     * field.
     */
    private LinearLayout lineChartParentLayout, barChartParentLayout;

    /**
     * Read to choose between chart and list output; the by-day and by-year branches also uncheck
     * it before starting AnalyticsActivity.
     */
    private Switch chartSwitch;

    /**
     * Only keeps the activity. No view is touched until display(), so the object can be created
     * before the report views exist.
     */
    public ReportsByCategoryDisplay(Activity activity){
        this.activity = activity;
    }

    /**
     * Rebuilds the whole report on each call. It removes the old rows, sets the visibility of the
     * cards, selectors and charts, and then either adds rows, draws charts or starts
     * AnalyticsActivity. The two early returns in the combined-chart branches skip the single-type
     * chart code below them.
     */
    @Override
    public void display(){
        // These two locals are reassigned inside the branches before each use, so the values read
        // here only matter as initial values.
        String expense = activity.getResources().getString(R.string.expense);
        String income = activity.getResources().getString(R.string.income);

        // Stored in fields because handleAllTypeHeaderByYear and later calls read the switch and
        // checkbox state.
        chartSwitch = (Switch)activity.findViewById(R.id.chartSwitch);
        lineChartParentLayout = (LinearLayout) activity.findViewById(R.id.lineChartParentLaout);
        barChartParentLayout = (LinearLayout) activity.findViewById(R.id.barChartParentLaout);
        CardView chartLayoutCard = (CardView)activity.findViewById(R.id.chartLayoutCard);
        CardView barChartLayoutCard = (CardView)activity.findViewById(R.id.barChartLayoutCard);

        checkBox = (CheckBox)activity.findViewById(R.id.checkBox);
        LinearLayout month = (LinearLayout)activity.findViewById(R.id.reportsMonthLayout);
        LinearLayout year = (LinearLayout)activity.findViewById(R.id.reportsYearLayout);
        LinearLayout parentLinearLayoutToday = (LinearLayout)activity.findViewById(R.id.parentLinearLayoutToday);



        TextView expenseIncomeTextViewREF = (TextView)activity.findViewById(R.id.reportsExpenseType);
        TextView durationViewREF = (TextView)activity.findViewById(R.id.reportsDuration);
        TextView selectedMonthREF = (TextView)activity.findViewById(R.id.reportsMonth);
        TextView selectedYearREF = (TextView)activity.findViewById(R.id.reportsYear);
        TextView payment = (TextView) activity.findViewById(R.id.textPaymentType);
        // The account filter is taken from the visible label text, so it carries whatever the
        // label shows, in the user's language.
        String paymentType = payment.getText().toString();

        // The localized "all accounts" label is replaced by the literal "All". Every later
        // equalsIgnoreCase("all") test and every query then sees one fixed value whatever the
        // display language. A real account name passes through unchanged.
        if (paymentType.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))){
            paymentType = "All";
        }

        String selectedMonth = selectedMonthREF.getText().toString();
        String selectedYear = selectedYearREF.getText().toString();
        int expenseIncome;
        String expenseIncomeStringTxt = expenseIncomeTextViewREF.getText().toString();
        // The expense/income choice is matched against resource code strings. Any other text,
        // including an empty label, falls through to TypeOfExpense.ALL, which means both kinds.
        if (expenseIncomeStringTxt.equalsIgnoreCase(activity.getResources().getString(R.string.expenseCode))){
            expenseIncome = TypeOfExpense.EXPENSE;
        }else if(expenseIncomeStringTxt.equalsIgnoreCase(activity.getResources().getString(R.string.incomeCode))){
            expenseIncome = TypeOfExpense.INCOME;
        }else{
            expenseIncome = TypeOfExpense.ALL;
        }

        // "By item" mode: every query in this branch is limited to the selected month and year
        // through a CustomMonth.
        if (durationViewREF.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byItem))){
            if (chartSwitch.isChecked()){
                // Header example: with the all-accounts filter it reads "<all label>  |  <by item
                // label>  |  <month> - <year>"; with a named account that name replaces the first
                // part.
                String top = "";
                if (paymentType.equalsIgnoreCase("all")){
                    top = activity.getResources().getString(R.string.paymentAll) + "  |  " + activity.getResources().getString(R.string.byItem) + "  |  "
                            + selectedMonth + " - " + selectedYear;
                }else{
                    String acName = paymentType;
                    top = acName + "  |  " + activity.getResources().getString(R.string.byItem) + "  |  " + selectedMonth + " - " + selectedYear;
                }
                ((TextView)activity.findViewById(R.id.chartHeaderText)).setText(top);
                chartLayoutCard.setVisibility(View.VISIBLE);
                barChartLayoutCard.setVisibility(View.VISIBLE);
                lineChartParentLayout.setVisibility(View.VISIBLE);
                barChartParentLayout.setVisibility(View.VISIBLE);
                month.setVisibility(View.VISIBLE);
                year.setVisibility(View.VISIBLE);
                // Clearing the rows is needed on every call; without it, rows from the previous
                // report would stay above the new ones.
                parentLinearLayoutToday.removeAllViews();

                //ALL: combined expense and income chart
                if (expenseIncome == TypeOfExpense.ALL){
                    ((LinearLayout)activity.findViewById(R.id.bigBoxLayout)).setVisibility(View.GONE);
                    chartLayoutCard.setVisibility(View.VISIBLE);
                    barChartLayoutCard.setVisibility(View.VISIBLE);
                    lineChartParentLayout.setVisibility(View.VISIBLE);
                    barChartParentLayout.setVisibility(View.VISIBLE);
                    String key1 = "";
                    String key2 = "";
                    expense = activity.getResources().getString(R.string.expense);
                    income = activity.getResources().getString(R.string.income);
                    key1 = expense;
                    key2 = income;


                    // Two independent point lists: one expense query and one income query for the
                    // same month, account and year.
                    List<Point<String, Float>> pointListExpense = new ArrayList<>();
                    List<Point<String, Float>> pointListIncome = new ArrayList<>();
                    String incomeColor = "#32CD32";
                    List<Record> headerListExpense = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategory(new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.EXPENSE, paymentType);
                    List<Record> headerListIncome = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategory(new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.INCOME, paymentType);
                    // "Transfer" is compared case-insensitively and always left out of charts,
                    // whatever the checkbox says. Each amount goes from double to Float through
                    // its decimal string, for example 12.5 becomes "12.5" and then 12.5f.
                    for (Record r : headerListExpense){
                        if (r.getCategory().equalsIgnoreCase("transfer")){
                            continue;
                        }
                        pointListExpense.add(new Point<String, Float>(r.getCategory(), Float.valueOf(Double.toString(r.getNumericAmount()))));

                    }
                    for (Record r : headerListIncome){
                        if (r.getCategory().equalsIgnoreCase("transfer")){
                            continue;
                        }
                        pointListIncome.add(new Point<String, Float>(r.getCategory(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }
                    // The no-graph placeholder appears only when both lists are empty. If only one
                    // side has data, the chart area stays visible and the combined chart is still
                    // drawn with one empty series.
                    if (pointListExpense.isEmpty() && pointListIncome.isEmpty()){
                        setCombinedVisibility(false);
                    }else{
                        setCombinedVisibility(true);
                    }
                    // Expense is drawn in Color.RED and income in the green given above;
                    // setIsCategory(true) is set before displayChart.
                    ReportCombinedChart lineChart = new ReportCombinedChart(activity, pointListExpense, pointListIncome);
                    lineChart.setIsCategory(true);
                    lineChart.displayChart(key1, key2, Color.RED, Color.parseColor(incomeColor));
                    // Returning here keeps the single-type chart code below from also running for
                    // ALL.
                    return;
                }

                // Defaults to the expense label and crimson. Only INCOME switches to the income
                // label and green; ALL never reaches this line.
                String key = activity.getResources().getString(R.string.expense);
                int colorCode = Color.parseColor("#dc143c");
                if (expenseIncome == TypeOfExpense.INCOME){
                    key = activity.getResources().getString(R.string.income);
                    colorCode = Color.parseColor("#32CD32");
                }
                List<Record> headerList = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategory(new CustomMonth(selectedMonth, selectedYear), expenseIncome, paymentType);
                List<Point<String, Float>> pointList = new ArrayList<>();
                // Tracks the largest category for the summary box. Double.MIN_VALUE is the
                // smallest positive double, not a negative number, so a zero or negative amount
                // never becomes the highest. If no amount is positive, highestCategory stays null
                // and setBigBoxLayout hides the box.
                String highestCategory = null;
                double highestAmount = Double.MIN_VALUE;
                double totalSpending = 0;
                for (Record r : headerList){
                    if (r.getCategory().equalsIgnoreCase("transfer")){
                        continue;
                    }
                    // The total, like the highest entry, leaves out "transfer". It is the sum
                    // shown as the total amount in the box.
                    totalSpending = totalSpending + r.getNumericAmount();
                    // The strict less-than keeps the first of equal amounts. For amounts 40, 60,
                    // 60 the first 60 category wins.
                    if (highestAmount < r.getNumericAmount()){
                        highestAmount = r.getNumericAmount();
                        highestCategory = r.getCategory();
                    }
                    pointList.add(new Point<String, Float>(r.getCategory(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                }
                // Passing the month makes a tap on the box open the by-day analytics for that
                // month (see setBigBoxLayout).
                setBigBoxLayout(highestCategory, highestAmount, totalSpending, expenseIncome, selectedMonth, selectedYear, paymentType);
                setCharts(pointList, key, colorCode);

            }else{
                // List mode: all chart containers are hidden and the month and year selectors stay
                // visible.
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
                month.setVisibility(View.VISIBLE);
                year.setVisibility(View.VISIBLE);
                parentLinearLayoutToday.removeAllViews();
                // Shared by both list sub-branches below. It is the denominator for each row's
                // weight.
                double total = 0;
                //If expenseIncome is '2' i.e All, expense records are fetched first and then income records
                if (expenseIncome == TypeOfExpense.ALL){
                    // Expense rows are added first and income rows after them, into the same
                    // container and the same weight list, so one total covers both kinds.
                    List<CommonCategoryHeaderLayout> layoutList = new ArrayList<>();
                    List<Record> headerListExpense = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategory(new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.EXPENSE, paymentType);
                    List<Record> headerListIncome = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategory(new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.INCOME, paymentType);
                    for (Record r : headerListExpense){
                        //The category is shown if the checkbox is checked or the category is not 'Transfer'
                        //If checkbox is unchecked and currentCategory is 'Transfer' then it will not display it
                        if (checkBox.isChecked() || !r.getCategory().equalsIgnoreCase("transfer")){
                            IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(r.getCategory());
                            // The icon resource id is found by adding "_white" to the icon key
                            // stored for the category and looking the result up in the category
                            // image map.
                            int iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                            Category category = new Category(r.getCategory(), iconId);
                            category.setImageBackgroundKey(iconAndBackground.getBackground());
                            // HelperUtility builds the row view. Its header layout is also kept,
                            // because the weight can only be set once the full total is known
                            // after both loops.
                            HelperUtility categoryRow = new HelperUtility(activity, category, r.getNumericAmount(), new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.EXPENSE, paymentType);
                            parentLinearLayoutToday.addView(categoryRow.getItemLayout());
                            layoutList.add(categoryRow.getCommonCategoryHeaderLayout());
                            // Here the total sums the raw record amounts. The single-type branch
                            // below sums the row header values instead.
                            total = total + r.getNumericAmount();
                        }
                    }
                    for (Record r : headerListIncome){
                        //The same logic applies for Income records (See above)
                        if (checkBox.isChecked() || !r.getCategory().equalsIgnoreCase("transfer")){
                            IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(r.getCategory());
                            int iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                            Category category = new Category(r.getCategory(), iconId);
                            category.setImageBackgroundKey(iconAndBackground.getBackground());
                            HelperUtility categoryRow = new HelperUtility(activity, category, r.getNumericAmount(), new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.INCOME, paymentType);
                            parentLinearLayoutToday.addView(categoryRow.getItemLayout());
                            layoutList.add(categoryRow.getCommonCategoryHeaderLayout());
                            total = total + r.getNumericAmount();
                        }
                    }
                    // Second pass: each row's weight is its absolute header value divided by the
                    // total, rounded through the number format and parsed back, with the rest (1
                    // minus that) as the other part. Example: headers 30 and 70 with total 100
                    // give 0.3/0.7 and 0.7/0.3. A total of zero makes the double division give NaN
                    // or infinity rather than throw.
                    for(CommonCategoryHeaderLayout cat : layoutList){
                        double weightSum = Math.abs(cat.getHeaderValue())/total;
                        NumberFormat format = CustomNumberFormat.getNumberFormat();
                        weightSum = CustomNumberFormat.parseDouble(format.format(weightSum));
                        cat.setWeight(new Weight(weightSum, CustomNumberFormat.parseDouble(format.format(1-weightSum))));
                    }
                }else{
                    List<CommonCategoryHeaderLayout> layoutList = new ArrayList<>();
                    List<Record> headerList = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategory(new CustomMonth(selectedMonth, selectedYear), expenseIncome, paymentType);
                    for (Record r : headerList){
                        //The same logic applies (See above)
                        if (checkBox.isChecked() || !r.getCategory().equalsIgnoreCase("transfer")){
                            IconAndBackground iconAndBackground;
                            int iconId;
                            // The icon lookup depends on the kind: EXPENSE uses the expense
                            // category table and anything else uses the income one.
                            if (expenseIncome == TypeOfExpense.EXPENSE){
                                iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(r.getCategory());
                                iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                            }else{
                                iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(r.getCategory());
                                iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                            }
                            Category category = new Category(r.getCategory(), iconId);
                            category.setImageBackgroundKey(iconAndBackground.getBackground());
                            HelperUtility categoryRow = new HelperUtility(activity, category, r.getNumericAmount(), new CustomMonth(selectedMonth, selectedYear), expenseIncome, paymentType);
                            parentLinearLayoutToday.addView(categoryRow.getItemLayout());
                            layoutList.add(categoryRow.getCommonCategoryHeaderLayout());
                            // The total is built from each row's header value, and the weights
                            // below divide that value without Math.abs, unlike the ALL branch.
                            total = total + categoryRow.getCommonCategoryHeaderLayout().getHeaderValue();
                        }
                    }
                    for(CommonCategoryHeaderLayout cat : layoutList){
                        double weightSum = cat.getHeaderValue()/total;
                        NumberFormat format = CustomNumberFormat.getNumberFormat();
                        weightSum = CustomNumberFormat.parseDouble(format.format(weightSum));
                        cat.setWeight(new Weight(weightSum, CustomNumberFormat.parseDouble(format.format(1-weightSum))));
                    }
                }
            }
        }else if (durationViewREF.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byDay))){
            if (chartSwitch.isChecked()){
                // The switch is turned off before the activity starts, so this screen is left in
                // list mode rather than in a chart mode it does not draw for by-day.
                chartSwitch.setChecked(false);
                Intent intent = new Intent(activity, AnalyticsActivity.class);
                intent.putExtra("MONTH", selectedMonth);
                intent.putExtra("YEAR", selectedYear);
                intent.putExtra("CHART_TYPE", activity.getResources().getString(R.string.byDay));
                expense = activity.getResources().getString(R.string.expense);
                String key = expense;
                // Only INCOME changes the key, so ALL is sent to the analytics screen as the
                // expense label.
                if (expenseIncome == TypeOfExpense.INCOME){
                    key = activity.getResources().getString(R.string.income);
                }
                intent.putExtra("EXPENSE_INCOME", key);
                // A "All" filter is sent back as the localized all-accounts label, which reverses
                // the normalization done near the top; a named account is sent as it is.
                if (paymentType.equalsIgnoreCase("all")){
                    intent.putExtra("ACCOUNT_NAME", activity.getResources().getString(R.string.paymentAll));
                }else{
                    String acName = paymentType;
                    intent.putExtra("ACCOUNT_NAME", acName);
                }
                activity.startActivity(intent);
                return;
            }
            // By-day list mode follows the same steps as the by-item list, but builds
            // SingleDayCategory rows. The filtering, ordering and weighting rules are the same.
            chartLayoutCard.setVisibility(View.GONE);
            barChartLayoutCard.setVisibility(View.GONE);
            lineChartParentLayout.setVisibility(View.GONE);
            barChartParentLayout.setVisibility(View.GONE);
            month.setVisibility(View.VISIBLE);
            year.setVisibility(View.VISIBLE);
            parentLinearLayoutToday.removeAllViews();

            double total = 0;
            //If expenseIncome is '2' i.e All, expense records are fetched first and then income records
            if (expenseIncome == TypeOfExpense.ALL){
                List<CommonCategoryHeaderLayout> layoutList = new ArrayList<>();
                List<Record> headerListExpense = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategory(new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.EXPENSE, paymentType);
                List<Record> headerListIncome = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategory(new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.INCOME, paymentType);
                for (Record r : headerListExpense){
                    //The category is shown if the checkbox is checked or the category is not 'Transfer'
                    //If checkbox is unchecked and currentCategory is 'Transfer' then it will not display it
                    if (checkBox.isChecked() || !r.getCategory().equalsIgnoreCase("transfer")){
                        IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(r.getCategory());
                        int iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                        Category category = new Category(r.getCategory(), iconId);
                        category.setImageBackgroundKey(iconAndBackground.getBackground());
                        SingleDayCategory categoryRow = new SingleDayCategory(activity, category, r.getNumericAmount(), new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.EXPENSE, paymentType);
                        parentLinearLayoutToday.addView(categoryRow.getItemLayout());
                        layoutList.add(categoryRow.getCommonCategoryHeaderLayout());
                        total = total + r.getNumericAmount();
                    }
                }
                for (Record r : headerListIncome){
                    //The same logic applies for Income records (See above)
                    if (checkBox.isChecked() || !r.getCategory().equalsIgnoreCase("transfer")){
                        IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(r.getCategory());
                        int iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                        Category category = new Category(r.getCategory(), iconId);
                        category.setImageBackgroundKey(iconAndBackground.getBackground());
                        SingleDayCategory categoryRow = new SingleDayCategory(activity, category, r.getNumericAmount(), new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.INCOME, paymentType);
                        parentLinearLayoutToday.addView(categoryRow.getItemLayout());
                        layoutList.add(categoryRow.getCommonCategoryHeaderLayout());
                        total = total + r.getNumericAmount();
                    }
                }
                for(CommonCategoryHeaderLayout cat : layoutList){
                    double weightSum = Math.abs(cat.getHeaderValue())/total;
                    NumberFormat format = CustomNumberFormat.getNumberFormat();
                    weightSum = CustomNumberFormat.parseDouble(format.format(weightSum));
                    cat.setWeight(new Weight(weightSum, CustomNumberFormat.parseDouble(format.format(1-weightSum))));
                }
            }else{
                List<CommonCategoryHeaderLayout> layoutList = new ArrayList<>();
                List<Record> headerList = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategory(new CustomMonth(selectedMonth, selectedYear), expenseIncome, paymentType);
                for (Record r : headerList){
                    //The same logic applies (See above)
                    if (checkBox.isChecked() || !r.getCategory().equalsIgnoreCase("transfer")){
                        IconAndBackground iconAndBackground;
                        int iconId;
                        if (expenseIncome == TypeOfExpense.EXPENSE){
                            iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(r.getCategory());
                            iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                        }else{
                            iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(r.getCategory());
                            iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                        }
                        Category category = new Category(r.getCategory(), iconId);
                        category.setImageBackgroundKey(iconAndBackground.getBackground());
                        SingleDayCategory categoryRow = new SingleDayCategory(activity, category, r.getNumericAmount(), new CustomMonth(selectedMonth, selectedYear), expenseIncome, paymentType);
                        parentLinearLayoutToday.addView(categoryRow.getItemLayout());
                        layoutList.add(categoryRow.getCommonCategoryHeaderLayout());
                        total = total + categoryRow.getCommonCategoryHeaderLayout().getHeaderValue();
                    }
                }
                for(CommonCategoryHeaderLayout cat : layoutList){
                    double weightSum = cat.getHeaderValue()/total;
                    NumberFormat format = CustomNumberFormat.getNumberFormat();
                    weightSum = CustomNumberFormat.parseDouble(format.format(weightSum));
                    cat.setWeight(new Weight(weightSum, CustomNumberFormat.parseDouble(format.format(1-weightSum))));
                }
            }
        }else if (durationViewREF.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byMonth))){
            if (chartSwitch.isChecked()){
                String top = "";
                if (paymentType.equalsIgnoreCase("all")){
                    top = activity.getResources().getString(R.string.paymentAll) + "  |  " + activity.getResources().getString(R.string.chartAllMonths) + "  |  "
                            + selectedYear;
                }else{
                    String acName = paymentType;
                    top = acName + "  |  " + activity.getResources().getString(R.string.chartAllMonths) + "  |  " + selectedYear;
                }
                ((TextView)activity.findViewById(R.id.chartHeaderText)).setText(top);
                chartLayoutCard.setVisibility(View.VISIBLE);
                barChartLayoutCard.setVisibility(View.VISIBLE);
                lineChartParentLayout.setVisibility(View.VISIBLE);
                barChartParentLayout.setVisibility(View.VISIBLE);
                // INVISIBLE hides the month selector but keeps its space, unlike GONE, so the year
                // selector stays in place.
                month.setVisibility(View.INVISIBLE);
                year.setVisibility(View.VISIBLE);
                parentLinearLayoutToday.removeAllViews();

                //ALL: combined expense and income chart
                if (expenseIncome == TypeOfExpense.ALL){
                    ((LinearLayout)activity.findViewById(R.id.bigBoxLayout)).setVisibility(View.GONE);
                    chartLayoutCard.setVisibility(View.VISIBLE);
                    barChartLayoutCard.setVisibility(View.VISIBLE);
                    lineChartParentLayout.setVisibility(View.VISIBLE);
                    barChartParentLayout.setVisibility(View.VISIBLE);
                    String key1 = "";
                    String key2 = "";
                    expense = activity.getResources().getString(R.string.expense);
                    income = activity.getResources().getString(R.string.income);
                    key1 = expense;
                    key2 = income;


                    List<Point<String, Float>> pointListExpense = new ArrayList<>();
                    List<Point<String, Float>> pointListIncome = new ArrayList<>();
                    String incomeColor = "#32CD32";
                    // Year-wide versions of the two queries; the same transfer skipping and float
                    // conversion follow.
                    List<Record> headerListExpense = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategoryMonth(selectedYear, TypeOfExpense.EXPENSE, paymentType);
                    List<Record> headerListIncome = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategoryMonth(selectedYear, TypeOfExpense.INCOME, paymentType);
                    for (Record r : headerListExpense){
                        if (r.getCategory().equalsIgnoreCase("transfer")){
                            continue;
                        }
                        pointListExpense.add(new Point<String, Float>(r.getCategory(), Float.valueOf(Double.toString(r.getNumericAmount()))));

                    }
                    for (Record r : headerListIncome){
                        if (r.getCategory().equalsIgnoreCase("transfer")){
                            continue;
                        }
                        pointListIncome.add(new Point<String, Float>(r.getCategory(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }
                    // As in by-item mode, the placeholder appears only when both series are empty.
                    if (pointListExpense.isEmpty() && pointListIncome.isEmpty()){
                        setCombinedVisibility(false);
                    }else{
                        setCombinedVisibility(true);
                    }
                    ReportCombinedChart lineChart = new ReportCombinedChart(activity, pointListExpense, pointListIncome);
                    lineChart.setIsCategory(true);
                    lineChart.displayChart(key1, key2, Color.RED, Color.parseColor(incomeColor));
                    return;
                }

                String key = activity.getResources().getString(R.string.expense);
                int colorCode = Color.parseColor("#dc143c");
                if (expenseIncome == TypeOfExpense.INCOME){
                    key = activity.getResources().getString(R.string.income);
                    colorCode = Color.parseColor("#32CD32");
                }
                // Single-type year query. The highest and total figures below follow the same
                // rules as in by-item mode, including the Double.MIN_VALUE start.
                List<Record> headerList = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategoryMonth(selectedYear, expenseIncome, paymentType);
                String highestCategory = null;
                double highestAmount = Double.MIN_VALUE;
                List<Point<String, Float>> pointList = new ArrayList<>();
                double totalSpending = 0;
                for (Record r : headerList){
                    if (r.getCategory().equalsIgnoreCase("transfer")){
                        continue;
                    }
                    totalSpending += r.getNumericAmount();
                    if (highestAmount < r.getNumericAmount()){
                        highestAmount = r.getNumericAmount();
                        highestCategory = r.getCategory();
                    }
                    pointList.add(new Point<String, Float>(r.getCategory(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                }
                // Passing null as the month makes a tap on the box open the by-month analytics for
                // the year instead of by-day.
                setBigBoxLayout(highestCategory, highestAmount, totalSpending, expenseIncome, null, selectedYear, paymentType);
                setCharts(pointList, key, colorCode);

            }else{

                // By-month list mode. The rows are SingleMonthCategory, and the rest matches the
                // by-item list.
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
                month.setVisibility(View.INVISIBLE);
                year.setVisibility(View.VISIBLE);
                parentLinearLayoutToday.removeAllViews();
                double total = 0;
                if (expenseIncome == TypeOfExpense.ALL){
                    List<CommonCategoryHeaderLayout> layoutList = new ArrayList<>();
                    List<Record> headerListExpense = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategoryMonth(selectedYear, TypeOfExpense.EXPENSE, paymentType);
                    List<Record> headerListIncome = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategoryMonth(selectedYear, TypeOfExpense.INCOME, paymentType);
                    for (Record r : headerListExpense){
                        //The category is shown if the checkbox is checked or the category is not 'Transfer'
                        //If checkbox is unchecked and currentCategory is 'Transfer' then it will not display it
                        if (checkBox.isChecked() || !r.getCategory().equalsIgnoreCase("transfer")){
                            IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(r.getCategory());
                            int iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                            Category category = new Category(r.getCategory(), iconId);
                            category.setImageBackgroundKey(iconAndBackground.getBackground());
                            // The row still gets a CustomMonth made from the selected month,
                            // although the query covered the whole year.
                            SingleMonthCategory categoryRow = new SingleMonthCategory(activity, category, r.getNumericAmount(), new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.EXPENSE, paymentType);
                            parentLinearLayoutToday.addView(categoryRow.getItemLayout());
                            layoutList.add(categoryRow.getCommonCategoryHeaderLayout());
                            total = total + r.getNumericAmount();
                        }
                    }
                    for (Record r : headerListIncome){
                        //The same logic applies for Income records (See above)
                        if (checkBox.isChecked() || !r.getCategory().equalsIgnoreCase("transfer")){
                            IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(r.getCategory());
                            int iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                            Category category = new Category(r.getCategory(), iconId);
                            category.setImageBackgroundKey(iconAndBackground.getBackground());
                            SingleMonthCategory categoryRow = new SingleMonthCategory(activity, category, r.getNumericAmount(), new CustomMonth(selectedMonth, selectedYear), TypeOfExpense.INCOME, paymentType);
                            parentLinearLayoutToday.addView(categoryRow.getItemLayout());
                            layoutList.add(categoryRow.getCommonCategoryHeaderLayout());
                            total = total + r.getNumericAmount();
                        }
                    }
                    for(CommonCategoryHeaderLayout cat : layoutList){
                        double weightSum = Math.abs(cat.getHeaderValue())/total;
                        NumberFormat format = CustomNumberFormat.getNumberFormat();
                        weightSum = CustomNumberFormat.parseDouble(format.format(weightSum));
                        cat.setWeight(new Weight(weightSum, CustomNumberFormat.parseDouble(format.format(1-weightSum))));
                    }
                }else{
                    List<CommonCategoryHeaderLayout> layoutList = new ArrayList<>();
                    List<Record> headerList = ExpenseSQLiteHelper.getInstance(activity).getCommonHeaderListByCategoryMonth(selectedYear, expenseIncome, paymentType);
                    for (Record r : headerList){
                        //The same logic applies (See above)
                        if (checkBox.isChecked() || !r.getCategory().equalsIgnoreCase("transfer")){
                            IconAndBackground iconAndBackground;
                            int iconId;
                            if (expenseIncome == TypeOfExpense.EXPENSE){
                                iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(r.getCategory());
                                iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                            }else{
                                iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(r.getCategory());
                                iconId = (int)QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
                            }
                            Category category = new Category(r.getCategory(), iconId);
                            category.setImageBackgroundKey(iconAndBackground.getBackground());
                            SingleMonthCategory categoryRow = new SingleMonthCategory(activity, category, r.getNumericAmount(), new CustomMonth(selectedMonth, selectedYear), expenseIncome, paymentType);
                            parentLinearLayoutToday.addView(categoryRow.getItemLayout());
                            layoutList.add(categoryRow.getCommonCategoryHeaderLayout());
                            total = total + categoryRow.getCommonCategoryHeaderLayout().getHeaderValue();
                        }
                    }
                    for(CommonCategoryHeaderLayout cat : layoutList){
                        // Same weight rule as the single-type by-item list: header value over a
                        // total of header values, with no absolute value.
                        double weightSum = cat.getHeaderValue()/total;
                        NumberFormat format = CustomNumberFormat.getNumberFormat();
                        weightSum = CustomNumberFormat.parseDouble(format.format(weightSum));
                        cat.setWeight(new Weight(weightSum, CustomNumberFormat.parseDouble(format.format(1-weightSum))));
                    }
                }
            }
        }else if (durationViewREF.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byYear))) {
            if (chartSwitch.isChecked()){
                chartSwitch.setChecked(false);
                Intent intent = new Intent(activity, AnalyticsActivity.class);
                intent.putExtra("CHART_TYPE", activity.getResources().getString(R.string.byYear));
                expense = activity.getResources().getString(R.string.expense);
                String key = expense;
                if (expenseIncome == TypeOfExpense.INCOME){
                    key = activity.getResources().getString(R.string.income);
                }
                intent.putExtra("EXPENSE_INCOME", key);
                if (paymentType.equalsIgnoreCase("all")){
                    intent.putExtra("ACCOUNT_NAME", activity.getResources().getString(R.string.paymentAll));
                }else{
                    String acName = paymentType;
                    intent.putExtra("ACCOUNT_NAME", acName);
                }
                activity.startActivity(intent);
                return;
            }
            chartLayoutCard.setVisibility(View.GONE);
            barChartLayoutCard.setVisibility(View.GONE);
            lineChartParentLayout.setVisibility(View.GONE);
            barChartParentLayout.setVisibility(View.GONE);
            // Both the month and year selectors are GONE here, because rows are listed per year.
            month.setVisibility(View.GONE);
            year.setVisibility(View.GONE);
            parentLinearLayoutToday.removeAllViews();
            // ALL nets expense against income per year in handleAllTypeHeaderByYear; a single kind
            // lists each year's amount directly.
            if (expenseIncome == TypeOfExpense.ALL){
                handleAllTypeHeaderByYear(parentLinearLayoutToday, selectedMonth, selectedYear, paymentType);
            }else{
                // The checkbox state is passed to the year query rather than filtered here as in
                // the other modes.
                List<Record> headerRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForYear(expenseIncome, paymentType, checkBox.isChecked());
                for (Record r : headerRecords){
                    SingleYearRecords obj = new SingleYearRecords(activity, r.getYear(), r.getNumericAmount(), expenseIncome, paymentType);
                    View singleRecordLayout = obj.getSingleYearRecordsLayout();
                    // A row whose layout comes back null is skipped, so fewer rows than records
                    // may appear.
                    if (singleRecordLayout == null){
                        continue;
                    }
                    parentLinearLayoutToday.addView(singleRecordLayout);
                }
            }

        }
    }


    /**
     * Shows one net row per year for the ALL filter. Expense records are indexed by year. Each
     * income record with a matching year is folded into that expense record as income minus
     * expense, and the income record is invalidated. The two lists are then joined, sorted and
     * added as rows, with expenses shown as negative amounts. It reads the checkBox field, so
     * display() must have run first.
     */
    public void handleAllTypeHeaderByYear(LinearLayout parentLinearLayout, String selectedMonth, String selectedYear, String paymentType) {
        List<Record> headerRecordsExpense = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForYear(TypeOfExpense.EXPENSE, paymentType, checkBox.isChecked());
        List<Record> headerRecordsIncome = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForYear(TypeOfExpense.INCOME, paymentType, checkBox.isChecked());
        // If the expense list has two records for the same year, put keeps only the later one.
        // Only that one is merged, and the earlier one stays in the list unchanged.
        Map<String, Record> yearHeader = new HashMap<>();
        for (Record r: headerRecordsExpense){
            // Both lists get the BY_YEAR criterion before Collections.sort, so the natural order
            // of Record used there compares by year.
            r.setComapreCriterion(CompareCriterion.BY_YEAR);
            r.setIsExpense(true);
            yearHeader.put(r.getYear(), r);
        }
        for (Record r:headerRecordsIncome){
            r.setComapreCriterion(CompareCriterion.BY_YEAR);
            if (yearHeader.containsKey(r.getYear())){
                Record expenseRec = yearHeader.get(r.getYear());
                // Net value, income minus expense. Example: expense 900 and income 400 give -500,
                // so the record stays an expense of 500; expense 500 and income 800 give 300, so
                // it becomes income of 300.
                double val = -expenseRec.getNumericAmount() + r.getNumericAmount();
                if (val < 0){
                    // The amount field is written back as a decimal string, and the sign is
                    // carried by the expense flag, not by the stored value.
                    expenseRec.amount = Double.toString(-val);
                }else{
                    expenseRec.amount = Double.toString(val);
                    // A zero net value also lands here, so a year whose totals are equal is marked
                    // as income.
                    expenseRec.setIsExpense(false);
                }

                // The invalidated income record stays in the list but is skipped by the isValid
                // check below, so each merged year shows once. Income years with no expense stay
                // valid and are shown as income.
                r.invalidate();
            }
        }
        headerRecordsExpense.addAll(headerRecordsIncome);
        Collections.sort(headerRecordsExpense);

        for (Record r : headerRecordsExpense){
            if (!r.isValid()){
                continue;
            }
            double amount = r.getNumericAmount();
            if (r.getIsExpense()){
                // Expense amounts are negated before being passed to the row, so for ALL the row
                // gets a signed net value.
                amount = -r.getNumericAmount();
            }
            SingleYearRecords singleYearRecords = new SingleYearRecords(activity, r.getYear(), amount, TypeOfExpense.ALL, paymentType);
            View singleRecordLayout = singleYearRecords.getSingleYearRecordsLayout();
            // As in the single-kind path, a null layout means the year gets no row.
            if (singleRecordLayout == null){
                continue;
            }
            parentLinearLayout.addView(singleRecordLayout);
        }

    }

    /**
     * Fills the highest-category summary box. EXPENSE gets spending labels and a red background;
     * any other kind gets income labels and green. The callers only reach it with EXPENSE or
     * INCOME. A null category hides the whole box. The amount and total are shown with the
     * currency symbol and the shared number format.
     */
    private void setBigBoxLayout(String category, double amount, double total, int expenseIncome, String selectedMonth, String selectedYear, String paymentType){
        LinearLayout bigBox =(LinearLayout)activity.findViewById(R.id.bigBoxLayout);
        LinearLayout box =(LinearLayout)activity.findViewById(R.id.highestSpendingBox);
        TextView topTxt = (TextView)activity.findViewById(R.id.spendingAmountText);
        TextView bottomTxt = (TextView)activity.findViewById(R.id.highestSpendingText);
        if (expenseIncome == TypeOfExpense.EXPENSE){
            topTxt.setText(activity.getResources().getString(R.string.spendingAmount));
            bottomTxt.setText(activity.getResources().getString(R.string.highestSpending));
            box.setBackground(activity.getDrawable(R.drawable.red_button));
        }else{

            topTxt.setText(activity.getResources().getString(R.string.incomeAmount));
            bottomTxt.setText(activity.getResources().getString(R.string.highestIncome));
            box.setBackground(activity.getDrawable(R.drawable.green_button));
        }
        if (category != null){
            bigBox.setVisibility(View.VISIBLE);
            NumberFormat formatter = CustomNumberFormat.getNumberFormat();

            ((TextView)activity.findViewById(R.id.highestSpendingCategory)).setText(category);
            ((TextView)activity.findViewById(R.id.highestSpendingAmount)).setText(AppCurrency.getCurrencySymbol() + formatter.format(amount));
            ((TextView)activity.findViewById(R.id.totalSpendingAmount)).setText(AppCurrency.getCurrencySymbol() + formatter.format(total));
        }else{
            bigBox.setVisibility(View.GONE);
        }
        // The click listener is attached even when the box is hidden, and each call replaces the
        // previous listener. It captures this call's month, year, kind and account.
        box.setOnClickListener((v)->{
            Intent intent = new Intent(activity, AnalyticsActivity.class);
            // A non-null month means the box came from by-item mode, so analytics opens by day for
            // that month and year. Null, as sent from by-month mode, opens it by month for the
            // year.
            if (selectedMonth != null){
                intent.putExtra("CHART_TYPE", activity.getResources().getString(R.string.byDay));
                intent.putExtra("MONTH", selectedMonth);
                intent.putExtra("YEAR", selectedYear);
            }else{
                intent.putExtra("CHART_TYPE", activity.getResources().getString(R.string.byMonth));
                intent.putExtra("YEAR", selectedYear);
            }

            String expense = activity.getResources().getString(R.string.expense);
            String key = expense;
            if (expenseIncome == TypeOfExpense.INCOME){
                key = activity.getResources().getString(R.string.income);
            }
            intent.putExtra("EXPENSE_INCOME", key);
            // Same account mapping as in display(): the "All" filter becomes the localized
            // all-accounts label.
            if (paymentType.equalsIgnoreCase("all")){
                intent.putExtra("ACCOUNT_NAME", activity.getResources().getString(R.string.paymentAll));
            }else{
                String acName = paymentType;
                intent.putExtra("ACCOUNT_NAME", acName);
            }
            activity.startActivity(intent);
        });

    }


    /**
     * Draws the single-kind charts. An empty point list hides both chart areas and shows the
     * no-graph placeholder. Otherwise a line chart (built with the flag true) and a bar chart are
     * made from the same points and drawn with the same key and color.
     */
    private void setCharts(List<Point<String, Float>> pointList, String key, int colorCode){
        // The line chart area is looked up by chartLayout, which is not the lineChartParentLaout
        // id that display() toggles; the bar area uses the same id as the barChartParentLayout
        // field.
        View chartLayout = activity.findViewById(R.id.chartLayout);
        View barChartLayout = activity.findViewById(R.id.barChartParentLaout);
        View noGraphLayout = activity.findViewById(R.id.noGraph);
        if (pointList.isEmpty()){
            chartLayout.setVisibility(View.GONE);
            barChartLayout.setVisibility(View.GONE);
            noGraphLayout.setVisibility(View.VISIBLE);
        }else{
            noGraphLayout.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            barChartLayout.setVisibility(View.VISIBLE);
            ReportLineChart lineChart = new ReportLineChart(activity, pointList, true);
            ReportBarChart barChart = new ReportBarChart(activity, pointList);
            lineChart.displayChart(key, colorCode);
            barChart.displayChart(key, colorCode);
        }
    }

    /**
     * Does the same visibility switching as setCharts but draws nothing. In display(), the
     * combined chart is created and drawn after this call even when this call hides the areas.
     */
    private void setCombinedVisibility(boolean b){
        View chartLayout = activity.findViewById(R.id.chartLayout);
        View barChartLayout = activity.findViewById(R.id.barChartParentLaout);
        View noGraphLayout = activity.findViewById(R.id.noGraph);
        if(b){
            noGraphLayout.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            barChartLayout.setVisibility(View.VISIBLE);
        }else{
            chartLayout.setVisibility(View.GONE);
            barChartLayout.setVisibility(View.GONE);
            noGraphLayout.setVisibility(View.VISIBLE);
        }

    }
}
