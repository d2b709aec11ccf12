/*
 * Fetches the spend map for a date range through ExpenseSQLiteHelper.getLastSevenDays, filtered by
 * paymentString. It then reports SEVEN_DAYS_TASK_COMPLETE so the manager can read the map through
 * getRecords.
 */
package com.elvitro.quickexpensemanager.util.mainactivity;

import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;

import java.util.Map;

public class LastSevenDaysTask implements ITask {

	public String getPaymentString() {
		return paymentString;
	}

	public ITaskManager getTaskManager() {
		return taskManager;
	}

	public Map<String, String> getRecords() {
		return records;
	}

	private String paymentString;
	private String startDate;
	private String endDate;

	private Map<String, String> records;
	private ITaskManager taskManager;
	private ExpenseSQLiteHelper expenseSQLiteHelper;

	/**
	 * The range comes entirely from startDate and endDate as given; this class neither computes
	 * them nor checks that they span seven days.
	 */
	public LastSevenDaysTask(ITaskManager taskManager, ExpenseSQLiteHelper expenseSQLiteHelper, String paymentString, String startDate, String endDate) {
		this.taskManager = taskManager;
		this.expenseSQLiteHelper = expenseSQLiteHelper;
		this.paymentString = paymentString;
		this.startDate = startDate;
		this.endDate = endDate;
	}
	
	@Override
	public void execute() {
		this.records = this.expenseSQLiteHelper.getLastSevenDays(this.paymentString, this.startDate, this.endDate);
		
		// 9: weekly spend details loaded
		this.taskManager.handleTaskCompletion(this, TaskCompletionCode.SEVEN_DAYS_TASK_COMPLETE);
	}
	
}
