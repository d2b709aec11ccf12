/*
 * Builds a custom action bar for a budget edit screen, with a back arrow, a title and a save
 * button. Saving checks the category and amount fields, cancels the old scheduled task, deletes
 * the old budget and schedule rows, and writes replacement rows. It then schedules the next run
 * through BudgetScheduler and closes the activity. Call setScheduleId and setBudgetId before the
 * user taps save, because the click handler reads them to find and delete the old rows.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.BudgetValueHolder;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;

public class BudgetEditActionBar {
    /**
     * Ids of the schedule row and budget row being edited; the save handler deletes both before
     * inserting new ones.
     */
    private String scheduleId;
    private String budgetId;
    /**
     * Assigned only inside the save click handler, from the window's decor view, and used to find
     * the form fields.
     */
    private View rootView;
    private Activity activity;

    public BudgetEditActionBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to setActionBarTitleAndIcon.
     */
    public void setActionBar(String title) {
        setActionBarTitleAndIcon(title);
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getScheduleId() {
        return this.scheduleId;
    }

    public String getBudgetId() {
        return this.budgetId;
    }

    public void setBudgetId(String budgetId) {
        this.budgetId = budgetId;
    }

    /**
     * Adds the arrow, title and save button to one LinearLayout in that order, then installs the
     * layout as the action bar's custom view.
     */
    public void setActionBarTitleAndIcon(String title) {
        ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();

        ActionBarLayout actionBarLayout = new ActionBarLayout(activity);
        LinearLayout linearLayout = (LinearLayout) actionBarLayout.getActionBarLinearLayout();

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.baseline_arrow_back_white_24);
        // Weight 0 keeps the arrow at its natural size; the title's weight of 1 takes the leftover
        // width, which pushes the save button to the right end.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        layoutParams.rightMargin = 40;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);
        linearLayout.addView(imageView);

        // The back arrow closes the screen without saving anything.
        imageView.setOnClickListener(v -> {
            activity.finish();
        });

        ActionBarTitle actionBarTitle = new ActionBarTitle(activity, title);
        TextView textView = actionBarTitle.getActionBarTitle();
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(layoutParams2);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView);

        TextView saveButton = new TextView(activity);
        saveButton.setText(activity.getResources().getString(R.string.saveButton));
        saveButton.setTextSize(20);
        saveButton.setBackgroundResource(R.drawable.save_button_background);
        saveButton.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        layoutParams3.gravity = Gravity.BOTTOM;
        saveButton.setLayoutParams(layoutParams3);
        saveButton.setTextColor(Color.WHITE);

        saveButton.setOnClickListener(v -> {
            // Looks up the existing schedule record under the "all" label, falling back to
            // BudgetValueHolder's record when none is found; this record is used only to cancel
            // the old task.
            BudgetRecord budgetRecord = ExpenseSQLiteHelper.getInstance(activity).getBudgetScheduleRecord(getScheduleId(),
                    activity.getResources().getString(R.string.budgetAll));
            if (budgetRecord == null) {
                budgetRecord = BudgetValueHolder.getRecord();
            }
            rootView = activity.getWindow().getDecorView().getRootView();
            TextView choseCategoryTextView = (TextView) rootView.findViewById(R.id.choseCategory);
            TextView choseAmountTextView = (TextView) rootView.findViewById(R.id.addExpenseAmount);

            // Validation runs before the deletes further down, so a rejected save shakes the
            // offending field and leaves the old budget untouched; a category still showing the
            // prompt text counts as unset.
            if (choseCategoryTextView.getText().toString().equals(activity.getResources().getString(R.string.chooseCategory))) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                choseCategoryTextView.startAnimation(animation);
                return;
            }
            if (choseAmountTextView.getText().toString().equals("")) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                choseAmountTextView.startAnimation(animation);
                return;
            }
            // Rewrites a comma decimal in the field itself, e.g. "12,5" becomes "12.5", so the
            // parse check and the stored amount both see the dot form.
            if(choseAmountTextView.getText().toString().contains(",")){
                choseAmountTextView.setText(choseAmountTextView.getText().toString().replace(",","."));
            }
            try{
                // Parsed only as a check; the amount is stored as the field's text, not as this
                // number.
                Double.parseDouble(choseAmountTextView.getText().toString());
            } catch (NumberFormatException nfe) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                choseAmountTextView.startAnimation(animation);
                return;
            }
            BudgetScheduler budgetScheduler = new BudgetScheduler();
            // Cancels the old task and removes its budget and schedule rows before any new records
            // are created.
            budgetScheduler.cancelTask(activity, budgetRecord, budgetRecord.getNumTimesRepeat());
            ExpenseSQLiteHelper.getInstance(activity).deleteBudgetRecord(getBudgetId());
            ExpenseSQLiteHelper.getInstance(activity).deleteBudgetScheduleRecord(getScheduleId());
            TextView scheduledDate = (TextView) rootView.findViewById(R.id.addExpenseDate);
            ImageView choseCategoryImageView = (ImageView) rootView.findViewById(R.id.choseCategoryImage);
            
            Calendar dateAndTime = Calendar.getInstance(LanguageUtil.getLocale(activity));
            
            // The intent targets ScheduledTaskHandler and is handed to scheduleTask at the end.
            Intent intent = new Intent(activity, ScheduledTaskHandler.class);

            TextView frequencyTextView = (TextView) activity.findViewById(R.id.frequencyText);
            TextView repeatTextView = (TextView) activity.findViewById(R.id.repeatText);
            String repeatText = repeatTextView.getText().toString();
            // The "forever" choice becomes 5000 repeats, so that the count can later go through
            // Integer.parseInt.
            if (repeatText.equals(activity.getResources().getString(R.string.forEver))) {
                repeatText = "5000";
            }
            String frequencyText = frequencyTextView.getText().toString();
            //Set the TIME to 00:00:00 everytime for checking last date. This is kind of a HACK!
            dateAndTime.set(Calendar.HOUR,0);
            dateAndTime.set(Calendar.MINUTE,0);
            dateAndTime.set(Calendar.AM_PM, Calendar.AM);

            // Maps the localized frequency label to a fixed stored key; if no label matches,
            // frequency stays null.
            String frequency = null;
            if (frequencyText.equals(activity.getResources().getString(R.string.daily))) {
                frequency = "Daily";
            } else if (frequencyText.equals(activity.getResources().getString(R.string.weekly))) {
                frequency = "Weekly";
            } else if (frequencyText.equals(activity.getResources().getString(R.string.biweekly))) {
                frequency = "BiWeekly";
            } else if (frequencyText.equals(activity.getResources().getString(R.string.monthly))) {
                frequency = "Monthly";
            } else if (frequencyText.equals(activity.getResources().getString(R.string.anual))) {
                frequency = "Anual";
            }

            String month;
            String date;
            String weekDay;
            String year;
            String dayOfYear;
            int monthSequence;
            boolean doNothing = false;
            //Set the last date based on today's date.
            //Do nothing if that's after dateandTime for a daily schedule
            if (frequencyText.equals(activity.getResources().getString(R.string.daily))) {
                // Clearing all fields first leaves the time at midnight, so the comparison below
                // depends only on the day.
                dateAndTime.clear();
                String[] parts = scheduledDate.getText().toString().trim().split("/");

                dateAndTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0]));
                dateAndTime.set(Calendar.MONTH, QEMUtility.getMonthToSequenceMapping(activity).get(parts[1]));
                dateAndTime.set(Calendar.YEAR, Integer.parseInt(parts[2]));

                Calendar today = Calendar.getInstance(LanguageUtil.getLocale(activity));
                Calendar todayAtMidnight = Calendar.getInstance(LanguageUtil.getLocale(activity));
                todayAtMidnight.clear();
                todayAtMidnight.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
                todayAtMidnight.set(Calendar.MONTH, today.get(Calendar.MONTH));
                todayAtMidnight.set(Calendar.YEAR, today.get(Calendar.YEAR));
                //Set time same
                todayAtMidnight.set(Calendar.HOUR, 0);
                todayAtMidnight.set(Calendar.MINUTE, 0);
                todayAtMidnight.set(Calendar.AM_PM, Calendar.AM);
                // after() is strict, so a chosen date equal to today does not count as past.
                if (todayAtMidnight.after(dateAndTime)) {
                    doNothing = true;
                    dateAndTime = todayAtMidnight;
                }
            }

            monthSequence = dateAndTime.get(Calendar.MONTH);
            date = Integer.toString(dateAndTime.get(Calendar.DAY_OF_MONTH));
            // For biweekly budgets the month is split into halves: a day of 15 or less starts at
            // 1, otherwise at 16, e.g. day 20 gives 16.
            int periodStartDay = dateAndTime.get(Calendar.DAY_OF_MONTH);
            if (frequencyText.equals(activity.getResources().getString(R.string.biweekly))) {
                periodStartDay = periodStartDay <= 15 ? 1 : 16;
                date = Integer.toString(periodStartDay);
            }
            month = QEMUtility.getSequenceToMonthMapping(activity).get(monthSequence).toLowerCase(LanguageUtil.getLocale(activity));
            year = Integer.toString(dateAndTime.get(Calendar.YEAR));

            weekDay = dateAndTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(activity)).toUpperCase(LanguageUtil.getLocale(activity));
            // Biweekly periods are keyed as "startDay-monthIndex-year" with a zero-based month,
            // e.g. day 16 of month index 2 gives "16-2-" plus the year; other frequencies store
            // the week of year.
            dayOfYear = frequencyText.equals(activity.getResources().getString(R.string.biweekly)) ? periodStartDay + "-" + monthSequence + "-" + year : Integer.toString(dateAndTime.get(Calendar.WEEK_OF_YEAR));

            String choseCategoryText = choseCategoryTextView.getText().toString();
            String category = choseCategoryText;
            // The localized "all" label is stored as the fixed key "ALL".
            if (activity.getResources().getString(R.string.budgetAll).equals(choseCategoryText)) {
                category = "ALL";
            }
            // Record for the current period, built from the values computed above.
            BudgetRecord record = new BudgetRecord(category, choseAmountTextView.getText().toString(),
                    "0", frequency, date, weekDay, month,
                    monthSequence, year, dayOfYear);

            // Advances dateAndTime to the start of the next period. Daily adds a day, weekly goes
            // to Sunday of the next week number, monthly goes to the 1st of next month, and annual
            // goes to the next January 1. Biweekly moves from the 1st to the 16th, or from the
            // 16th to the 1st of the next month.
            if (frequencyText.equals(activity.getResources().getString(R.string.daily))) {
                dateAndTime.add(Calendar.DAY_OF_MONTH, 1);
            } else if (frequencyText.equals(activity.getResources().getString(R.string.weekly))) {
                dateAndTime.clear();
                // Weekly frequency uses a plain week number here, so parseInt is given a number.
                dateAndTime.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(dayOfYear) + 1);
                // A December date whose week number is already 1 belongs to next year's first
                // week, so the year is raised by one to land in that year's second week.
                dateAndTime.set(Calendar.YEAR, Integer.parseInt(year)
                        + (monthSequence == Calendar.DECEMBER && Integer.parseInt(dayOfYear) == 1 ? 1 : 0));
                dateAndTime.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                // Reading a field makes the calendar resolve the week, year and weekday that were
                // just set before the values below are read from it.
                dateAndTime.get(Calendar.WEEK_OF_YEAR);
            } else if (frequencyText.equals(activity.getResources().getString(R.string.monthly))) {
                dateAndTime.add(Calendar.MONTH, 1);
                dateAndTime.set(Calendar.DAY_OF_MONTH, 1);
            } else if (frequencyText.equals(activity.getResources().getString(R.string.anual))) {
                dateAndTime.add(Calendar.YEAR, 1);
                dateAndTime.set(Calendar.MONTH, Calendar.JANUARY);
                dateAndTime.set(Calendar.DAY_OF_MONTH, 1);
            } else if (frequencyText.equals(activity.getResources().getString(R.string.biweekly))) {
                if (periodStartDay == 1) {
                    dateAndTime.set(Calendar.DAY_OF_MONTH, 16);
                } else {
                    dateAndTime.add(Calendar.MONTH, 1);
                    dateAndTime.set(Calendar.DAY_OF_MONTH, 1);
                }
            }

            // Recomputes every date field from the advanced calendar for the next-period record;
            // for biweekly, date is now 1 or 16.
            monthSequence = dateAndTime.get(Calendar.MONTH);
            date = Integer.toString(dateAndTime.get(Calendar.DAY_OF_MONTH));
            month = QEMUtility.getSequenceToMonthMapping(activity).get(monthSequence).toLowerCase(LanguageUtil.getLocale(activity));
            year = Integer.toString(dateAndTime.get(Calendar.YEAR));

            weekDay = dateAndTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(activity)).toUpperCase(LanguageUtil.getLocale(activity));
            dayOfYear = frequencyText.equals(activity.getResources().getString(R.string.biweekly)) ? date + "-" + monthSequence + "-" + year : Integer.toString(dateAndTime.get(Calendar.WEEK_OF_YEAR));


            BudgetRecord secondBudgetRecord = new BudgetRecord(category, choseAmountTextView.getText().toString(),
                    "0", frequency,
                    date, weekDay, month,
                    monthSequence, year, dayOfYear);

            // The toast and the form reset happen before the database writes below.
            Toast.makeText(activity, activity.getResources().getString(R.string.budgetAddSuccess), Toast.LENGTH_SHORT).show();

            choseAmountTextView.setText("");
            choseCategoryTextView.setText(activity.getResources().getString(R.string.chooseCategory));
            choseCategoryImageView.setImageResource(R.drawable.ic_help_white_24dp);

            // In the normal case, the current period is stored as its own budget record, so one
            // repeat is used up and the count drops by one. The schedule row is inserted first so
            // its id can go on the record; the new budget id is then written back to the schedule
            // row, which links the two both ways.
            if (!doNothing) {
                repeatText = Integer.toString(Integer.parseInt(repeatText) - 1);
                ExpenseSQLiteHelper.getInstance(activity).addBudgetScheduleRecord(secondBudgetRecord, repeatText);
                record.setScheduleId(ExpenseSQLiteHelper.getInstance(activity).getLatestBudgetScheduledTaskId());
                //Add the current budget task as a one time task
                ExpenseSQLiteHelper.getInstance(activity).addBudgetRecord(record);
                String budgetId = ExpenseSQLiteHelper.getInstance(activity).getLatestBudgetRecordForScheduleId(record.getScheduleId());
                ExpenseSQLiteHelper.getInstance(activity).updateBudgetScheduleRecordBudgetId(record.getScheduleId(), budgetId);
            } else {
                // When a past daily date was pushed to today, only the schedule row is added, with
                // no current-period budget and the repeat count unchanged.
                ExpenseSQLiteHelper.getInstance(activity).addBudgetScheduleRecord(secondBudgetRecord, repeatText);
            }
            // Depends on the schedule row just inserted being the latest one, whichever branch
            // ran.
            secondBudgetRecord.setScheduleId(ExpenseSQLiteHelper.getInstance(activity).getLatestBudgetScheduledTaskId());
            //Add the next budget task as a secondBudgetRecord
            BudgetScheduler budgetScheduler1 = new BudgetScheduler();
            // Schedules the next run at the start of the advanced period with the remaining repeat
            // count, then closes the edit screen.
            budgetScheduler1.scheduleTask(activity, secondBudgetRecord, repeatText, dateAndTime, intent);
            activity.finish();
        });

        linearLayout.addView(saveButton);
        actionBar.setCustomView(linearLayout);
    }
}
