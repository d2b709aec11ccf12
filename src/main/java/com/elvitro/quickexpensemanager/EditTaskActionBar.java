/*
 * Puts back, title, turn-off, delete and save controls into a custom action bar, all acting on the
 * scheduled task held in oldScheduledRecord. Every button except back returns early while that
 * record is null, so setScheduledRecord must run before the user taps anything. Save reads the
 * form views on screen at tap time and checks them. It then turns the date and time text into a
 * Calendar, moves a past start forward by whole periods and builds an ExpenseRecord and a
 * ScheduledRecord. Last, it cancels the old alarm, updates the stored task under the old id and
 * schedules the next run. Turn off and delete also cancel the alarm before they change the
 * database, and every successful action ends by finishing the activity.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;

/**
 * Builds the custom action bar for the edit-scheduled-task screen: a back arrow, the title, a
 * turn-off icon, a delete button and a save button. Save rebuilds the task from the form and
 * reschedules it under its old id; turn off and delete cancel its alarm first.
 */
public class EditTaskActionBar {

    /**
     * Supplies the views, the resources and the finish() call for every handler.
     */
    private Activity activity;
    /**
     * Reassigned on each save from the window's decor view, so it always holds the current form.
     */
    private View rootView;
    /**
     * Null until setScheduledRecord is called. Its id is the row that gets updated, deactivated or
     * deleted, and it is the task whose alarm is cancelled.
     */
    private ScheduledRecord oldScheduledRecord;

    public EditTaskActionBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before any button is tapped: its id names the task that is updated, turned
     * off or deleted.
     */
    public void setScheduledRecord(ScheduledRecord scheduledRecord) {
        oldScheduledRecord = scheduledRecord;
    }

    /**
     * Only passes the title on, so both public entry points build the same bar.
     */
    public void setActionBar(String title) {
        setActionBarTitleAndIcon(title);
    }

