/*
 * On device boot, this receiver re-arms every alarm the app keeps. It sets the backup alarm if
 * backups are enabled, then each active scheduled record, each active bill record, each budget
 * schedule record and finally the entry reminder. Each record's stored date and "h:mm am/pm" time
 * are written into a Calendar, which is passed with an Intent aimed at ScheduledTaskHandler to the
 * matching handler's scheduleTask. setEntryReminder turns the stored reminder time into a one-shot
 * alarm for the next day.
 */
package com.elvitro.quickexpensemanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.List;

/**
 * This class listens for the android device's boot up/restart, and is used to restart the scheduled
 * entries, bills, budgets, backups and the entry reminder.
 *
 */

//run on startup.

public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The localised context replaces the original, so resource strings read later, such as
        // budgetAll, and every Calendar locale follow the app language.
        context = LanguageUtil.setLocale(context);
        ScheduledTaskHandler scheduledTaskHandler = new ScheduledTaskHandler();

        // Broadcasts with any other action do nothing.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            ExpenseSQLiteHelper dbHandler = ExpenseSQLiteHelper.getInstance(context);

            if (dbHandler.isBackupEnabled()) {
                BackupTaskHandler backupTaskHandler = new BackupTaskHandler();
                // Passing null makes setNextRun build its own Intent for ScheduledTaskHandler.
                backupTaskHandler.setNextRun(context, null);
            }

            List<ScheduledRecord> scheduledRecordList = dbHandler.getAllActiveScheduledRecords();
            // One Calendar is reused for every record, and each pass overwrites its date, hour,
            // minute and AM_PM. Seconds and milliseconds keep the values they had when getInstance
            // was called.
            Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(context));
            for (ScheduledRecord record : scheduledRecordList) {
                // Calendar.MONTH is zero-based, so getMonthNumber is used as that index directly.
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(record.getDate()));
                calendar.set(Calendar.MONTH, record.getMonthNumber());
                calendar.set(Calendar.YEAR, Integer.parseInt(record.getYear()));//important

                // The time must hold a space and a colon. For "07:30 pm", time becomes
                // ["07:30","pm"], giving 7 hours and 30 minutes.
                String[] time = record.getTime().split(" ");
                String[] actualTime = time[0].split(":");
                int hours = Integer.parseInt(actualTime[0]);
                // Calendar.HOUR runs from 0 to 11, so 12 maps to 0. "12:15 am" becomes 00:15 and
                // "12:15 pm" becomes 12:15.
                if (hours == 12)
                    hours = 0;
                calendar.set(Calendar.HOUR, hours);
                calendar.set(Calendar.MINUTE, Integer.parseInt(actualTime[1]));

                // Anything other than exactly "am" after trimming, including "AM", is treated as
                // PM.
                if (time[1].trim().equals("am"))
                    calendar.set(Calendar.AM_PM, Calendar.AM);
                else
                    calendar.set(Calendar.AM_PM, Calendar.PM);

                Intent newIntent = new Intent(context, ScheduledTaskHandler.class);

                scheduledTaskHandler.scheduleTask(context, record, calendar, newIntent);
            }

            BillTaskHandler billtaskHandler = new BillTaskHandler();
            List<BillRecord> billRecordList = dbHandler.getAllActiveBillRecords();
            calendar = Calendar.getInstance(LanguageUtil.getLocale(context));
            for (BillRecord record : billRecordList) {
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(record.getDate()));
                calendar.set(Calendar.MONTH, record.getMonthNumber());
                calendar.set(Calendar.YEAR, Integer.parseInt(record.getYear()));//important

                String[] time = record.getTime().split(" ");
                String[] actualTime = time[0].split(":");
                int hours = Integer.parseInt(actualTime[0]);
                if (hours == 12)
                    hours = 0;
                calendar.set(Calendar.HOUR, hours);
                calendar.set(Calendar.MINUTE, Integer.parseInt(actualTime[1]));

                if (time[1].trim().equals("am"))
                    calendar.set(Calendar.AM_PM, Calendar.AM);
                else {
                    calendar.set(Calendar.AM_PM, Calendar.PM);
                }
                // Bills also target ScheduledTaskHandler, but they are registered through
                // BillTaskHandler.
                Intent newIntent = new Intent(context, ScheduledTaskHandler.class);
                billtaskHandler.scheduleTask(context, record, calendar, newIntent);
            }

            BudgetScheduler budgetScheduler = new BudgetScheduler();
            List<BudgetRecord> budgetRecordList = dbHandler.getAllBudgetScheduleRecords(context.getResources().getString(R.string.budgetAll));
            calendar = Calendar.getInstance(LanguageUtil.getLocale(context));
            for (BudgetRecord record : budgetRecordList) {
                // Budget records whose repeat count is "-1" are not rescheduled.
                if (record.getNumTimesRepeat().equals("-1"))
                    continue;

                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(record.getDate()));
                calendar.set(Calendar.MONTH, record.getMonthNumber());
                calendar.set(Calendar.YEAR, Integer.parseInt(record.getYear()));//important

                // Budgets fire at midnight (hour 0, AM) on their stored date.
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.AM_PM, Calendar.AM);

                budgetScheduler.scheduleTask(context, record, record.getNumTimesRepeat(), calendar, new Intent(context, ScheduledTaskHandler.class));
            }

            // The stored reminder reads "time-am_pm-flag", and only flag "1" arms it. For example,
            // "08:30-pm-1" calls setEntryReminder with "08:30" and "pm". Any failure, such as a
            // null value or a missing part, is swallowed, and no reminder is set.
            try {
                String entryToDisplay = ExpenseSQLiteHelper.getInstance(context).getEntryReminder();
                String[] parts = entryToDisplay.split("-");
                if (parts[2].equals("1")) {
                    setEntryReminder(context, parts[0], parts[1]);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sets an entry remind alarm with alarm Manager for a reminder to enter today's expenses
     *
     * @param context context of the calling activity
     * @param time    time at which the alarm is to be set
     * @param am_pm   specifies a.m. or p.m.
     */
    public void setEntryReminder(Context context, String time, String am_pm) {
        // The time uses the same 12-to-0 mapping as the record loops, because Calendar.HOUR is
        // 0-11.
        String[] mins = time.split(":");
        int hours = Integer.parseInt(mins[0]);
        int minutes = Integer.parseInt(mins[1]);
        if (hours == 12)
            hours = 0;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ScheduledTaskHandler.class);
        // This extra marks the broadcast as the entry reminder rather than a scheduled, bill or
        // backup task.
        intent.putExtra("isEntryReminder", true);

        PendingIntent pendingintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 9 with FLAG_UPDATE_CURRENT means a repeat call refreshes the same
            // PendingIntent instead of adding a second one. From Android 12 a mutability flag is
            // required, hence FLAG_IMMUTABLE.
            pendingintent = PendingIntent.getBroadcast(context, 9, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingintent = PendingIntent.getBroadcast(context, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(context));

        // The day always advances by one, so booting at 7 am with an 8 pm reminder fires tomorrow
        // at 8 pm, not today.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR, hours);
        calendar.set(Calendar.MINUTE, minutes);
        if (am_pm.toLowerCase(LanguageUtil.getLocale(context)).equals("am")) {
            calendar.set(Calendar.AM_PM, Calendar.AM);
        } else {
            calendar.set(Calendar.AM_PM, Calendar.PM);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Wakes up the device and runs the alarm according to the scheduling,
            // even if the device is in low power idle (doze) mode.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingintent);
        } else {
            // Before Android 6 there is no doze mode, so a plain wake-up alarm is used.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingintent);
        }
    }
}
