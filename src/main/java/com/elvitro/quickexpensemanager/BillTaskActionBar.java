/*
 * Builds a custom action bar with a back arrow, a title and a save button, and handles saving a
 * recurring bill reminder. Saving reads the form straight from the activity's views and checks the
 * category and amount. It then turns the typed date and 12-hour time into a Calendar and moves a
 * past start forward by the chosen frequency until it is no longer before now. The values are
 * wrapped in an ExpenseRecord and then a BillRecord, which is stored through ExpenseSQLiteHelper
 * and given the newest stored id. The record, the Calendar and an intent for ScheduledTaskHandler
 * then go to BillTaskHandler.scheduleTask. Without an installed license, the save button opens the
 * license flow and stores nothing.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;

public class BillTaskActionBar
{
    private Activity activity;
    /**
     * Looked up again on each save click from the window's decor view.
     */
    private View rootView;
    public BillTaskActionBar(Activity activity)
    {
        this.activity = activity;
    }

    public void setActionBar(String title)
    {
        setActionBarTitleAndIcon(title);
    }

    /**
     * Children are added in order arrow, title, save. Only the title has a weight (1), so it takes
     * the leftover width and the save button stays at the right end.
     */
    public void setActionBarTitleAndIcon(String title)
    {
        ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();
        LinearLayout linearLayout = (LinearLayout) new ActionBarLayout(activity).getActionBarLinearLayout();

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.baseline_arrow_back_white_24);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        // LayoutParams margins are in pixels, so this gap is 40 px whatever the screen density.
        imageParam.rightMargin = 40;
        imageParam.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imageParam);
        linearLayout.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleActivityFinish();
            }
        });

        TextView textView = new ActionBarTitle(activity, title).getActionBarTitle();
        // One line with an ending ellipsis, so a long title is shortened rather than crowding out
        // the save button.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        textView.setLayoutParams(textParam);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView);

        TextView saveButton = new TextView(activity);
        saveButton.setText(activity.getResources().getString(R.string.saveButton));
        saveButton.setTextSize(20);
        saveButton.setBackgroundResource(R.drawable.save_button_background);
        saveButton.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        buttonParam.gravity = Gravity.BOTTOM;
        saveButton.setLayoutParams(buttonParam);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlicensed users are sent to the license flow, and nothing below runs.
                if(!LicenseUtil.isLicenseInstalled(activity))
                {
                    LicenseUtil.launchLicense(activity);
                }
                else{
                    rootView = activity.getWindow().getDecorView().getRootView();
                    TextView category = (TextView)rootView.findViewById(R.id.choseCategory);
                    TextView amount = (TextView)rootView.findViewById(R.id.addExpenseAmount);

                    // If the category still shows its placeholder text, none was chosen: the field
                    // shakes and the save stops.
                    if(category.getText().toString().equals(activity.getResources().getString(R.string.chooseCategory)))
                    {
                        category.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                        return;
                    }

                    if(amount.getText().toString().equals(""))
                    {
                        amount.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                        return;
                    }

                    // A decimal comma becomes a dot, so "12,50" turns into "12.50", which
                    // Double.parseDouble accepts. The field itself is rewritten, so the stored
                    // amount also uses the dot.
                    if(amount.getText().toString().contains(","))
                    {
                        amount.setText(amount.getText().toString().replace(",", "."));
                    }

                    try
                    {
                        // The parsed value is thrown away; the parse only rejects text that is not
                        // a number, and the text itself is stored.
                        Double.parseDouble(amount.getText().toString());
                    }
                    catch(NumberFormatException e)
                    {
                        amount.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                        return;
                    }

                    TextView categoryDesc = (TextView)rootView.findViewById(R.id.categoryDesc);
                    TextView billRecordDate = (TextView)rootView.findViewById(R.id.addExpenseDate);
                    TextView billRecordTime = (TextView)rootView.findViewById(R.id.addExpenseTime);
                    TextView paymentText = (TextView)rootView.findViewById(R.id.paymentText);
                    ImageView categoryImage = (ImageView)rootView.findViewById(R.id.choseCategoryImage);

                    // CHECK date for billTask
                    Calendar c = Calendar.getInstance(LanguageUtil.getLocale(activity));
                    // The date text must split on "/" into at least three parts: a day number, a
                    // month key for getMonthToSequenceMapping and a year number. dateTemp rejoins
                    // just those three parts and becomes the bill's start date.
                    String[] dateArr = billRecordDate.getText().toString().trim().split("/");
                    String dateTemp = dateArr[0] + "/" + dateArr[1] + "/" + dateArr[2];

                    // Only the date and time fields are set, so the seconds and milliseconds of c
                    // keep the values they had from the Calendar.getInstance call above.
                    c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArr[0]));
                    c.set(Calendar.MONTH, (int) QEMUtility.getMonthToSequenceMapping(activity).get(dateArr[1]));
                    c.set(Calendar.YEAR, Integer.parseInt(dateArr[2]));

                    // The time text is expected as "h:mm am" or "h:mm pm".
                    String[] arr = billRecordTime.getText().toString().split(" ");
                    String[] timeArr = arr[0].split(":");
                    // Calendar.HOUR runs 0 to 11, so 12 maps to 0. "12:30 pm" gives HOUR 0 with
                    // PM, which is 12:30, and "12:15 am" gives 00:15.
                    int hour = Integer.parseInt(timeArr[0]) == 12 ? 0 : Integer.parseInt(timeArr[0]);
                    c.set(Calendar.HOUR, hour);
                    c.set(Calendar.MINUTE, Integer.parseInt(timeArr[1]));

                    // Any suffix other than "am" is treated as PM.
                    if(arr[1].trim().equals("am"))
                    {
                        c.set(Calendar.AM_PM, Calendar.AM);
                    }
                    else
                    {
                        c.set(Calendar.AM_PM, Calendar.PM);
                    }

                    Intent intent = new Intent(activity, ScheduledTaskHandler.class);
                    // The frequency and repeat fields are read through the activity, not through
                    // rootView.
                    TextView freq = (TextView)activity.findViewById(R.id.frequencyText);
                    String numTimes;

                    // Move a start date in the past forward to the next occurrence
                    Calendar now = Calendar.getInstance(LanguageUtil.getLocale(activity));
                    // Each branch adds its interval until the current time is no longer after c.
                    // The result is the first occurrence at or after now on the original cadence:
                    // a monthly bill starting on 1 Jan, saved on 15 Mar, steps to 1 Feb, 1 Mar,
                    // then 1 Apr. Calendar clamps month steps, so 31 Jan plus one month gives the
                    // end of February. Later steps build on that clamped day. Frequency text
                    // matching no branch leaves c unchanged.
                    if(now.after(c))
                    {
                        if(freq.getText().toString().equals(activity.getResources().getString(R.string.daily)))
                        {
                            // A fresh Calendar is made for each check, so the comparison follows
                            // the real clock while the loop runs.
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
                            {
                                c.add(Calendar.DAY_OF_MONTH, 1);
                            }
                        }
                        else if(freq.getText().toString().equals(activity.getResources().getString(R.string.weekly)))
                        {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
                            {
                                c.add(Calendar.DAY_OF_MONTH, 7);
                            }
                        }
                        else if(freq.getText().toString().equals(activity.getResources().getString(R.string.biweekly)))
                        {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
                            {
                                c.add(Calendar.DAY_OF_MONTH, 14);
                            }
                        }
                        else if(freq.getText().toString().equals(activity.getResources().getString(R.string.monthly)))
                        {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
                            {
                                c.add(Calendar.MONTH, 1);
                            }
                        }
                        else if(freq.getText().toString().equals(activity.getResources().getString(R.string.bimonthly)))
                        {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
                            {
                                c.add(Calendar.MONTH, 2);
                            }
                        }
                        else if(freq.getText().toString().equals(activity.getResources().getString(R.string.quarterly)))
                        {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
                            {
                                c.add(Calendar.MONTH, 3);
                            }
                        }
                        else if(freq.getText().toString().equals(activity.getResources().getString(R.string.semiannually)))
                        {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
                            {
                                c.add(Calendar.MONTH, 6);
                            }
                        }
                        else if(freq.getText().toString().equals(activity.getResources().getString(R.string.anual)))
                        {
                            while(Calendar.getInstance(LanguageUtil.getLocale(activity)).after(c))
                            {
                                c.add(Calendar.YEAR, 1);
                            }
                        }
                    }

                    TextView repeatText = (TextView)activity.findViewById(R.id.repeatText);
                    if(repeatText.getText().toString().equals(activity.getResources().getString(R.string.forEver)))
                    {
                        numTimes = "5000"; // If the user hasn't mentioned the number of times the bill repeats, consider it to be 5000.
                    }
                    else
                    {
                        // A limited repeat count is taken straight from the field text.
                        numTimes = repeatText.getText().toString();
                    }

                    // The ExpenseRecord is built from the rolled-forward date, not the typed one.
                    // The 0-based Calendar month is mapped back to a name through
                    // getSequenceToMonthMapping and lowercased in the app's locale.
                    int monthOfYear = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    String month = QEMUtility.getSequenceToMonthMapping(activity).get(monthOfYear).toLowerCase(LanguageUtil.getLocale(activity));
                    String year = Integer.toString(c.get(Calendar.YEAR));
                    String billRecordDateTemp = Integer.toString(day);
                    String billRecordMonthTemp = month;
                    String billRecordYearTemp = year;

                    // The weekday of that same date, in full and upper case in the app's locale.
                    String dayName = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(activity)).toUpperCase(LanguageUtil.getLocale(activity));

                    ExpenseRecord expenseRecord = new ExpenseRecord(billRecordDateTemp, dayName, billRecordMonthTemp.toLowerCase(LanguageUtil.getLocale(activity)), billRecordYearTemp,
                            billRecordTime.getText().toString(), category.getText().toString(), categoryDesc.getText().toString(),
                            amount.getText().toString(), paymentText.getText().toString(), monthOfYear, "expense");
                    // The form is reset only after ExpenseRecord has copied the amount, category
                    // and description, because those are read from the same views being cleared
                    // here.
                    amount.setText("");
                    category.setText(activity.getResources().getString(R.string.chooseCategory));
                    categoryDesc.setText("");
                    categoryImage.setImageResource(R.drawable.ic_help_white_24dp);

                    // The start date is the date as typed (dateTemp), while c keeps the
                    // rolled-forward date. The raw repeat text is stored next to the numeric
                    // count.
                    BillRecord billRecord = new BillRecord(expenseRecord, freq.getText().toString() , numTimes, dateTemp, repeatText.getText().toString());

                    // Add billTask to db
                    ExpenseSQLiteHelper dbHelper = ExpenseSQLiteHelper.getInstance(activity);
                    dbHelper.addBillTask(billRecord);
                    Toast.makeText(activity, activity.getResources().getString(R.string.reminderSuccess), Toast.LENGTH_SHORT).show();

                    // The id is read back as the latest stored bill task, so this must follow
                    // addBillTask. Scheduling comes after it so the task carries that id.
                    billRecord.setId(dbHelper.getLatestBillTaskId());
                    BillTaskHandler billTaskHandler = new BillTaskHandler();
                    // The intent targets ScheduledTaskHandler; scheduleTask receives it with the
                    // bill and its next-occurrence Calendar.
                    billTaskHandler.scheduleTask(activity, billRecord, c,  intent);
                }
            }
        });
        linearLayout.addView(saveButton);

        // The built row only appears once it is installed as the action bar's custom view.
        actionBar.setCustomView(linearLayout);
    }

    /**
     * Clears focus and hides the soft keyboard before finishing, so the keyboard does not stay up
     * over the previous screen; the service lookup is null-checked.
     */
    private void handleActivityFinish()
    {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        activity.finish();
    }
}
