/*
 * Computes expense and income totals for one payment filter and reports them to its manager.
 * execute runs six helper queries, covering month, year and week for both expense and income, all
 * excluding transfers. It writes the results under four string keys, then calls
 * handleTaskCompletion so the manager can read them through getExpenseIncomeValues. The map is
 * created once and overwritten key by key on each run.
 */
package com.elvitro.quickexpensemanager.util.mainactivity;

import com.elvitro.quickexpensemanager.CustomMonth;
import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.GlobalConstants;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;

import java.util.HashMap;
import java.util.Map;

public class SummaryTask implements ITask {

    private ITaskManager taskManager;
    private ExpenseSQLiteHelper expenseSQLiteHelper;
    private String month;
    private String year;
    private String paymentString;
    /**
     * Filled by execute with expenseMonth, incomeMonth, expenseYear and incomeYear; empty until
     * execute has run.
     */
    private Map<String, Double> expenseIncomeValues;
    private int date;

    public SummaryTask(ITaskManager taskManager, ExpenseSQLiteHelper expenseSQLiteHelper, String month, String year, String paymentString, int date) {
        this.taskManager = taskManager;
        this.expenseSQLiteHelper =  expenseSQLiteHelper;
        this.month = month;
        this.year = year;
        this.paymentString = paymentString;
        this.expenseIncomeValues = new HashMap<>();
        this.date = date;
    }

    public ITaskManager getTaskManager() {
        return taskManager;
    }
    public Map<String, Double> getExpenseIncomeValues() {
        return expenseIncomeValues;
    }

    @Override
    public void execute() {
        double expenseMonth = this.expenseSQLiteHelper.getExpenseForMonthWithoutTransfer(new CustomMonth(month, year), paymentString, date);
        double incomeMonth = this.expenseSQLiteHelper.getIncomeForMonthWithoutTransfer(new CustomMonth(month, year), paymentString, date);
        // Year totals use month and year but not date; the week totals below use only
        // paymentString.
        double expenseYear = this.expenseSQLiteHelper.getExpenseForYearWithoutTransfer(new CustomMonth(month, year), paymentString);
        double incomeYear = this.expenseSQLiteHelper.getIncomeForYearWithoutTransfer(new CustomMonth(month, year), paymentString);
        double expenseWeek = this.expenseSQLiteHelper.getExpenseForWeekWithoutTransfer(paymentString);
        double incomeWeek = this.expenseSQLiteHelper.getIncomeForWeekWithoutTransfer(paymentString);

        // The "Month" entries hold the totals for the currently selected view period
        expenseIncomeValues.put("expenseMonth", expenseMonth);
        expenseIncomeValues.put("incomeMonth", incomeMonth);
        // All six queries run whatever the view type; the setting only picks which pair ends up in
        // the Month keys. For "YEARLY", expenseMonth ends equal to expenseYear; any value other
        // than YEARLY or WEEKLY keeps the month totals.
        if("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            expenseIncomeValues.put("expenseMonth", expenseYear);
            expenseIncomeValues.put("incomeMonth", incomeYear);
        } else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE)) {
            expenseIncomeValues.put("expenseMonth", expenseWeek);
            expenseIncomeValues.put("incomeMonth", incomeWeek);
        }
        expenseIncomeValues.put("expenseYear", expenseYear);
        expenseIncomeValues.put("incomeYear", incomeYear);
        // Called only after all four keys are written, so the receiver finds every entry; it runs
        // on whatever thread called execute.
        taskManager.handleTaskCompletion(this, TaskCompletionCode.SUMMARY_CHART_TASK_COMPLETE);
    }
}
