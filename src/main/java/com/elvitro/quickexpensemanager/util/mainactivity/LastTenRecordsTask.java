/*
 * Loads recent record movements for a payment filter through getLastTenRecordMovements and reports
 * LAST_TEN_TASK_COMPLETE to its manager. getRecords returns null until execute has finished.
 */
package com.elvitro.quickexpensemanager.util.mainactivity;

import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.Record;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;

import java.util.List;

public class LastTenRecordsTask implements ITask {

	private ITaskManager taskManager;
	private ExpenseSQLiteHelper expenseSQLiteHelper;
	private String paymentString;

	List<Record> records;
	
	public ITaskManager getTaskManager() {
		return taskManager;
	}

	public List<Record> getRecords() {
		return records;
	}

	/**
	 * No record count is passed; paymentString is the only query argument.
	 */
	public LastTenRecordsTask(ITaskManager taskManager, ExpenseSQLiteHelper expenseSQLiteHelper, String paymentString) {
		this.taskManager = taskManager;
		this.expenseSQLiteHelper = expenseSQLiteHelper;
		this.paymentString = paymentString;
	}
	
	@Override
	public void execute() {
		this.records = this.expenseSQLiteHelper.getLastTenRecordMovements(paymentString);

		// 7: last ten records loaded
		this.taskManager.handleTaskCompletion(this, TaskCompletionCode.LAST_TEN_TASK_COMPLETE);
	}
	
}
