/*
 * Creates a recurring scheduled entry from an existing record. It rebuilds the record's date and
 * time in a Calendar, then steps that Calendar forward by the chosen interval until it is no
 * longer behind the current time. The resulting entry is stored in the database and handed to
 * ScheduledTaskHandler together with that moment. A non-null expenseTransactionType marks the
 * entry as a transfer.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;
import android.content.Intent;

import com.elvitro.quickexpensemanager.ExpenseRecord;
import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.QEMUtility;
import com.elvitro.quickexpensemanager.Record;
import com.elvitro.quickexpensemanager.ScheduledRecord;
import com.elvitro.quickexpensemanager.ScheduledTaskHandler;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;

public class ScheduleUtil {
    /**
     * The record's date must be hyphen-separated as year-month-day, and its time must read
     * "hour:minute" followed by a space and an am/pm marker; other shapes make the parsing throw.
     * The month argument is used only in the start-date text.
     */
    public static void scheduleEntry(Activity activity, final Record record, final String month,
                              final String scheduleType, String endCondition, String expenseTransactionType) {

        String date = record.getDateString();
        String[] dateValues = date.split("-");
        int day = Integer.parseInt(dateValues[2]);
        int monthInt = Integer.parseInt(dateValues[1]);
        int year = Integer.parseInt(dateValues[0]);
        // Stored as day/month/year, using the caller's month text rather than the parsed number.
        String startDate = day + "/" + month + "/" + year;
        String endDate = null;
        Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(activity));
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.MONTH, monthInt);
        cal.set(Calendar.YEAR, year);
        String time = record.getTime();

        String[] timeValues = time.split(" ");
        time = timeValues[0];
        String[] time2 = time.split(":");


        int hour = Integer.parseInt(time2[0]);
        int minute = Integer.parseInt(time2[1]);
        String amOrPm = timeValues[1];
        // Calendar.HOUR runs 0 to 11, with AM_PM choosing the half of the day, so 12 becomes 0.
        // For example, "12:30 pm" gives hour 0 plus PM, which is 12:30 in 24-hour terms, and
        // "12:10 am" gives 00:10.
        if (hour==12) {
            hour = 0;
        }
        cal.set(Calendar.HOUR, hour);
        cal.set(Calendar.MINUTE, minute);
        // Any marker other than "am" after trimming, including "AM", is treated as PM.
        if (amOrPm.trim().equals("am")) {
            cal.set(Calendar.AM_PM, Calendar.AM);
        } else {
            cal.set(Calendar.AM_PM, Calendar.PM);
        }

        final Intent intent = new Intent(activity, ScheduledTaskHandler.class);

        // "0", the localized forever label and the literal "For ever" all mean the schedule has no
        // end and are stored as the end value "5000"; any other text is stored as the end date
        // itself.
        if (!endCondition.equals("0") && !endCondition.equals(activity.getResources().getString(R.string.forEver)) && !endCondition.equals("For ever")) {
            endDate = endCondition;
        }
        else {
            endDate = "5000";
        }
        // Each branch steps at least once (do-while), then keeps stepping while the current time
        // is later than the candidate, so the first run is the earliest step that is not in the
        // past. For a weekly entry dated 20 days ago, the steps go to 13 days ago, then 6 days
        // ago, then 1 day ahead. A schedule type that matches no label leaves the record's own
        // date and time.
        if (scheduleType.equals(activity.getResources().getString(R.string.daily))) {
            do {
                cal.add(Calendar.DATE, 1);
            }
            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(cal));
        }
        else if (scheduleType.equals(activity.getResources().getString(R.string.weekly))) {
            do {
                cal.add(Calendar.DATE, 7);
            }
            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(cal));
        }
        else if (scheduleType.equals(activity.getResources().getString(R.string.biweekly))) {
            do {
                cal.add(Calendar.DATE, 14);
            }
            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(cal));
        }
        else if (scheduleType.equals(activity.getResources().getString(R.string.monthly))) {
            // Adding months clamps the day to the target month's length, so day 31 plus one month
            // into a 30-day month gives day 30, and later steps start from the clamped day.
            do {
                cal.add(Calendar.MONTH, 1);
            }
            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(cal));
        }
        else if (scheduleType.equals(activity.getResources().getString(R.string.bimonthly))) {
            do {
                cal.add(Calendar.MONTH, 2);
            }
            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(cal));
        }
        else if (scheduleType.equals(activity.getResources().getString(R.string.quarterly))) {
            do {
                cal.add(Calendar.MONTH, 3);
            }
            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(cal));
        }
        else if (scheduleType.equals(activity.getResources().getString(R.string.semiannually))) {
            do {
                cal.add(Calendar.MONTH, 6);
            }
            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(cal));
        }
        else if (scheduleType.equals(activity.getResources().getString(R.string.anual))) {
            do {
                cal.add(Calendar.YEAR, 1);
            }
            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(cal));
        }
        // The stored date fields come from the stepped calendar, so the entry describes the first
        // run rather than the original record. The month name is looked up by the calendar's
        // 0-based month index, and the weekday is the locale's long name in upper case.
        int scheduledMonth = cal.get(Calendar.MONTH);
        String scheduledDate = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        String scheduledMonthName = QEMUtility.getSequenceToMonthMapping(activity).get(scheduledMonth).toLowerCase(LanguageUtil.getLocale(activity));
        String scheduledYear = Integer.toString(cal.get(Calendar.YEAR));
        String scheduledDay = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(activity)).toUpperCase(LanguageUtil.getLocale(activity));
        // A non-null expenseTransactionType marks a transfer: it replaces the record's type, and
        // the category becomes "Transfer".
        String transactionType = expenseTransactionType == null ? record.getType() : expenseTransactionType;
        String category = expenseTransactionType == null ? record.getCategory() : "Transfer";

        ExpenseRecord expenseRecord = new ExpenseRecord(scheduledDate, scheduledDay,
                scheduledMonthName.toLowerCase(LanguageUtil.getLocale(activity)), scheduledYear,
                record.getTime(), category, record.getCategoryDescription(),
                record.getAmountString(), record.getPaymentMethod(), scheduledMonth, transactionType);
        ScheduledRecord scheduledRecord = new ScheduledRecord(expenseRecord, scheduleType, endDate, startDate, endCondition);
        ExpenseSQLiteHelper.getInstance(activity).addScheduledTask(scheduledRecord);
        //The lines below are needed to get the id of the last added scheduled record that was committed to the DB.
        String requestID = ExpenseSQLiteHelper.getInstance(activity).getLatestScheduledTaskId();
        scheduledRecord.setId(requestID);
        ScheduledTaskHandler scheduledTaskHandler = new ScheduledTaskHandler();
        // The stepped calendar and the intent aimed at ScheduledTaskHandler are passed on with the
        // record, which now carries its database id.
        scheduledTaskHandler.scheduleTask(activity, scheduledRecord, cal, intent);
    }
}