    public void setActionBarTitleAndIcon(String title) {

        ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();
        // Children are added left to right in the order back, title, turn off, delete, save.
        LinearLayout layout = (LinearLayout) new ActionBarLayout(activity).getActionBarLinearLayout();

        //set back button on the left
        ImageView buttonBack = new ImageView(activity);
        buttonBack.setScaleType(ImageView.ScaleType.CENTER);
        buttonBack.setImageResource(R.drawable.baseline_arrow_back_white_24);
        LinearLayout.LayoutParams paramsBack = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        // Margins here and below are raw pixels.
        paramsBack.rightMargin = 40;
        paramsBack.gravity = Gravity.CENTER_VERTICAL;
        buttonBack.setLayoutParams(paramsBack);
        layout.addView(buttonBack);

        // Back leaves without saving.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        TextView titleView = new ActionBarTitle(activity, title).getActionBarTitle();
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // A weight of 1 lets the title take all spare width and push the buttons to the right
        // edge, and a long title is cut with an ellipsis on its single line.
        LinearLayout.LayoutParams paramsTitle = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        titleView.setLayoutParams(paramsTitle);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(titleView);

        //Turn off: cancels the alarm and keeps the task as inactive
        ImageView buttonTurnOff = new ImageView(activity);
        buttonTurnOff.setScaleType(ImageView.ScaleType.CENTER);
        buttonTurnOff.setImageResource(R.drawable.ic_thumb_down_white_24dp);
        buttonTurnOff.setContentDescription(activity.getResources().getString(R.string.turnOff));
        LinearLayout.LayoutParams paramsTurnOff = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        paramsTurnOff.rightMargin = 30;
        paramsTurnOff.gravity = Gravity.CENTER_VERTICAL;
        buttonTurnOff.setLayoutParams(paramsTurnOff);
        buttonTurnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oldScheduledRecord == null) {
                    return;
                }
                // The alarm is cancelled first, so nothing fires for a task that is then marked
                // inactive; the row is kept, unlike delete.
                new ScheduledTaskHandler().cancelTask(activity, oldScheduledRecord);
                ExpenseSQLiteHelper.getInstance(activity).deActivateScheduledRecord(oldScheduledRecord.getId());
                Toast.makeText(activity, activity.getResources().getString(R.string.turnOff), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        });
        layout.addView(buttonTurnOff);

        //Delete: asks first, then cancels the alarm and removes the task
        TextView buttonDelete = new TextView(activity);
        buttonDelete.setText(activity.getResources().getString(R.string.deleteAccount));
        buttonDelete.setTextSize(16);
        buttonDelete.setTextColor(Color.WHITE);
        buttonDelete.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams paramsDelete = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        paramsDelete.rightMargin = 30;
        paramsDelete.gravity = Gravity.CENTER_VERTICAL;
        buttonDelete.setLayoutParams(paramsDelete);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oldScheduledRecord == null) {
                    return;
                }
                // Nothing changes until OK is pressed; cancel only closes the dialog because its
                // listener is null.
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getResources().getString(R.string.deleteAccount))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // As with turn off, the alarm goes before the row is removed by
                                // its id.
                                new ScheduledTaskHandler().cancelTask(activity, oldScheduledRecord);
                                ExpenseSQLiteHelper.getInstance(activity).deleteScheduledTask(oldScheduledRecord.getId());
                                Toast.makeText(activity, activity.getResources().getString(R.string.categoryDeleteSuccess), Toast.LENGTH_SHORT).show();
                                activity.finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
        layout.addView(buttonDelete);

        //Set save button on the right
        TextView buttonSave = new TextView(activity);
        buttonSave.setText(activity.getResources().getString(R.string.saveButton));
        buttonSave.setTextSize(20);
        buttonSave.setBackgroundResource(R.drawable.save_button_background);
        buttonSave.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams paramsSave = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        // Bottom gravity lines the save button up with the bottom of the bar rather than its
        // centre.
        paramsSave.gravity = Gravity.BOTTOM;
        buttonSave.setLayoutParams(paramsSave);
        buttonSave.setTextColor(Color.WHITE);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTask();
            }
        });
        layout.addView(buttonSave);

        // The whole layout becomes the action bar's custom view.
        actionBar.setCustomView(layout);
    }

    /**
     * Validates the form as the add screen does, then cancels the old alarm, stores the edited
     * task under the old id (which also reactivates it) and schedules its next run.
     */
    private void saveTask() {
        // Saving needs the old id, so nothing happens without a record.
        if (oldScheduledRecord == null) {
            return;
        }
        // Views are looked up at click time, so the checks read what the user has entered.
        rootView = activity.getWindow().getDecorView().getRootView();
        TextView chooseCategory = (TextView) rootView.findViewById(R.id.choseCategory);
        TextView amount = (TextView) rootView.findViewById(R.id.addExpenseAmount);
        TextView typeText = (TextView) rootView.findViewById(R.id.typeText);
        TextView sourceValueText = (TextView) rootView.findViewById(R.id.sourceValueText);
        TextView paymentText = (TextView) rootView.findViewById(R.id.paymentText);

        // The type label is compared with the localized labels; anything else is income.
        String transactionType;
        // The match ignores case, and a label that is neither expense nor transfer counts as
        // income.
        if (typeText.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.expenseDisplay))) {
            transactionType = "expense";
        } else if (typeText.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.transfer))) {
            transactionType = "transfer";
        } else {
            transactionType = "income";
        }

        if (!transactionType.equals("transfer")) {
            // Text equal to the chooseCategory prompt means nothing was picked; the field shakes
            // and saving stops.
            if (chooseCategory.getText().toString().equals(activity.getResources().getString(R.string.chooseCategory))) {
                shake(chooseCategory);
                return;
            }
        } else {
            if (sourceValueText.getText().toString().equals(activity.getResources().getString(R.string.chooseCategory))) {
                shake(sourceValueText);
                return;
            }
            // A transfer must have a source and a target that differ.
            if (sourceValueText.getText().toString().equals(paymentText.getText().toString())) {
                shake(sourceValueText);
                shake(paymentText);
                Toast.makeText(activity, activity.getResources().getString(R.string.sourceTarget), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // An empty amount shakes the field before any parsing is tried.
        if (amount.getText().toString().equals("")) {
            shake(amount);
            return;
        }
        // A decimal comma becomes a dot, so "12,5" is saved as "12.5".
        if (amount.getText().toString().contains(",")) {
            amount.setText(amount.getText().toString().replace(",", "."));
        }
        // Parsing only checks the number; the amount is still stored as the text shown in the
        // field.
        try {
            Double.parseDouble(amount.getText().toString());
        } catch (NumberFormatException exception) {
            shake(amount);
            return;
        }

        TextView categoryDesc = (TextView) rootView.findViewById(R.id.categoryDesc);
        TextView dateTextView = (TextView) rootView.findViewById(R.id.addExpenseDate);
        TextView timeTextView = (TextView) rootView.findViewById(R.id.addExpenseTime);

        // Date text is "day/month name/year"; the start date is kept as entered.
        Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(activity));
        // Expects exactly "day/month name/year": the name is turned into a Calendar month index
        // through QEMUtility's mapping, and startDate is rebuilt from the three trimmed parts.
        String[] splitDate = dateTextView.getText().toString().trim().split("/");
        String startDate = splitDate[0] + "/" + splitDate[1] + "/" + splitDate[2];
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(splitDate[0]));
        calendar.set(Calendar.MONTH, QEMUtility.getMonthToSequenceMapping(activity).get(splitDate[1]));
        calendar.set(Calendar.YEAR, Integer.parseInt(splitDate[2]));

        // Time text is "h:mm am" or "h:mm pm"; Calendar.HOUR runs 0 to 11, so 12 becomes 0.
        String[] splitTime = timeTextView.getText().toString().split(" ");
        String[] hourMinute = splitTime[0].split(":");
        int hour = Integer.parseInt(hourMinute[0]);
        // Example: "12:30 am" gives hour 12, stored as HOUR 0 with AM, which is 00:30; "12:30 pm"
        // gives 12:30.
        calendar.set(Calendar.HOUR, hour == 12 ? 0 : hour);
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
        // Any suffix other than "am", and also no suffix at all, is treated as PM.
        if (splitTime.length > 1 && splitTime[1].trim().equals("am")) {
            calendar.set(Calendar.AM_PM, Calendar.AM);
        } else {
            calendar.set(Calendar.AM_PM, Calendar.PM);
        }

        TextView frequencyText = (TextView) rootView.findViewById(R.id.frequencyText);
        TextView repeatText = (TextView) rootView.findViewById(R.id.repeatText);
        String repeatString = repeatText.getText().toString();
        String repeatNumber;
        // "0" and "for ever" (localized or English) mean no end and are stored as 5000 repeats.
        if (!repeatString.equals("0") && !repeatString.equals(activity.getResources().getString(R.string.forEver))
                && !repeatString.equals("For ever")) {
            repeatNumber = repeatString;
        } else {
            repeatNumber = "5000";
        }
        String frequency = frequencyText.getText().toString();

        // A start in the past is moved forward by whole periods until it is no longer before now.
        if (Calendar.getInstance(LanguageUtil.getLocale(activity)).after(calendar)) {
            int field = -1;
            int step = 0;
            if (frequency.equals(activity.getResources().getString(R.string.daily))) {
                field = Calendar.DATE;
                step = 1;
            } else if (frequency.equals(activity.getResources().getString(R.string.weekly))) {
                field = Calendar.DATE;
                step = 7;
            } else if (frequency.equals(activity.getResources().getString(R.string.biweekly))) {
                field = Calendar.DATE;
                step = 14;
            } else if (frequency.equals(activity.getResources().getString(R.string.monthly))) {
                // Calendar.add clamps the day to the length of the month, so a monthly run from
                // the 31st lands on the 30th or 28th, and later steps keep the clamped day.
                field = Calendar.MONTH;
                step = 1;
            } else if (frequency.equals(activity.getResources().getString(R.string.bimonthly))) {
                field = Calendar.MONTH;
                step = 2;
            } else if (frequency.equals(activity.getResources().getString(R.string.quarterly))) {
                field = Calendar.MONTH;
                step = 3;
            } else if (frequency.equals(activity.getResources().getString(R.string.semiannually))) {
                field = Calendar.MONTH;
                step = 6;
            } else if (frequency.equals(activity.getResources().getString(R.string.anual))) {
                field = Calendar.YEAR;
                step = 1;
            }
            if (field != -1) {
                while (Calendar.getInstance(LanguageUtil.getLocale(activity)).after(calendar)) {
                    calendar.add(field, step);
                }
            }
        }

        // These fields come from the moved calendar, so the stored record carries the next run's
        // date, while startDate keeps the date the user typed.
        int monthNumber = calendar.get(Calendar.MONTH);
        String dayOfMonth = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        // The month name is lower-cased and the weekday upper-cased, both in the app's locale, to
        // match the way the records are stored.
        String month = QEMUtility.getSequenceToMonthMapping(activity).get(monthNumber).toLowerCase(LanguageUtil.getLocale(activity));
        String year = Integer.toString(calendar.get(Calendar.YEAR));
        String weekDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(activity))
                .toUpperCase(LanguageUtil.getLocale(activity));

        ExpenseRecord expenseRecord;
        if (transactionType.equals("transfer")) {
            // A transfer keeps the fixed category "Transfer" and stores its source as the type.
            expenseRecord = new ExpenseRecord(dayOfMonth, weekDay, month, year, timeTextView.getText().toString(),
                    "Transfer", categoryDesc.getText().toString(), amount.getText().toString(),
                    paymentText.getText().toString(), monthNumber, sourceValueText.getText().toString());
        } else {
            expenseRecord = new ExpenseRecord(dayOfMonth, weekDay, month, year, timeTextView.getText().toString(),
                    chooseCategory.getText().toString(), categoryDesc.getText().toString(), amount.getText().toString(),
                    paymentText.getText().toString(), monthNumber, transactionType);
        }

        ScheduledRecord scheduledRecord = new ScheduledRecord(expenseRecord, frequency, repeatNumber, startDate, repeatString);
        // Keeping the old id makes the update replace the same row and makes the new alarm reuse
        // that task's identity.
        scheduledRecord.setId(oldScheduledRecord.getId());

        // Cancel, store, then schedule the next run under the same id.
        ScheduledTaskHandler scheduledTaskHandler = new ScheduledTaskHandler();
        // The alarm is cancelled through the old record, the database is updated, and only then is
        // the new alarm set with the moved calendar.
        scheduledTaskHandler.cancelTask(activity, oldScheduledRecord);
        ExpenseSQLiteHelper.getInstance(activity).updateScheduledTask(scheduledRecord);
        scheduledTaskHandler.scheduleTask(activity, scheduledRecord, calendar, new Intent(activity, ScheduledTaskHandler.class));

        Toast.makeText(activity, activity.getResources().getString(R.string.recordSaveSuccess), Toast.LENGTH_LONG).show();
        // Finishing returns to the previous screen only after the alarm is set.
        activity.finish();
    }

    /**
     * The shake animation is loaded anew on each call, so several fields can shake at the same
     * time.
     */
    private void shake(View view) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        view.startAnimation(animation);
    }
}
