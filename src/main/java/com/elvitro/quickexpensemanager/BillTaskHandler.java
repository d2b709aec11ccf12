/*
 * Handles a bill reminder alarm when it fires. It loads the bill by the id in the intent, posts a
 * notification, and then either deletes the bill when its repeat count is used up, or computes the
 * next due time, writes the new date and count to the database and sets a fresh alarm.
 * scheduleTask and cancelTask build their PendingIntents with the same request code, "22" followed
 * by the record id, and the same extras. Notifications use the record id as their id.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;

public class BillTaskHandler {

	public BillTaskHandler() {
		
	}
	
	public void initTask(Intent intent, Context context) {
		// The id arrives under the "getTaskId" extra that putExtras writes.
		String id=intent.getStringExtra("getTaskId");
		BillRecord record=ExpenseSQLiteHelper.getInstance(context).getBillRecord(id);
		if(record==null) {
			return;
		}
		
		String date=record.getDate();
		String month=record.getMonth();
		String time=record.getTime();
		String category=record.getCategory();
		String categoryDescription=record.getCategoryDescription();
		String amount=Double.toString(record.getNumericAmount());
		String paymentMethod=record.getPaymentMethod();
		String type=record.getType();
		
		int repeat=Integer.parseInt(record.getNumTimesRepeat());
		String frequency=record.getFrequency();
		
		triggerNotification(context, category, categoryDescription, amount, date, month, time, id);
		
		// Counts down: a stored count of 2 notifies now, stores 1 and schedules again, while a
		// stored 0 notifies once more and then deletes the bill without setting another alarm.
		repeat=repeat-1; 
		if(repeat<0) {
			ExpenseSQLiteHelper.getInstance(context).deleteBillTask(id);
			return;
		}
		// Starts from the current date; only hour, minute and AM/PM are replaced, so the next date
		// is counted from today.
		Calendar calendar=Calendar.getInstance(LanguageUtil.getLocale(context));
		// Time is stored as "hh:mm am" or "hh:mm pm"; e.g. "03:05 pm" splits into hour 3, minute 5
		// and pm.
		String [] fields=time.split(" ");
		String [] tempArray=fields[0].split(":");
		int hour=Integer.parseInt(tempArray[0]); 
		// Calendar.HOUR runs 0 to 11, so 12 maps to 0: "12:30 am" becomes 00:30 and "12:30 pm"
		// becomes 12:30.
		if(hour==12) {
			hour=0;
		}
		calendar.set(Calendar.HOUR, hour);
		calendar.set(Calendar.MINUTE, Integer.parseInt(tempArray[1]));
		if(fields[1].trim().equals("am")) {
			calendar.set(Calendar.AM_PM, Calendar.AM);
		} else {
			calendar.set(Calendar.AM_PM, Calendar.PM);
		}
		
		//find the next schedule time
		if(frequency.equals(context.getResources().getString(R.string.daily))) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		} else if(frequency.equals(context.getResources().getString(R.string.weekly))) {
			calendar.add(Calendar.DAY_OF_MONTH, 7);
		} else if(frequency.equals(context.getResources().getString(R.string.biweekly))) {
			calendar.add(Calendar.DAY_OF_MONTH, 14);
		} else if(frequency.equals(context.getResources().getString(R.string.monthly))) {
			 calendar.add(Calendar.MONTH, 1);
		} else if(frequency.equals(context.getResources().getString(R.string.bimonthly))) {
			calendar.add(Calendar.MONTH, 2);
		} else if(frequency.equals(context.getResources().getString(R.string.quarterly))) {
			calendar.add(Calendar.MONTH, 3);
		} else if(frequency.equals(context.getResources().getString(R.string.semiannually))) {
			calendar.add(Calendar.MONTH, 6);
		} else if(frequency.equals(context.getResources().getString(R.string.anual))) {
			calendar.add(Calendar.YEAR, 1);
		}
		
		//get the various components
		String day=Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
		// Weekday name in the app locale, upper-cased in that locale.
		String dow=calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(context)).toUpperCase(LanguageUtil.getLocale(context));
		int monthNum=calendar.get(Calendar.MONTH);
		String monthStr=QEMUtility.getSequenceToMonthMapping(context).get(monthNum); 
		String year=Integer.toString(calendar.get(Calendar.YEAR));
		
		//create new record
		ExpenseRecord expense=new ExpenseRecord(day, dow, monthStr, year, 
				time, category, categoryDescription,
				amount, 
				paymentMethod, monthNum, type);
		
		// Rebuilt with the new date and the decremented count; scheduleTask below reads only its
		// id.
		BillRecord billRecord=new BillRecord(expense,
				frequency,
				Integer.toString(repeat),
				day+"/"+monthStr+"/"+year, null);
		billRecord.setId(id);
		
		//update the database
		updateScheduledRecord(context, id, day, dow, monthStr.toLowerCase(LanguageUtil.getLocale(context)), year, Integer.toString(monthNum), repeat);
		
		//schedule the next alarm
		scheduleTask(context, billRecord, calendar, intent);
	}
	
	/**
	 * Reuses the caller's intent, so the alarm keeps the same target; FLAG_UPDATE_CURRENT replaces
	 * the extras of an existing matching PendingIntent.
	 */
	public void scheduleTask(Context context, BillRecord record, Calendar calendar, Intent intent) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		//the request code is the record id prefixed with 22
		int requestCode;
		PendingIntent pendingIntent;

		putExtras(intent, record);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Example: id "7" gives request code 227. From API level S a PendingIntent must
			// declare mutability, hence FLAG_IMMUTABLE.
			requestCode = Integer.parseInt("22" + record.getId());
			pendingIntent = PendingIntent.getBroadcast(
					context,
					requestCode,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
			);
		} else {
			requestCode = Integer.parseInt("22" + record.getId());
			pendingIntent = PendingIntent.getBroadcast(
					context,
					requestCode,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT
			);
		}

		// one-shot alarm at the calendar time; fires even in idle mode where supported
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
	}
	
	public void putExtras(Intent intent, BillRecord record) {
		intent.putExtra("getTaskId", record.getId());
		intent.putExtra("isBill", true);
	}
	
	public void cancelTask(Activity activity, BillRecord item) {
		// AlarmManager cancels an alarm whose PendingIntent has the same request code and an equal
		// intent (action, data, component); extras are not compared.
		Intent intent=new Intent(activity, ScheduledTaskHandler.class);
		PendingIntent pendingIntent;
		putExtras(intent, item);
		int requestCode;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			requestCode = Integer.parseInt("22" + item.getId());
			pendingIntent = PendingIntent.getBroadcast(
					activity,
					requestCode,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
			);
		} else {
			requestCode = Integer.parseInt("22" + item.getId());
			pendingIntent = PendingIntent.getBroadcast(
					activity,
					requestCode,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT
			);
		}
				
		AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Activity.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	
	public void updateScheduledRecord(Context context, String id, String day, String dow, 
			String monthStr, String year, String month, int repeat)
	{
		// monthStr arrives lower-cased and month as the zero-based month index in text form.
		ExpenseSQLiteHelper.getInstance(context).updateBillRecord(id, day, dow, monthStr, year, month, Integer.toString(repeat));
	}
	
	public static void triggerNotification(Context context, String category, String categoryDescription,
			String amount, String date, String month, String time, String id) {
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Built from the stored date and month, so the text names the due date that just passed,
		// not the next one.
		String notificationText=category+" "+context.getResources().getString(R.string.dueOn)+" "+date+"/"+month+context.getResources().getString(R.string.ifPaid);
		
        // From API 26 a notification is shown only on a registered channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("bills", context.getResources().getString(R.string.billReminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builderLarge= new NotificationCompat.Builder(context, "bills")
			            .setContentTitle(context.getResources().getString(R.string.reminderHeader))
			            .setAutoCancel(true)
			            .setContentText(notificationText)
			            .setStyle(new NotificationCompat.BigTextStyle()
			            .bigText(notificationText))
			            .setSmallIcon(R.drawable.ic_alarm_white_48dp);
        	
        // The record id is the notification id, so a later reminder for the same bill replaces the
        // earlier one; the id must parse as an int.
        notificationManager.notify(Integer.parseInt(id),builderLarge.build());
	}
	
}
