/*
 * Shows the custom action bar for editing a scheduled bill and, on Save, turns the edit form into
 * a rescheduled bill. setActionBarTitleAndIcon builds the back button, title and Save button into
 * the bar layout. The Save listener checks the category and amount, then parses the date and time
 * texts into a Calendar. It moves that Calendar past the current time by the chosen frequency,
 * builds an ExpenseRecord and BillRecord, and stores them under the id of the record given earlier
 * through setBillRecord. It then cancels the old task, updates the database, schedules the new one
 * and closes the activity.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;

public class EditBillActionBar {

    private Activity activity;
    View rootView;
    ImageView icon;
    String title;
    PopupWindow mwindow;
    /**
     * Record being edited; only its id is used, for the updated bill. It must be set through
     * setBillRecord before Save is tapped, or reading the id fails.
     */
    BillRecord oldBillRecord;

    public EditBillActionBar(Activity activity) {
        this.activity = activity;
    }

    public void setBillRecord(BillRecord bill) {
        oldBillRecord = bill;
    }

    public void setActionBar(String name) {
        setActionBarTitleAndIcon(name);
    }

    /**
     * Layout order matters: back button, then title, then Save. The title's weight of 1 takes the
     * free width, so the two zero-weight buttons sit at the ends.
     */
    public void setActionBarTitleAndIcon(String title) {

        ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();
        LinearLayout layout = (LinearLayout) new ActionBarLayout(activity).getActionBarLinearLayout();

        //set back button on the left
        ImageView button_back = new ImageView(activity);
        button_back.setScaleType(ImageView.ScaleType.CENTER);
        button_back.setImageResource(R.drawable.baseline_arrow_back_white_24);
        LinearLayout.LayoutParams params_back = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0);
        params_back.rightMargin = 40;
        params_back.gravity = Gravity.CENTER_VERTICAL;
        button_back.setLayoutParams(params_back);
        layout.addView(button_back);

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the screen without saving anything.
                activity.finish();
            }
        });

        TextView txt_action_bar_title = new ActionBarTitle(activity, title).getActionBarTitle();
        LinearLayout.LayoutParams params_title = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        txt_action_bar_title.setLayoutParams(params_title);
        txt_action_bar_title.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(txt_action_bar_title);

        //Set save button on the right
        TextView button = new TextView(activity);
        button.setText(activity.getResources().getString(R.string.saveButton));
        button.setTextSize(20);
        button.setBackgroundResource(R.drawable.save_button_background);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams params_save = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params_save.gravity = Gravity.BOTTOM;
        button.setLayoutParams(params_save);
        button.setTextColor(Color.WHITE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are looked up at click time from the window's root view, so the handler
                // reads whatever the user has typed since the form was filled.
                rootView = activity.getWindow().getDecorView().getRootView();
                TextView chosenCategory = (TextView) rootView.findViewById(R.id.choseCategory);
                TextView amount = (TextView) rootView.findViewById(R.id.addExpenseAmount);


                // The category text still equal to the placeholder string means no category was
                // picked; the field shakes and nothing is saved.
                if (chosenCategory.getText().toString().equals(activity.getResources().getString(R.string.chooseCategory))) {
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    chosenCategory.startAnimation(shake);

                } else if (amount.getText().toString().equals("")) {
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    amount.startAnimation(shake);
                } else {
                    // A comma decimal separator is turned into a dot in the field itself, so
                    // "12,50" becomes "12.50" both for the parse check and for the stored amount.
                    if(amount.getText().toString().contains(",")){
                        amount.setText(amount.getText().toString().replace(",","."));
                    }
                    //Checking for number format
                    try {
                        // The parsed value is not kept; the parse only rejects text that is not a
                        // number before anything is changed.
                        double numberAmount = Double.parseDouble(amount.getText().toString());
                    } catch (NumberFormatException exception) {
                        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                        amount.startAnimation(shake);
                        return;
                    }//#EndCodeBlockForCheckingNumberFormat

                    TextView categoryDesc = (TextView) rootView.findViewById(R.id.categoryDesc);
                    TextView dateTextView = (TextView) rootView.findViewById(R.id.addExpenseDate);
                    TextView timeTextView = (TextView) rootView.findViewById(R.id.addExpenseTime);
                    TextView expenseOrIncome = (TextView) rootView.findViewById(R.id.paymentText);
                    ImageView chosenCategoryImage = (ImageView) rootView.findViewById(R.id.choseCategoryImage);

                    Calendar endBillCalendarInstance = Calendar.getInstance(LanguageUtil.getLocale(activity));
                    //Extract date
                    String[] arrayDate = dateTextView.getText().toString().trim().split("/");
                    // Date text is expected as day/month/year with the month as a name that the
                    // month-to-sequence map knows, as EditBillActivity writes it. Fewer than three
                    // parts makes the indexing throw.
                    String dateText = arrayDate[0] + "/" + arrayDate[1] + "/" + arrayDate[2];
                    endBillCalendarInstance.set(endBillCalendarInstance.DAY_OF_MONTH, Integer.parseInt(arrayDate[0]));
                    endBillCalendarInstance.set(endBillCalendarInstance.MONTH, QEMUtility.getMonthToSequenceMapping(activity).get(arrayDate[1]));
                    endBillCalendarInstance.set(endBillCalendarInstance.YEAR, Integer.parseInt(arrayDate[2]));
                    //#EndDate Parsing
                    //Extract time
                    String[] arrayTime = timeTextView.getText().toString().split(" ");
                    String[] actualTime = arrayTime[0].split(":");
                    int hour = Integer.parseInt(actualTime[0]);
                    // Calendar.HOUR counts 0 to 11, so 12 becomes 0 and AM_PM below decides the
                    // half. "12:30 pm" gives HOUR 0, MINUTE 30, PM, which is 12:30; "12:05 am"
                    // gives 00:05. Seconds and milliseconds are left at the current time's values.
                    endBillCalendarInstance.set(endBillCalendarInstance.HOUR, hour == 12 ? 0 : hour);
                    endBillCalendarInstance.set(endBillCalendarInstance.MINUTE, Integer.parseInt(actualTime[1]));
                    if (arrayTime[1].trim().equals("am")) {
                        endBillCalendarInstance.set(endBillCalendarInstance.AM_PM, endBillCalendarInstance.AM);
                    } else {
                        endBillCalendarInstance.set(endBillCalendarInstance.AM_PM, endBillCalendarInstance.PM);
                    }
                    //#EndofTimeExtract
                    Intent intent = new Intent(activity, ScheduledTaskHandler.class);

                    TextView frequency = (TextView) activity.findViewById(R.id.frequencyText);
                    String numRepeat, numRepeatCaptureText;
                    numRepeat = numRepeatCaptureText = ((TextView)activity.findViewById(R.id.repeatText)).getText().toString();
                    // Both the localized text and the literal "For ever" count as no limit. Only
                    // numRepeat becomes "5000"; numRepeatCaptureText keeps the text that was
                    // shown, for display.
                    if(numRepeat.equals(activity.getResources().getString(R.string.forEver))
                            || numRepeat.equals("For ever"))
                        numRepeat = "5000";//5000 is arbritary number, you can consider it as infinity

                    String frequencyText = frequency.getText().toString();
                    // A start moment already in the past is stepped forward by one frequency
                    // period until it is no longer before now. Weekly from 3 Jan 09:00 with now 10
                    // Jan 10:00 goes to 10 Jan 09:00, still past, then to 17 Jan 09:00. A
                    // frequency text matching none of these strings leaves the past moment
                    // unchanged.
                    if(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(endBillCalendarInstance)) {
                        if(frequencyText.equals(activity.getResources().getString(R.string.daily))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(endBillCalendarInstance)){
                                endBillCalendarInstance.add(Calendar.DAY_OF_MONTH, 1);
                            }
                        } else if(frequencyText.equals(activity.getResources().getString(R.string.weekly))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(endBillCalendarInstance)) {
                                endBillCalendarInstance.add(Calendar.DAY_OF_MONTH,7);
                            }
                        } else if(frequencyText.equals(activity.getResources().getString(R.string.biweekly))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(endBillCalendarInstance)) {
                                endBillCalendarInstance.add(Calendar.DAY_OF_MONTH,14);
                            }
                        } else if(frequencyText.equals(activity.getResources().getString(R.string.monthly))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(endBillCalendarInstance)) {
                                endBillCalendarInstance.add(Calendar.MONTH,1);
                            }
                        } else if(frequencyText.equals(activity.getResources().getString(R.string.bimonthly))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(endBillCalendarInstance)) {
                                endBillCalendarInstance.add(Calendar.MONTH,2);
                            }
                        } else if(frequencyText.equals(activity.getResources().getString(R.string.quarterly))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(endBillCalendarInstance)) {
                                endBillCalendarInstance.add(Calendar.MONTH,3);
                            }
                        } else if(frequencyText.equals(activity.getResources().getString(R.string.semiannually))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(endBillCalendarInstance)) {
                                endBillCalendarInstance.add(Calendar.MONTH,6);
                            }
                        } else if(frequencyText.equals(activity.getResources().getString(R.string.anual))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(endBillCalendarInstance)) {
                                endBillCalendarInstance.add(Calendar.YEAR,1);
                            }
                        }
                    }

                    // Day, month name, year and weekday are read back from the possibly advanced
                    // Calendar, so the record shows the next due date, not the typed one.
                    int sequenceInt = endBillCalendarInstance.get(endBillCalendarInstance.MONTH);
                    String day = Integer.toString(endBillCalendarInstance.get(endBillCalendarInstance.DAY_OF_MONTH));
                    String month = QEMUtility.getSequenceToMonthMapping(activity).get(sequenceInt).toLowerCase(LanguageUtil.getLocale(activity));
                    String year = Integer.toString(endBillCalendarInstance.get(endBillCalendarInstance.YEAR));
                    String weekDay = endBillCalendarInstance.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(activity)).toUpperCase(LanguageUtil.getLocale(activity));
                    //Create ExpenseRecord For Text Info Sake For Now Later It will be converted to BillRecord
                    ExpenseRecord expenseRecord = new ExpenseRecord(day, weekDay, month.toLowerCase(LanguageUtil.getLocale(activity)), year, timeTextView.getText().toString(), chosenCategory.getText().toString(),
                            categoryDesc.getText().toString(), amount.getText().toString(), expenseOrIncome.getText().toString(), sequenceInt, "expense");

                    // The form is reset before the record is stored. The values already copied
                    // into expenseRecord are unaffected.
                    amount.setText("");
                    chosenCategory.setText(activity.getResources().getString(R.string.chooseCategory));
                    categoryDesc.setText("");
                    chosenCategoryImage.setImageResource(R.drawable.ic_help_white_24dp);

                    BillTaskHandler billTaskHandler = new BillTaskHandler();
                    // dateText keeps the start date as typed, while the schedule below uses the
                    // advanced Calendar.
                    BillRecord updatedBillRecord = new BillRecord(expenseRecord, frequencyText, numRepeat, dateText, numRepeatCaptureText);
                    updatedBillRecord.setId(oldBillRecord.getId());
                    // The old task is cancelled before the database row is updated and the new
                    // task scheduled. Both tasks share the kept id, so the updated record is
                    // passed in.
                    billTaskHandler.cancelTask(activity, updatedBillRecord);
                    ExpenseSQLiteHelper.getInstance(activity).updateBillTask(updatedBillRecord);
                    // The intent targets ScheduledTaskHandler and is handed to the scheduler along
                    // with the next due time.
                    billTaskHandler.scheduleTask(activity, updatedBillRecord, endBillCalendarInstance, intent);
                    activity.finish();
                }
            }
        });
        layout.addView(button);

        actionBar.setCustomView(layout);

    }
}
