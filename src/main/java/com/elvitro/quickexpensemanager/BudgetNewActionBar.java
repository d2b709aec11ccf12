/*
 * Builds the custom action bar for the add-budget screen: a back arrow that finishes the activity,
 * a one-line title that takes the spare width, and a Save button. Saving checks the license and
 * validates the chosen category and amount, then turns the start date and frequency into two
 * BudgetRecord objects, one for the current period and one for the start of the next period. Both
 * are written to the database in an order that links the schedule row and the budget row, and the
 * next-period record is handed to BudgetScheduler with the remaining repeat count.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.LinkedHashMap;

/*
  This class will set a new action bar
  for the budget activity
 */

public class BudgetNewActionBar{

    private Activity activity;
    /**
     * Window root view, captured on each save click and used for the form field lookups.
     */
    private View rootView;

    public BudgetNewActionBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to setActionBarTitleAndIcon.
     */
    public void setActionBar(String title) {
        setActionBarTitleAndIcon(title);
    }

    /**
     * Children are added left to right as back arrow, title, Save, and the layout becomes the
     * custom view only after all three are in place.
     */
    public void setActionBarTitleAndIcon(String title) {

        ActionBar mActionBar = new CurrentActionBar(this.activity).getCurrentActionBar();
        ActionBarLayout alb = new ActionBarLayout(this.activity);
        LinearLayout mActionBarLayout = (LinearLayout) alb.getActionBarLinearLayout();

        // Replace the ActionBar title with custom text

        // create an imageview
        ImageView backArrow = new ImageView(this.activity);

        // set the property of the back button
        LinearLayout.LayoutParams backArrowProp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        // Weight 0 keeps the arrow at its natural size; the margin separates it from the title.
        backArrowProp.rightMargin = 40;
        backArrowProp.gravity = Gravity.CENTER_VERTICAL;
        backArrow.setLayoutParams(backArrowProp);

        backArrow.setScaleType(ImageView.ScaleType.CENTER);
        backArrow.setImageResource(R.drawable.baseline_arrow_back_white_24);
        mActionBarLayout.addView(backArrow);

        // set onClickListener for the back button
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // close this activity
                activity.finish();
            }
        });

        // create a TextView

        ActionBarTitle ablt = new ActionBarTitle(this.activity, title);
        TextView actionbarText = ablt.getActionBarTitle();
        // set the property of the text view
        LinearLayout.LayoutParams mLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        // The title's weight of 1 makes it fill the space between the arrow and Save, and one line
        // with an end ellipsis keeps a long title from pushing Save off the bar.
        actionbarText.setMaxLines(1);
        actionbarText.setEllipsize(TextUtils.TruncateAt.END);
        // set the property of the title
        actionbarText.setLayoutParams(mLayoutParam);
        actionbarText.setGravity(Gravity.CENTER_VERTICAL);
        // set the title
        mActionBarLayout.addView(actionbarText);

        // Create a Save button and add the button to the custom header as well
        TextView saveButton = new TextView(this.activity);
        saveButton.setText(this.activity.getResources().getString(R.string.saveButton));
        saveButton.setTextSize(20.0f);
        saveButton.setBackgroundResource(R.drawable.save_button_background);
        saveButton.setTypeface(Typeface.DEFAULT_BOLD);

        // set the property of the save button

        LinearLayout.LayoutParams saveButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        saveButtonParams.gravity = Gravity.BOTTOM;
        saveButton.setLayoutParams(saveButtonParams);

        saveButton.setTextColor(Color.WHITE);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a license, tapping Save only opens the license flow and nothing is
                // validated or stored.
                if (!LicenseUtil.isLicenseInstalled(activity)) {
                    LicenseUtil.launchLicense(activity);
                } else {
                    rootView = activity.getWindow().getDecorView().getRootView();
                    TextView categoryTextView = rootView.findViewById(R.id.choseCategory);
                    TextView amountTextView = rootView.findViewById(R.id.addExpenseAmount);

                    String category = categoryTextView.getText().toString();
                    String amount = amountTextView.getText().toString();
                    // check if the string has been selected
                    if (category.equals(activity.getResources().getString(R.string.chooseCategory))) {
                        // Each failed check shakes the offending field and returns before anything
                        // is written; the checks run in order: category placeholder, empty amount,
                        // non-numeric amount.
                        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                        categoryTextView.startAnimation(shake);
                        return;
                    }
                    // check if amount is not empty
                    if (amount.equals("")) {
                        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                        amountTextView.startAnimation(shake);
                        return;
                    }

                    // if not in proper format, shake the amount field
                    try {
                        // The parsed value is discarded; the parse only proves the text is a
                        // number, e.g. 12.5 passes while 12,5 fails.
                        double val = Double.parseDouble(amount);
                    } catch (NumberFormatException ex) {

                        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                        amountTextView.startAnimation(shake);
                        return;
                    }

                    // if not, move ahead and build the budget records
                    TextView dateTextView = rootView.findViewById(R.id.addExpenseDate);
                    ImageView iv = rootView.findViewById(R.id.choseCategoryImage);

                    // The calendar starts at the current moment in the app's locale and is later
                    // moved to the next period, which is the time handed to the scheduler.
                    Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(activity));
                    // Start everything from now
                    Intent intent = new Intent(activity, ScheduledTaskHandler.class);
                    // Frequency and repeat come from the activity's own views, and their displayed
                    // text is compared with localized resource strings.
                    TextView frequencyTV = activity.findViewById(R.id.frequencyText);
                    TextView repeatTV = activity.findViewById(R.id.repeatText);

                    // get the values
                    String repeat = repeatTV.getText().toString();
                    // The forever choice is stored as a repeat count of 5000; any other text must
                    // parse as an integer when it is decremented below.
                    if (repeat.equals(activity.getResources().getString(R.string.forEver))) {
                        repeat = "5000";
                    }
                    String frequency = frequencyTV.getText().toString();
                    // Maps the localized label to a fixed key stored in the record; a label
                    // matching none of the five keeps it null.
                    String frequencyVal = null;
                    if (frequency.equals(activity.getResources().getString(R.string.daily))) {
                        frequencyVal = "Daily";
                    } else if (frequency.equals(activity.getResources().getString(R.string.weekly))) {
                        frequencyVal = "Weekly";
                    } else if (frequency.equals(activity.getResources().getString(R.string.monthly))) {
                        frequencyVal = "Monthly";
                    } else if (frequency.equals(activity.getResources().getString(R.string.anual))) {
                        frequencyVal = "Anual";
                    } else if (frequency.equals(activity.getResources().getString(R.string.biweekly))) {
                        frequencyVal = "BiWeekly";
                    }

                    // Hour, minute and AM move the start to midnight today for the non-daily
                    // frequencies; seconds and milliseconds keep their current values.
                    cal.set(Calendar.HOUR, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.AM_PM, Calendar.AM);

                    // If the frequency is daily but date is passed
                    boolean isInsertRegular = false;
                    // Only the daily frequency reads the date field, expected as
                    // day/monthName/year and split on slashes; a month name that is not a key of
                    // the month-to-sequence map gives null, and unboxing it into int throws.
                    if (frequency.equals(activity.getResources().getString(R.string.daily))) {
                        cal.clear();
                        String date = dateTextView.getText().toString().trim();
                        String[] dateArray = date.split("/");
                        cal.set(Calendar.DATE, Integer.parseInt(dateArray[0]));
                        String monthName = dateArray[1];
                        LinkedHashMap<String, Integer> monthNameSequence = QEMUtility.getMonthToSequenceMapping(activity);
                        int month = monthNameSequence.get(monthName);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.YEAR, Integer.parseInt(dateArray[2]));
                        // Get the current date. If date is passed, add then once and leave. If not, create a rolling entry
                        Calendar current_cal = Calendar.getInstance(LanguageUtil.getLocale(activity));

                        // Today is rebuilt on a cleared calendar from the date fields only, so
                        // comparing it with the cleared chosen date ignores the time of day.
                        Calendar today = Calendar.getInstance(LanguageUtil.getLocale(activity));
                        today.clear();
                        today.set(Calendar.DATE, current_cal.get(Calendar.DATE));
                        today.set(Calendar.MONTH, current_cal.get(Calendar.MONTH));
                        today.set(Calendar.YEAR, current_cal.get(Calendar.YEAR));
                        today.set(Calendar.HOUR, 0);
                        today.set(Calendar.MINUTE, 0);
                        today.set(Calendar.AM_PM, Calendar.AM);

                        // If today is after date, start from today and skip the immediate budget entry
                        if (today.after(cal)) {
                            // A chosen day before today restarts the schedule from today and sets
                            // the flag that skips the immediate budget row and keeps the full
                            // repeat count.
                            isInsertRegular = true;
                            cal = today;
                        }
                    }

                    // Week number of the start date, used as the record's week key and in the
                    // weekly next-period calculation.
                    int week_of_year = cal.get(Calendar.WEEK_OF_YEAR);

                    // Get the month number
                    int month = cal.get(Calendar.MONTH);
                    String day = Integer.toString(cal.get(Calendar.DATE));
                    int currentDate = cal.get(Calendar.DATE);

                    // If biweekly
                    if (frequency.equals(activity.getResources().getString(R.string.biweekly))) {
                        int date_val = 1;
                        // Biweekly periods are the two halves of a month: days 1 to 15 map to day
                        // 1 and later days to day 16, e.g. the 20th becomes 16.
                        if(currentDate <= 15) {
                            date_val = 1;
                        }
                        else {
                            date_val = 16;
                        }
                        currentDate = date_val;
                        day = Integer.toString(date_val);
                    }

                    String bi_weekly_day_begin = null;
                    // Get the month name
                    LinkedHashMap<Integer, String> monthSequenceMap = QEMUtility.getSequenceToMonthMapping(activity);

                    String monthName = monthSequenceMap.get(month).toLowerCase(LanguageUtil.getLocale(activity));
                    String year = Integer.toString(cal.get(Calendar.YEAR));
                    String dayOfWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(activity)).toUpperCase(LanguageUtil.getLocale(activity));
                    String weekNo = Integer.toString(week_of_year);

                    if (frequency.equals(activity.getResources().getString(R.string.biweekly))) {
                        // For biweekly, the week key becomes day-month-year with the zero-based
                        // Calendar month, e.g. 16-2- followed by the year for the second half of
                        // month index 2.
                        bi_weekly_day_begin = currentDate + "-" + month + "-" + year;
                        weekNo = bi_weekly_day_begin;
                    }

                    // Current-period record: the entered amount is the budget, the spent amount
                    // starts at 0, the date slot holds the day of the month and the day slot the
                    // upper-case weekday.
                    BudgetRecord mainRecord = new BudgetRecord(category, amount, "0", frequencyVal, day, dayOfWeek, monthName, month, year, weekNo);

                    // Move the calendar to the start of the next period for the scheduled entry
                    if (frequency.equals(activity.getResources().getString(R.string.daily))) {
                        // Daily moves to the next day.
                        cal.add(Calendar.DATE, 1);
                    } else if (frequency.equals(activity.getResources().getString(R.string.weekly))) {
                        // The weekly case rebuilds cal from the following week number in the same
                        // year, with Sunday as the first day.
                        cal.clear();
                        // Weekly rebuilds the calendar as the Sunday of the next week number; the
                        // year goes up by one when the start falls in December but already counts
                        // as week 1, as the last days of December can.
                        cal.set(Calendar.WEEK_OF_YEAR, week_of_year + 1);
                        cal.set(Calendar.YEAR, Integer.parseInt(year) + ((month == Calendar.DECEMBER && week_of_year == 1) ? 1 : 0));
                        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        int weekNumber = cal.get(Calendar.WEEK_OF_YEAR);
                    } else if (frequency.equals(activity.getResources().getString(R.string.monthly))) {
                        // Monthly jumps to the 1st of the next month, e.g. a start on the 20th
                        // moves to the 1st.
                        cal.add(Calendar.MONTH, 1);
                        cal.set(Calendar.DATE, 1);
                    } else if (frequency.equals(activity.getResources().getString(R.string.anual))) {
                        // Annual goes to the first day of January of the next year.
                        cal.add(Calendar.YEAR, 1);
                        cal.set(Calendar.MONTH, Calendar.JANUARY);
                        cal.set(Calendar.DATE, 1);
                    } else if (frequency.equals(activity.getResources().getString(R.string.biweekly))) {
                        // Biweekly alternates halves: day 1 moves to the 16th of the same month,
                        // and day 16 moves to the 1st of the next month.
                        if(currentDate == 1) {
                            cal.set(Calendar.DATE, 16);
                        }
                        else {
                            cal.add(Calendar.MONTH, 1);
                            cal.set(Calendar.DATE, 1);
                        }
                    }

                    // Now get the week of the year
                    week_of_year = cal.get(Calendar.WEEK_OF_YEAR);

                    // The next-period fields are read from the moved calendar, so they can fall in
                    // a new month or year.
                    int month_of_year = cal.get(Calendar.MONTH);
                    String nextDay = Integer.toString(cal.get(Calendar.DATE));
                    String month_name_of_year = monthSequenceMap.get(month_of_year).toLowerCase(LanguageUtil.getLocale(activity));
                    String year_of_month = Integer.toString(cal.get(Calendar.YEAR));

                    String nextDayOfWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(activity)).toUpperCase(LanguageUtil.getLocale(activity));
                    String weekNumToParse = Integer.toString(week_of_year);

                    if (frequency.equals(activity.getResources().getString(R.string.biweekly))) {
                        bi_weekly_day_begin = nextDay + "-" + month_of_year + "-" + year_of_month;
                        weekNumToParse = bi_weekly_day_begin;
                    }

                    // Next-period record with the same budget and frequency, stored in the
                    // schedule and handed to the scheduler.
                    BudgetRecord transitionRecord = new BudgetRecord(category, amount, "0", frequencyVal, nextDay, nextDayOfWeek, month_name_of_year, month_of_year, year_of_month, weekNumToParse);

                    // show a Toast to denote budget recording success
                    Toast.makeText(activity, activity.getResources().getString(R.string.budgetAddSuccess), Toast.LENGTH_SHORT).show();

                    // insert both values in the DB unless isInsertRegular is set, else only add the transition record
                    amountTextView.setText("");
                    // The form is reset before the database writes, so the next entry starts from
                    // the placeholder category and an empty amount.
                    categoryTextView.setText(activity.getResources().getString(R.string.chooseCategory));
                    iv.setImageResource(R.drawable.ic_help_white_24dp);

                    // Both branches end by setting the latest schedule id on the transition
                    // record, which BudgetScheduler receives with the repeat count, the
                    // next-period calendar and an intent for ScheduledTaskHandler.
                    if(!isInsertRegular) {
                        // The current-period row uses up one repetition, e.g. 12 becomes 11 and
                        // forever becomes 4999. The writes must keep this order: the schedule row
                        // first so its id exists, then the budget row carrying that schedule id,
                        // then the schedule row updated with the new budget id.
                        repeat = Integer.toString(Integer.parseInt(repeat) - 1);
                        // insert in the database
                        ExpenseSQLiteHelper.getInstance(activity).addBudgetScheduleRecord(transitionRecord, repeat);
                        // get the latest schedule id
                        mainRecord.setScheduleId(ExpenseSQLiteHelper.getInstance(activity).getLatestBudgetScheduledTaskId());

                        // add an entry in the budget DB
                        ExpenseSQLiteHelper.getInstance(activity).addBudgetRecord(mainRecord);

                        // Now set the budget record id in the budget schedule
                        String idToUpdate = ExpenseSQLiteHelper.getInstance(activity).getLatestBudgetRecordForScheduleId(mainRecord.getScheduleId());

                        // Now update the budget schedule entry with the latest budget id
                        ExpenseSQLiteHelper.getInstance(activity).updateBudgetScheduleRecordBudgetId(mainRecord.getScheduleId(), idToUpdate);

                    }
                    else {
                        // Past start date: only the schedule row is written, with the full repeat
                        // count, and no budget row is linked to it.
                        ExpenseSQLiteHelper.getInstance(activity).addBudgetScheduleRecord(transitionRecord, repeat);
                    }

                    // get the scheduler id
                    transitionRecord.setScheduleId(ExpenseSQLiteHelper.getInstance(activity).getLatestBudgetScheduledTaskId());

                    // now set a pending intent
                    new BudgetScheduler().scheduleTask(activity, transitionRecord, repeat, cal, intent);
                }
            }
        });

        // Add the save button to the action bar
        mActionBarLayout.addView(saveButton);

        // The finished layout, with Save and its listener attached, replaces the action bar's
        // content.
        mActionBar.setCustomView(mActionBarLayout);
    }
}
