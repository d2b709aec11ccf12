/*
 * Loads and shows the income and expense summary on the main screen. setSummaryChart reads the
 * selected period and payment filter from the screen's text views and hands them to a SummaryTask.
 * That task runs on a private single-thread executor and is given this component as its
 * ITaskManager. handleTaskCompletion forwards the finished task to HandlerUtil's handler, while
 * setSummaryYear and setDataForMonth write totals into the yearly views and the monthly chart. The
 * activity must contain every view ID used here.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.HandlerUtil;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.mainactivity.SummaryTask;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanager.util.task.TaskCallable;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SummaryChartComponent implements ITaskManager{
    /**
     * One worker thread, so summary tasks queue up and run one at a time in the order they were
     * started.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private Activity mainActivity;
    /**
     * Source of the MONTH_ENABLED switch read by setDataForMonth.
     */
    private SharedPreferences preferences;

    public SummaryChartComponent(Activity mainActivity, SharedPreferences preferences) {
        this.mainActivity = mainActivity;
        this.preferences = preferences;
    }

    /**
     * Reads the selected period and payment type and starts
     * loading the values for the Summary
     */
    public void setSummaryChart(){
        TextView paymentTextView = (TextView) mainActivity.findViewById(R.id.popupMenuText);
        TextView selectDate = (TextView) mainActivity.findViewById(R.id.textMonth);
        // textMonth holds "<month> - <year>", and its first two hyphen-separated parts become
        // month and year. Text with no hyphen throws ArrayIndexOutOfBoundsException.
        String[] dateTokens = selectDate.getText().toString().split("-");
        String month = dateTokens[0].trim();
        String year = dateTokens[1].trim();
        TextView commonText = (TextView) mainActivity.findViewById(R.id.commonText);
        // -1 means no single day; it stays -1 for every view type except DAILY.
        int day = -1;
        // YEARLY replaces only the year and keeps the month from textMonth. DAILY reads
        // "<day>-<month>-<year>" from commonText, and a non-numeric day throws
        // NumberFormatException.
        if("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            year = commonText.getText().toString().trim();
        }else if("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
            String[] dayMonthYear = commonText.getText().toString().trim().split("-");
            day = Integer.parseInt(dayMonthYear[0].trim());
            month = dayMonthYear[1].trim();
            year = dayMonthYear[2].trim();
        }
        String paymentType = paymentTextView.getText().toString();
        // The localized all-payments label becomes the fixed value "All", so the query does not
        // depend on the display language; other payment types pass through as displayed.
        paymentType = paymentType.equalsIgnoreCase(mainActivity.getResources().getString(R.string.paymentAll))
                ? "All" : paymentType;
        ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(mainActivity);
        getSummaryValues(month, year, paymentType, expenseSQLiteHelper, day);
    }

    /**
     * Sets the Expense Summary for the Year
     * @param expenseValue - Expense total
     * @param proceedsValue - Proceeds total
     */
    public void setSummaryYear(double expenseValue, double proceedsValue){
        TextView paymentTextView = (TextView) mainActivity.findViewById(R.id.popupMenuText);
        String paymentType = paymentTextView.getText().toString();
        TextView expenseTypeText = (TextView) mainActivity.findViewById(R.id.textExpenseSummaryTypeYear);
        TextView incomeTypeText = (TextView) mainActivity.findViewById(R.id.textIncomeSummaryTypeYear);
        TextView netSummaryText = (TextView) mainActivity.findViewById(R.id.textNetSummaryTypeYear);
        // Labels use the raw payment text, so the all-payments case shows the localized label
        // rather than "All".
        expenseTypeText.setText(paymentType + " " + mainActivity.getResources().getString(R.string.expense));
        incomeTypeText.setText(paymentType + " " + mainActivity.getResources().getString(R.string.income));
        netSummaryText.setText(paymentType);
        NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();
        TextView expenseSummary = (TextView) mainActivity.findViewById(R.id.textExpenseValueYear);
        TextView incomeSummary = (TextView) mainActivity.findViewById(R.id.textIncomeValueYear);
        TextView netSummary = (TextView) mainActivity.findViewById(R.id.textNetValueYear);
        // Each amount is shown as symbol, then formatted number, then a sign suffix: "-" for
        // expense, "+" for income.
        expenseSummary.setText(AppCurrency.getCurrencySymbol() + numberFormat.format(expenseValue) + "-");
        incomeSummary.setText(AppCurrency.getCurrencySymbol() + numberFormat.format(proceedsValue) + "+");
        expenseSummary.setTextColor(Color.WHITE);
        expenseSummary.setBackgroundResource(R.drawable.rounded_rectangle);
        incomeSummary.setTextColor(Color.WHITE);
        incomeSummary.setBackgroundResource(R.drawable.rounded_rectangle_green);
        // Net is the larger total minus the smaller. Expense 120 and proceeds 80 give "40-" on
        // rounded_rectangle. Equal totals take the else branch and show zero with "+" on the green
        // background.
        if(expenseValue > proceedsValue) {
            netSummary.setText(AppCurrency.getCurrencySymbol() + numberFormat.format(expenseValue - proceedsValue) + "-");
            netSummary.setTextColor(Color.WHITE);
            netSummary.setBackgroundResource(R.drawable.rounded_rectangle);
        }else {
            netSummary.setText(AppCurrency.getCurrencySymbol() + numberFormat.format(proceedsValue - expenseValue) + "+");
            netSummary.setTextColor(Color.WHITE);
            netSummary.setBackgroundResource(R.drawable.rounded_rectangle_green);
        }
    }

    @Override
    public void handleTaskCompletion(ITask task, int operationType) {
        // 3: summary task finished, pass the result to the UI handler
        if(operationType == TaskCompletionCode.SUMMARY_CHART_TASK_COMPLETE){
            // The task becomes the message object under the same code, and sendToTarget posts it
            // to the handler's thread; other operation types are ignored.
            HandlerUtil.getHandler().obtainMessage(TaskCompletionCode.SUMMARY_CHART_TASK_COMPLETE,
                    task).sendToTarget();
        }
    }

    /**
     * Method to set the values for the month in a trigger
     * @param expenseValue expense in a month
     * @param proceedsValue income in a month
     */
    public void setDataForMonth(double expenseValue, double proceedsValue){
        //chart
        View monthlySummaryFrame = (View) mainActivity.findViewById(R.id.monthlyExpenseSummaryCard);
        // An absent MONTH_ENABLED draws the chart but leaves the card's visibility unchanged. A
        // stored false hides the card without drawing anything.
        if(preferences.contains("MONTH_ENABLED")) {
            boolean isEnabled = preferences.getBoolean("MONTH_ENABLED", false);
            if (isEnabled) {
                //enabled
                PiChartHandler piChartHandler = new PiChartHandler();
                piChartHandler.setChartForMonth(mainActivity, expenseValue, proceedsValue);
                monthlySummaryFrame.setVisibility(View.VISIBLE);
            } else {
                //disabled
                monthlySummaryFrame.setVisibility(View.GONE);
            }
        }else{
            PiChartHandler piChartHandler = new PiChartHandler();
            piChartHandler.setChartForMonth(mainActivity, expenseValue, proceedsValue);
        }
    }

    /**
     * Starts a background task that loads the values for the Summary
     * @param month       Current Month
     * @param year        Current Year
     * @param paymentType Payment Type
     * @param expenseSQLiteHelper database helper
     * @param day         selected day, or -1 if none
     * @return the running task
     */
    private Task<Void> getSummaryValues(String month, String year, String paymentType,
                                        ExpenseSQLiteHelper expenseSQLiteHelper, int day) {
        // Tasks.call runs the callable on mExecutor and returns at once. setSummaryChart does not
        // keep the returned Task; SummaryTask receives this component as its ITaskManager instead.
        SummaryTask task = new SummaryTask(this, expenseSQLiteHelper,
                month, year, paymentType, day);
        TaskCallable callable = new TaskCallable(task);
        return Tasks.call(mExecutor, callable);
    }
}
