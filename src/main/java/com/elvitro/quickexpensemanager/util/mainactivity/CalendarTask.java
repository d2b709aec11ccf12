/*
 * Loads one month's calendar data from ExpenseSQLiteHelper: expense and income maps filtered by
 * paymentString and date, plus lists of BillRecord for the month. The results are read through the
 * getters after the task reports CALENDAR_TASK_COMPLETE; before execute they are null.
 */
package com.elvitro.quickexpensemanager.util.mainactivity;

import com.elvitro.quickexpensemanager.BillRecord;
import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.TypeOfExpense;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;

import java.util.List;
import java.util.Map;

public class CalendarTask implements ITask {

    private ITaskManager taskManager;
    private ExpenseSQLiteHelper expenseSQLiteHelper;
    private String month;
    private int year;
    
    private String paymentString;
    
    private int date;
    
    private Map<String, String> mapExpense;
    private Map<String, String> mapIncome;
    private Map<String, List<BillRecord>> mapBills;
    
	public ITaskManager getTaskManager() {
		return this.taskManager;
	}
    
	/**
	 * year is kept as an int and converted to a string for each query. date and paymentString are
	 * passed only to the expense and income queries, not to the bill schedule query.
	 */
	public CalendarTask(ITaskManager taskManager, ExpenseSQLiteHelper expenseSQLiteHelper, String month, int year, String paymentString, int date) {
		this.taskManager = taskManager;
		this.expenseSQLiteHelper = expenseSQLiteHelper;
		this.month = month;
		this.year = year;
		this.paymentString = paymentString;
		this.date = date;
	}
	
	public Map<String, String> getMapExpense() {
		return mapExpense;
	}
	
	public Map<String, String> getMapIncome() {
		return mapIncome;
	}
	
	public Map<String, List<BillRecord>> getMapBills() {
		return mapBills;
	}
	
	@Override
	public void execute() {	
		// record type 0: expense, 1: income
		mapExpense = this.expenseSQLiteHelper.getCalendarComponentExpenseRecords(this.month, Integer.toString(this.year), TypeOfExpense.EXPENSE, paymentString, this.date);
		// The same query runs twice, differing only in record type, so both maps share the month,
		// year, filter and date.
		mapIncome = this.expenseSQLiteHelper.getCalendarComponentExpenseRecords(this.month, Integer.toString(this.year), TypeOfExpense.INCOME, paymentString, this.date);
		mapBills = this.expenseSQLiteHelper.getCalendarComponentScheduleRecords(this.month, Integer.toString(this.year));
		
		// 6: calendar records loaded
		this.taskManager.handleTaskCompletion(this, TaskCompletionCode.CALENDAR_TASK_COMPLETE);
	}
}
