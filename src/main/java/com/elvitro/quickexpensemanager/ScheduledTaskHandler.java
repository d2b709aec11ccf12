package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * ScheduledTaskHandler
 * ****************************************************************************************
 * Purpose: This class handles the task which needs to be scheduled every now and then.
 * In this application, mostly it is used for repeating expense/income/transfer
 * entries, budget reminder, bill reminder, reminder to add daily entry and backup tasks.
 * Details: During the re-creation of the task, this class is getting the task details
 * with the id and then it prepares the records to be added to main records database.
 * After doing that, it prepares the reminder calendar and schedules
 * the next repeat of that task.
 */
public class ScheduledTaskHandler extends BroadcastReceiver {

    /**
     * Kept as fields because initTask runs later on the background executor and reads both values
     * there.
     */
    private Intent intent;

    private Context context;
    /**
     * With a single thread, the tasks submitted by this instance run one at a time, in the order
     * they were submitted.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onReceive(Context context_, Intent intent_) {
        this.intent = intent_;
        // The locale is applied first so that the frequency names and the month and day names read
        // later match the language the user chose for the app.
        this.context = LanguageUtil.setLocale(context_);

        // onReceive returns before the work finishes: goAsync keeps the broadcast open, so the
        // process is not taken as idle, until the task on the background executor is done.
        final PendingResult pendingResult = goAsync();
        helperMethod().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                pendingResult.finish();
            }
        });
    }

    /**
     * Branch order matters: an intent is handled by the first marker it carries (budget week,
     * bill, backup, entry reminder). Only an intent with none of these is treated as a repeating
     * record.
     */
    private void initTask() {

        //for budget related tasks, it does not need to check for re-occurence or anything like this.
        //simple notification needs to be shown from here
        if(intent.getStringExtra("weekNumber") != null) {
            new BudgetScheduler().initTask(intent, context);
            return;
        } else if(intent.getBooleanExtra("isBill", false)) {
            //bill reminder
            new BillTaskHandler().initTask(intent, context);
            return;
        } else if(intent.getBooleanExtra("backup", false)) {
            new BackupTaskHandler().initTask(context, intent);
            return;
        } else if(intent.getBooleanExtra("isEntryReminder", false)) {
            new ExpenseEntryReminderHandler().initTask(intent, context);
            return;
        }

        //extracting id of the task which has to be initiated.
        String taskId = intent.getStringExtra("getTaskId");
        // "getTaskId" is the extra written by putExtras when the alarm was scheduled.
        ScheduledRecord scheduledRecord = ExpenseSQLiteHelper.getInstance(context).getScheduledRecord(taskId);

        // When the record is gone, nothing is added and no further alarm is set, so the repeat
        // chain ends here.
        if(scheduledRecord == null)
            return; //can't do it as scheduled record is not present

        //extract all relevant data about the scheduled task.
        String date = scheduledRecord.getDate();
        String day = scheduledRecord.getDay();
        String month = scheduledRecord.getMonth();
        String year = scheduledRecord.getYear();
        String time = scheduledRecord.getTime();
        String category = scheduledRecord.getCategory();
        String categoryDescription = scheduledRecord.getCategoryDescription();
        String amount = scheduledRecord.getAmount();
        String paymentMode = scheduledRecord.getPaymentMethod();
        int sequenceMonth = scheduledRecord.getMonthNumber();
        String type = scheduledRecord.getType(); //"expense", "income", or otherwise the source of a transfer
        // The remaining count is stored as text, and parseInt throws on a non-numeric value.
        int noOfTimesTaskTobeRepeated = Integer.parseInt(scheduledRecord.getNumTimesRepeat());
        String repeatFrequency = scheduledRecord.getFrequency();
        // Month and day are zero-padded to two digits, so sequenceMonth 3 and date "5" give
        // "...-03-05".
        String sequenceMonthString = (sequenceMonth <=9)? "0"+sequenceMonth: Integer.toString(sequenceMonth);
        int d = Integer.parseInt(date);
        String dateStr = (d<=9)? "0"+d: Integer.toString(d); //generating this back for dateString entry in database
        String dateString = year+"-"+sequenceMonthString+"-"+dateStr;

        //now, forming the record so that this can be inserted into database
        Record record;
        // Any type other than "expense" or "income" is a transfer. In that case type holds the
        // source payment method and paymentMode holds the destination, so two "Transfer" records
        // are written: an expense from the source and an income into the destination.
        if (!type.equals("expense") && !type.equals("income")) {
            //looking at this scenario from the from location point of view is okay.
            record = new ExpenseRecord(date, day, month.toLowerCase(LanguageUtil.getLocale(context)), year, time,
                    "Transfer", categoryDescription, amount, type, sequenceMonth, "expense");
            record.setDateString(dateString);
            //now add a corresponding income entry
            Record record2 = new ExpenseRecord(date, day, month.toLowerCase(LanguageUtil.getLocale(context)), year, time,
                    "Transfer", categoryDescription, amount, paymentMode, sequenceMonth, "income");
            record2.setDateString(dateString);
            ExpenseSQLiteHelper.getInstance(context).addRecord(record);
            ExpenseSQLiteHelper.getInstance(context).addRecord(record2);
        } else {
            //creating new expense entry and adding that into database
            record = new ExpenseRecord(date, day, month.toLowerCase(LanguageUtil.getLocale(context)), year, time,
                    category, categoryDescription, amount, paymentMode, sequenceMonth, type);
            record.setDateString(dateString);
            ExpenseSQLiteHelper.getInstance(context).addRecord(record);
        }

        //now, generate a new one of this scheduledTask
        noOfTimesTaskTobeRepeated = noOfTimesTaskTobeRepeated - 1;
        // The count is decremented after this occurrence has been added. A count of 1 becomes 0,
        // and a stored 0 or negative value also ends here: the task is deleted and no alarm is
        // set.
        if(noOfTimesTaskTobeRepeated <= 0) {
            ExpenseSQLiteHelper.getInstance(context).deleteScheduledTask(taskId);
            return; //won't schedule any further task with this one
        }

        // The next occurrence is computed from the moment of firing, not from the stored date.
        // Only the clock time is taken from the record, and seconds and milliseconds stay as they
        // are now.
        Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(context));
        // time must have the form "h:mm am" or "h:mm pm". A value without a space or a colon
        // throws an index exception.
        String[] timeArray = time.split(" ");
        String[] t = timeArray[0].split(":");
        String amPm = timeArray[1];
        // Calendar.HOUR runs from 0 to 11, so 12 becomes 0. For example, "12:15 pm" gives HOUR 0
        // with PM, which is 12:15 in the afternoon.
        calendar.set(Calendar.HOUR, Integer.parseInt(t[0]) == 12? 0: Integer.parseInt(t[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(t[1]));
        // Any suffix other than "am" is treated as pm.
        if(amPm.trim().equals("am"))
            calendar.set(Calendar.AM_PM, Calendar.AM);
        else
            calendar.set(Calendar.AM_PM, Calendar.PM);

        //increment the time based on repeat frequency
        if(repeatFrequency.equals(context.getResources().getString(R.string.daily)))
            calendar.add(Calendar.DATE, 1);
        else if(repeatFrequency.equals(context.getResources().getString(R.string.weekly)))
            calendar.add(Calendar.DATE, 7);
        else if(repeatFrequency.equals(context.getResources().getString(R.string.biweekly)))
            calendar.add(Calendar.DATE, 14);
        else if(repeatFrequency.equals(context.getResources().getString(R.string.monthly)))
            calendar.add(Calendar.MONTH, 1);
        else if(repeatFrequency.equals(context.getResources().getString(R.string.bimonthly)))
            calendar.add(Calendar.MONTH, 2);
        else if(repeatFrequency.equals(context.getResources().getString(R.string.quarterly)))
            calendar.add(Calendar.MONTH, 3);
        else if(repeatFrequency.equals(context.getResources().getString(R.string.semiannually)))
            calendar.add(Calendar.MONTH, 6);
        else if(repeatFrequency.equals(context.getResources().getString(R.string.anual)))
            calendar.add(Calendar.YEAR, 1);

        // If the frequency matched none of the names above, the calendar still holds today at the
        // stored time, and that is the date written here.
        String date_ = Integer.toString(calendar.get(Calendar.DATE));
        String day_ = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                LanguageUtil.getLocale(context)).toUpperCase(LanguageUtil.getLocale(context));
        int sequenceMonth_ = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based, so the index goes straight into the month-name mapping.
        String month_ = QEMUtility.getSequenceToMonthMapping(context).get(sequenceMonth_);
        String year_ = Integer.toString(calendar.get(Calendar.YEAR));
        String time_ = time;
        ExpenseRecord r = new ExpenseRecord(date_, day_, month_, year_, time_, category, categoryDescription,
                amount, paymentMode, sequenceMonth_, type);
        ScheduledRecord s = new ScheduledRecord(r, repeatFrequency, Integer.toString(noOfTimesTaskTobeRepeated),
                date_+"/"+month_+"/"+year_, null);
        // The id is reused, so scheduleTask derives the same request code and replaces the
        // existing alarm instead of adding another.
        s.setId(taskId);

        //Making changes to db to incorporate these
        updateScheduledRecord(taskId, date_, day_, month_.toLowerCase(LanguageUtil.getLocale(context)),
                year_, Integer.toString(sequenceMonth_), noOfTimesTaskTobeRepeated);
        // The incoming intent is reused, so any other extras it carried are still present on the
        // next alarm.
        scheduleTask(context, s, calendar, intent);
    }

