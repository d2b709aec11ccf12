/*
 * Turns a recurring budget schedule into concrete budget records, one per alarm firing. initTask
 * reads the schedule row named by the intent's getTaskId extra and saves a budget record for the
 * current period. It then links the schedule to that record, moves the schedule to its next period
 * with one fewer repeat left, and re-arms the alarm with the same intent. scheduleTask and
 * cancelTask build their PendingIntent from one request-code rule and from putExtras, so a cancel
 * matches only an alarm whose intent targets the same component.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;

public class BudgetScheduler {

	public BudgetScheduler(){

	}

	public void initTask(Intent intent, Context context){
		String taskId = intent.getStringExtra("getTaskId");
		BudgetRecord budgetScheduleRecord = ExpenseSQLiteHelper.getInstance(context).getBudgetScheduleRecord(taskId, context.getResources().getString(R.string.budgetAll));
		if (budgetScheduleRecord == null){
			return;
		}
		
		//today's budget record taken from the schedule
		String businessDate = budgetScheduleRecord.getDate();
		String businessDay = budgetScheduleRecord.getDay();
		String businessMonth = budgetScheduleRecord.getMonth();
		String businessYear = budgetScheduleRecord.getYear();
		String businessCategory = budgetScheduleRecord.getCategory();
		String businessAmount = Double.toString(budgetScheduleRecord.getNumericBudgetAmount());
		int monthNumber = budgetScheduleRecord.getMonthNumber();
		String weekNumber = budgetScheduleRecord.getWeekNumber();
		String businessFrequency = budgetScheduleRecord.getFrequency();
		// parseInt throws NumberFormatException on a non-numeric count, which ends the run before
		// anything is written.
		int numTimesRepeat = Integer.parseInt(budgetScheduleRecord.getNumTimesRepeat());

		// A count of zero still passes: the record is written, -1 is stored and the alarm is
		// re-armed, and the next firing stops here without arming again.
		if (numTimesRepeat < 0){
			return;
		}
		
		BudgetRecord businessRecord = new BudgetRecord(businessCategory, businessAmount, "0", businessFrequency, businessDate, businessDay, businessMonth,	monthNumber, businessYear, weekNumber);
		businessRecord.setScheduleId(taskId);
		
		ExpenseSQLiteHelper.getInstance(context).addBudgetRecord(businessRecord);		
		
		//update the budgetId of the schedule record.
		String budgetId = ExpenseSQLiteHelper.getInstance(context).getLatestBudgetRecordForScheduleId(businessRecord.getScheduleId());
		ExpenseSQLiteHelper.getInstance(context).updateBudgetScheduleRecordBudgetId(businessRecord.getScheduleId(), budgetId);
		
		//decrement numTimesRepeat by 1
		numTimesRepeat--;
		
		// The next date is counted from the current day, not from the stored record date; HOUR,
		// MINUTE and AM_PM reset the time to midnight, while seconds and milliseconds are kept.
		Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(context));
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);   
		if (businessFrequency.equals("Daily")){
			//set new date for future recurring record
			calendar.add(Calendar.DATE, 1);
		} else if (businessFrequency.equals("Weekly")){
			calendar.add(Calendar.DAY_OF_MONTH, 7);
		} else if (businessFrequency.equals("Monthly")){
			calendar.add(Calendar.MONTH, 1);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		} else if (businessFrequency.equals("Anual")){
			calendar.add(Calendar.YEAR, 1);
		} else if (businessFrequency.equals("BiWeekly")){
			// A record dated 1 moves today 15 days on, so a run on the 1st gives the 16th; any
			// other record moves to the 1st of next month.
			if (businessDate.equals("1")){
				calendar.add(Calendar.DAY_OF_MONTH, 15);
			} else {
				calendar.add(Calendar.MONTH, 1);
				calendar.set(Calendar.DAY_OF_MONTH, 1);				
			}
		}
		
		
		String date = calendar.get(Calendar.DAY_OF_MONTH)+"";
		String day = calendar.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG, LanguageUtil.getLocale(context)).toUpperCase(LanguageUtil.getLocale(context));
		int month = calendar.get(Calendar.MONTH);
		String week = calendar.get(Calendar.WEEK_OF_YEAR)+"";
		String monthLabel = QEMUtility.getSequenceToMonthMapping(context).get(month).toLowerCase(LanguageUtil.getLocale(context));
		String year = calendar.get(Calendar.YEAR)+"";		
		
		String customWeekNumber = week;
		if (businessFrequency.equals("BiWeekly")) {
			// The month here is the zero-based index, so day 16 of month index 2 gives 16-2-
			// followed by the year.
			customWeekNumber = date + "-" + month + "-" + year;
		}

		BudgetRecord nextScheduleRecord = new BudgetRecord(businessCategory, businessAmount, "0", businessFrequency, date, day, monthLabel,	month, year, customWeekNumber);
	    nextScheduleRecord.setScheduleId(taskId);
	    
	    //reset the nextScheduleRecord with changed date and associated fields
		ExpenseSQLiteHelper.getInstance(context).updateBudgetScheduleRecord(nextScheduleRecord, Integer.toString(numTimesRepeat));
		
		this.scheduleTask(context, nextScheduleRecord, Integer.toString(numTimesRepeat), calendar, intent);
		
		
	}
	
	
	public void scheduleTask(Context context, BudgetRecord businessRecord, String numTimesRepeat, Calendar calendar, Intent intent ){
		
		AlarmManager  alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		
		// The request code is 33 followed by the schedule id, so id 12 gives 3312; the id must be
		// numeric, and beyond seven digits the value leaves int range and parseInt throws.
		String uniqueIntentId = "33"+businessRecord.getScheduleId();
		int intentRequestCode = Integer.parseInt(uniqueIntentId);		
		
		
		this.putExtras(intent, businessRecord, numTimesRepeat);
		
		PendingIntent alarmIntent;
		// Android 12 and later require an explicit mutability flag; FLAG_UPDATE_CURRENT keeps a
		// matching PendingIntent but replaces its extras with the ones just written.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			alarmIntent = PendingIntent.getBroadcast(context, intentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			alarmIntent = PendingIntent.getBroadcast(context, intentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Wakes up the device in Doze Mode
			alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent );
		}
		else {
			// Wakes up the device in Idle Mode
			alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
		}
	}
	
	public void putExtras(Intent intent, BudgetRecord budgetRecord, String numTimesRepeat){
		intent.putExtra("getTaskId", budgetRecord.getScheduleId());
		intent.putExtra("weekNumber", budgetRecord.getWeekNumber());
	}
	
	
	/**
	 * Rebuilds the PendingIntent exactly as scheduleTask does; matching ignores extras, so only
	 * the request code and the intent's target must agree.
	 */
	public void cancelTask(Activity activity, BudgetRecord businessRecord, String numTimesRepeat){
		
        Intent intent = new Intent(activity, ScheduledTaskHandler.class);
        
        this.putExtras(intent, businessRecord, numTimesRepeat);
        
        		
		PendingIntent alarmIntent;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			alarmIntent = PendingIntent.getBroadcast(activity, Integer.parseInt("33"+businessRecord.getScheduleId()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			alarmIntent = PendingIntent.getBroadcast(activity, Integer.parseInt("33"+businessRecord.getScheduleId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
        
        
	}
	
	
}
