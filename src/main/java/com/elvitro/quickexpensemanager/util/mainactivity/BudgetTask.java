/*
 * Prepares and loads the monthly "ALL" budget. execute first writes two records through
 * ExpenseSQLiteHelper: a budget record for today and a schedule record for the first day of next
 * month, with their ids linked. It then asks BudgetScheduler to schedule the next-month entry
 * through ScheduledTaskHandler. Finally it reads the budget record for the requested month and
 * year and reports BUDGET_TASK_COMPLETE, after which the manager reads it through getRecord.
 */
package com.elvitro.quickexpensemanager.util.mainactivity;

import android.app.Activity;
import android.content.Intent;

import com.elvitro.quickexpensemanager.BudgetRecord;
import com.elvitro.quickexpensemanager.BudgetScheduler;
import com.elvitro.quickexpensemanager.CustomMonth;
import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.QEMUtility;
import com.elvitro.quickexpensemanager.ScheduledTaskHandler;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;

public class BudgetTask implements ITask {

	private BudgetRecord record;
	private Activity activity;
	private ITaskManager taskManager;
	private String month;
	private String year;
	
	public BudgetTask(ITaskManager taskManager, Activity activity, String month, String year) {
		this.taskManager = taskManager;
		this.activity = activity;
		this.month = month;
		this.year = year;
	}
	
	public ITaskManager getTaskManager() {
		return this.taskManager;
	}
	
	public BudgetRecord getRecord() {
		return record;
	}

	@Override
	public void execute() {
		/*
		 * 1. Create the budget schedule record for next month.
		 * 2. Create the budget record for the current month.
		 */
		this.initBudgetSummaryForCurrentMonth();
		
		// The lookup uses this.month and this.year rather than today's date, together with the
		// category label from the budgetAll string resource.
		CustomMonth customMonth = new CustomMonth(this.month, this.year);
				
		BudgetRecord r1 = ExpenseSQLiteHelper.getInstance(this.activity).checkBudgetRecordForCategoryAll(customMonth, activity.getResources().getString(R.string.budgetAll));
		this.record = r1;
		
		// 8: budget loaded
		this.taskManager.handleTaskCompletion(this, TaskCompletionCode.BUDGET_TASK_COMPLETE);	
	}
	
	private void initBudgetSummaryForCurrentMonth() {
		// The same amount is written into both records created below.
		String budget = ExpenseSQLiteHelper.getInstance(this.activity).getLatestBudgetAmountSetForAll();
		// Default budget when none has been set yet
		if (budget == null) {
			budget = "20000";
		}
		
		Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this.activity));
		Intent intent = new Intent(this.activity, ScheduledTaskHandler.class);
		
		// Budget record for today
		calendar.set(Calendar.HOUR, 0);
		// Together with HOUR 0 and AM_PM AM, this sets the calendar to midnight today, because
		// HOUR is the 12-hour field. Seconds and milliseconds keep their current values.
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		
		int weekOfYearNow = calendar.get(Calendar.WEEK_OF_YEAR);
		int monthNum = calendar.get(Calendar.MONTH);
		String dayOfMonth = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
		// The month text is lowercased and the weekday name uppercased with the app locale before
		// they are stored.
		String month = QEMUtility.getSequenceToMonthMapping(this.activity).get(monthNum).toLowerCase(LanguageUtil.getLocale(this.activity));
		String year = Integer.toString(calendar.get(Calendar.YEAR));
		String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(this.activity)).toUpperCase(LanguageUtil.getLocale(this.activity));
		
		BudgetRecord record1 = new BudgetRecord("ALL", budget, "0", "Monthly", dayOfMonth, dayOfWeek, month, monthNum, year, Integer.toString(weekOfYearNow));		
		
		// Budget schedule for the first day of next month
		calendar.add(Calendar.MONTH, 1);
		// Adding the month before setting day 1 always lands on the first of next month. From day
		// 31, adding a month clamps to the last day of a 30-day month, and day 1 then follows.
		// December rolls into January, and the year is read afterwards.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		
		weekOfYearNow = calendar.get(Calendar.WEEK_OF_YEAR);
		monthNum = calendar.get(Calendar.MONTH);
		dayOfMonth = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
		month = QEMUtility.getSequenceToMonthMapping(this.activity).get(monthNum).toLowerCase(LanguageUtil.getLocale(this.activity));
		year = Integer.toString(calendar.get(Calendar.YEAR));
		dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(this.activity)).toUpperCase(LanguageUtil.getLocale(this.activity));
		
		BudgetRecord record2 = new BudgetRecord("ALL", budget, "0", "Monthly", dayOfMonth, dayOfWeek, month, monthNum, year, Integer.toString(weekOfYearNow));
		
		// Evaluates to "-1". The same value goes to the schedule insert and to scheduleTask.
		String currentScheduleId = Integer.toString(Integer.parseInt("0") - 1);
		ExpenseSQLiteHelper.getInstance(this.activity).addBudgetScheduleRecord(record2, currentScheduleId);
		
		// The order matters: record1 takes the latest scheduled task id only after record2's
		// schedule row has been inserted.
		record1.setScheduleId(ExpenseSQLiteHelper.getInstance(this.activity).getLatestBudgetScheduledTaskId());
		
		ExpenseSQLiteHelper.getInstance(this.activity).addBudgetRecord(record1);
		
		// The budget id is looked up after addBudgetRecord and written back to the schedule row,
		// so the schedule and budget records reference each other.
		String currentBudgetId = ExpenseSQLiteHelper.getInstance(this.activity).getLatestBudgetRecordForScheduleId(record1.getScheduleId());
		ExpenseSQLiteHelper.getInstance(this.activity).updateBudgetScheduleRecordBudgetId(record1.getScheduleId(), currentBudgetId);
		
		record2.setScheduleId(ExpenseSQLiteHelper.getInstance(this.activity).getLatestBudgetScheduledTaskId());
				
		BudgetScheduler sched = new BudgetScheduler();
		// The calendar still holds midnight on the first day of next month, and that is the time
		// passed to the scheduler.
		sched.scheduleTask(this.activity, record2, currentScheduleId, calendar, intent);
	}

}