    /**
     * Method to initiate the task
     * @param context: context from the method is called, may be activity or may be Broadcast receiver
     * @param scheduledRecord: the scheduledRecord which is to be initiated
     * @param calendar: calendar which needs to be sent
     * @param intent: intent
     */
    public void scheduleTask(Context context, ScheduledRecord scheduledRecord, Calendar calendar, Intent intent) {
        // Schedules the next firing. Note that the alarm carries only the task id; all other
        // details are read from the database when it fires.
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        putExtras(intent, scheduledRecord);
        PendingIntent pendingIntent = null;

        // From Android 12 on, a PendingIntent must declare its mutability. FLAG_UPDATE_CURRENT
        // replaces the extras on an existing match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code is "11" followed by the id: id 7 gives 117. An id of 9 or more
            // digits exceeds the int range, and parseInt then throws.
            pendingIntent = PendingIntent.getBroadcast(context,
                    Integer.parseInt("11"+scheduledRecord.getId()), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context,
                    Integer.parseInt("11"+scheduledRecord.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // setAndAllowWhileIdle can fire during Doze but is not exact. Older versions use plain
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else
            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }

    /**
     * Method to put the extras necessary for the intent
     * @param intent: intent where extras will be put
     * @param scheduledRecord: schedule record which needs to be sent
     */
    public void putExtras(Intent intent, ScheduledRecord scheduledRecord) {
        //record is sent using the database
        intent.putExtra("getTaskId", scheduledRecord.getId());
    }

    /**
     * This method is used to cancel the given scheduled task
     * @param activity: Activity from which this method is called
     * @param scheduledRecord: the particular scheduled record which need to be cancelled
     */
    public void cancelTask(Activity activity, ScheduledRecord scheduledRecord) {
        // The intent and request code must be built exactly as in scheduleTask for cancel to match
        // the alarm. Extras play no part in that match.
        Intent myIntent = new Intent(activity, ScheduledTaskHandler.class);
        putExtras(myIntent, scheduledRecord);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt("11"+scheduledRecord.getId()),
                    myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt("11"+scheduledRecord.getId()),
                    myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * This method will be performing the operation of updating the scheduledRecord in the Database
     */
    public void updateScheduledRecord(String scheduledTaskId, String date, String day, String month, String year,
                                      String sequenceMonth, int noOfTimesTaskTobeRepeated) {
        // Relies on the context field, which is set only in onReceive.
        ExpenseSQLiteHelper.getInstance(context).updateScheduledRecord(scheduledTaskId,
                date, day, month, year, sequenceMonth, Integer.toString(noOfTimesTaskTobeRepeated));
    }

    /**
     * Runs initTask on mExecutor so the database work stays off the main thread.
     */
    private Task<Void> helperMethod() {
        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() {
                initTask();
                return null;
            }
        });
    }

}
