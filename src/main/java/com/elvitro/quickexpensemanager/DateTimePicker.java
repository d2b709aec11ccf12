/*
 * Opens date and time picker dialogs preset to the current date or time in the app locale, then
 * writes the chosen value as text into a target TextView. Dates are formatted as day/month/year,
 * with the month text taken from QEMUtility's mapping. Times use a zero-padded 12-hour clock with
 * am/pm. Some methods find their target by id under the window root captured at construction,
 * while others receive the target from the caller. The report variant also triggers
 * ReportsActivity's by-date display.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class DateTimePicker {

    private Activity activity;
    /**
     * These fields only hold the dialogs' initial values and are overwritten on each call.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    private View rootView;
    private TextView entryTime;

    public DateTimePicker(Activity activity) {
        this.activity = activity;
        // The root is captured once here, so displayCalendar and displayTime only find views that
        // belong to this activity's window.
        rootView = this.activity.getWindow().getDecorView().getRootView();
    }

    public void displayCalendar() {
        Calendar c = Calendar.getInstance(LanguageUtil.getLocale(this.activity));
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

            // DatePicker reports a zero-based month. Example: picking the 5th of the third month
            // gives day 5 and month 2, so the text is 5, then mapping.get(2), then the year,
            // joined by "/".
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                ((TextView) rootView.findViewById(R.id.addExpenseDate)).setText(day + "/"
                        + QEMUtility.getSequenceToMonthMapping(activity).get(month) + "/" + year);
            }
        };
        DatePickerDialog datePicker = new DatePickerDialog(this.activity,
                myDateListener, mYear, mMonth, mDay);
        datePicker.show();
    }

    /**
     * The parameter shadows the rootView field, so the lookup runs in the caller's view, such as a
     * dialog layout.
     */
    public void displayEventStartDate(final View rootView) {
        Calendar c = Calendar.getInstance(LanguageUtil.getLocale(this.activity));
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                ((TextView) rootView.findViewById(R.id.eventStartDate)).setText(day + "/"
                        + QEMUtility.getSequenceToMonthMapping(activity).get(month) + "/" + year);
            }
        };
        DatePickerDialog datePicker = new DatePickerDialog(this.activity, myDateListener, mYear, mMonth, mDay);
        datePicker.show();
    }

    public void displayEventEndDate(final View rootView) {
        Calendar c = Calendar.getInstance(LanguageUtil.getLocale(this.activity));
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                ((TextView) rootView.findViewById(R.id.eventEndDate)).setText(day + "/"
                        + QEMUtility.getSequenceToMonthMapping(activity).get(month) + "/" + year);
            }
        };
        DatePickerDialog datePicker = new DatePickerDialog(this.activity,
                myDateListener, mYear, mMonth, mDay);
        datePicker.show();
    }

    /**
     * The activity must be a ReportsActivity, because the listener casts it to one.
     */
    public void displayReportsByDate(final TextView textDate) {
        Calendar c = Calendar.getInstance(LanguageUtil.getLocale(this.activity));
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                // The date text is set before display() is called, so the refreshed report can
                // read the new date.
                textDate.setText(day + "/" + QEMUtility.getSequenceToMonthMapping(activity).get(month) + "/" + year);
                ((ReportsActivity)activity).getReportsByDateDisplay().display();
            }
        };
        DatePickerDialog datePicker = new DatePickerDialog(this.activity, myDateListener, mYear, mMonth, mDay);
        datePicker.show();
    }


    public void displayTime() {
        Calendar c = Calendar.getInstance(LanguageUtil.getLocale(this.activity));
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // convert the 24-hour value to a 12-hour clock with am/pm
                String amPm = "pm";
                // Examples: 15 becomes 3 pm, 0 becomes 12 am, 12 stays 12 pm, and 9 stays 9 am.
                if (hourOfDay > 12) {
                    hourOfDay = hourOfDay - 12;
                } else if (hourOfDay == 0) {
                    amPm = "am";
                    hourOfDay = 12;
                } else if (hourOfDay == 12) {
                    // noon stays pm
                } else {
                    amPm = "am";
                }
                // The "00" pattern pads to two digits, so 3:07 pm is shown as "03:07 pm".
                DecimalFormat decimalFormat = new DecimalFormat("00");
                ((TextView) rootView.findViewById(R.id.addExpenseTime)).setText(decimalFormat
                        .format(hourOfDay)
                        + ":"
                        + decimalFormat.format(minute)
                        + " "
                        + amPm);
            }
        };

        // Passing false shows the picker in 12-hour mode, matching the am/pm text written back.
        TimePickerDialog timePicker = new TimePickerDialog(this.activity,
                myTimeListener, mHour, mMinute, false);
        timePicker.show();
    }

    public void displayTimeReminder(final TextView entryTime) {
        Calendar c = Calendar.getInstance(LanguageUtil.getLocale(this.activity));
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // The listener reads this field when it fires, so the result goes to whichever TextView
        // the latest call stored.
        this.entryTime = entryTime;
        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // convert the 24-hour value to a 12-hour clock with am/pm
                String amPm = "pm";
                if (hourOfDay > 12) {
                    hourOfDay = hourOfDay - 12;
                } else if (hourOfDay == 0) {
                    amPm="am";
                    hourOfDay = 12;
                } else if (hourOfDay == 12) {
                    // noon stays pm
                } else {
                    amPm="am";
                }
                DecimalFormat decimalFormat = new DecimalFormat("00");
                // The am/pm suffix is uppercased with the app locale, for example "03:07 PM".
                DateTimePicker.this.entryTime.setText(decimalFormat.format(hourOfDay) + ":" + decimalFormat.format(minute) + " "+amPm.toUpperCase(LanguageUtil.getLocale(activity)));
            }
        };

        TimePickerDialog timePicker = new TimePickerDialog(this.activity,
                myTimeListener, mHour, mMinute, false);
        timePicker.show();
    }
}
