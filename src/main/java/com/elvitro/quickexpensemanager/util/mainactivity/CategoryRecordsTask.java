/*
 * Loads one month's expense or income records, filtered by paymentString and date, and reports
 * CATEGORY_CHART_TASK_COMPLETE so its manager can read them through getRecords. The month, year
 * and filter getters expose the request parameters alongside the result.
 */
package com.elvitro.quickexpensemanager.util.mainactivity;

import com.elvitro.quickexpensemanager.CustomMonth;
import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.Record;
import com.elvitro.quickexpensemanager.TypeOfExpense;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;

import java.util.List;

public class CategoryRecordsTask implements ITask {

	private String month;
	private String year;
	private String paymentString;
	private String type;
	private int date;
	
	private List<Record> records;
	private ITaskManager taskManager;
	private ExpenseSQLiteHelper expenseSQLiteHelper;
	
	public CategoryRecordsTask(ITaskManager taskManager, ExpenseSQLiteHelper expenseSQLiteHelper, String month, String year, String paymentString, String type, int date) {
		this.taskManager = taskManager;
		this.expenseSQLiteHelper = expenseSQLiteHelper;
		this.month = month;
		this.year = year;
		this.paymentString = paymentString;
		this.type = type;
		this.date = date;
	}
	
	public String getMonth() {
		return this.month;
	}
	
	public String getYear() {
		return this.year;
	}
	
	public String getPaymentString() {
		return this.paymentString;
	}

	public List<Record> getRecords() {
		return records;
	}
	
	public ITaskManager getTaskManager() {
		return this.taskManager;
	}

	@Override
	public void execute() {	
		// Only the exact lowercase "expense" selects expenses. Any other value, including
		// "Expense" or null, selects income.
		int typeOfRecord = TypeOfExpense.EXPENSE;
		
		// 0: expense, 1: income
		if ("expense".equals(this.type)) {
			typeOfRecord = TypeOfExpense.EXPENSE;
		} else {
			typeOfRecord = TypeOfExpense.INCOME;
		}
		
		// Both boolean flags are passed as false, and the month and year are wrapped in a
		// CustomMonth.
		this.records = this.expenseSQLiteHelper.getRecordsOfTypeForMonth(new CustomMonth(this.month, this.year), typeOfRecord, this.paymentString, false, false, this.date);
		
		// 4: category records loaded
		this.taskManager.handleTaskCompletion(this, TaskCompletionCode.CATEGORY_CHART_TASK_COMPLETE);
	}					
}
