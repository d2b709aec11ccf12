/*
 * Shows each scheduled income or expense record as a card. A popup on each card lets the user
 * edit, delete, or turn the record off and on again. onResume rebuilds the whole list from
 * ExpenseSQLiteHelper, and the delete path calls onResume directly to refresh it. displayPopup
 * saves the tapped card's record id, its view and the popup in fields, and the button handlers
 * read those fields later, so they act on the last card tapped. Turning a record back on works out
 * its next run date, rewrites the record and schedules it again through ScheduledTaskHandler.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

public class ScheduleActivity extends Activity implements IIsRunning {

    private ScheduleActivityActionBar actionBarHandler;
    /**
     * Holds the popup shown most recently, either the action popup or the delete confirmation, so
     * that handlers and onDestroy can dismiss it.
     */
    private PopupWindow popup;
    /**
     * Assigned inside displayPopup and used as the Context for database and scheduler calls in the
     * click handlers.
     */
    private Activity thisActivity;
    /**
     * Card view of the last tapped record; the turn-off handler recolours it and rewrites its
     * next-run text in place instead of rebuilding the list.
     */
    private View layoutView;
    /**
     * Record id read from the tapped card's tag; every popup action reloads the record by this id
     * before acting.
     */
    private String id;
    /**
     * True between onResume and onPause; exposed through ismIsRunning for the IIsRunning contract.
     */
    private boolean mIsRunning;

    /**
     * Wraps the base context with the locale from LanguageUtil, so resources resolve in the app's
     * chosen language, including the frequency strings that displayPopup compares against.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        actionBarHandler = new ScheduleActivityActionBar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.scheduleTask));
    }

    @Override
    public boolean ismIsRunning() {
        return mIsRunning;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    /**
     * Rebuilds every card from the database each time the activity comes to the foreground, for
     * example after returning from the edit or add screens.
     */
    public void onResume() {
        super.onResume();
        mIsRunning = true;

        LinearLayout parentMainActivity = (LinearLayout) findViewById(R.id.drawer_layout);
        parentMainActivity.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        LinearLayout layout = (LinearLayout)findViewById(R.id.parentScheduleLayout);
        // Clearing first keeps repeated calls, such as the one after a delete, from stacking
        // duplicate cards.
        layout.removeAllViews();

        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(this);
        List<ScheduledRecord> records = db.getAllScheduledRecords();
        NumberFormat format = CustomNumberFormat.getNumberFormat();

        layout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        for(ScheduledRecord record : records) {

            CardView card = new CardView(this);
            setLayoutParamsForCardView(card);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutView = inflater.inflate(R.layout.scheduled_record_layout, layout,false);

            LinearLayout scheduleParent = (LinearLayout) layoutView.findViewById(R.id.scheduleParent);
            scheduleParent.setBackgroundColor(CustomTheme.getBackgroundColor());

            // The record id is stored as the view tag so displayPopup can find out which record
            // was tapped; it is read back there as a String.
            layoutView.setTag(record.getId());

            ImageView imageType = (ImageView) layoutView.findViewById(R.id.type);
            TextView imageAmount = (TextView) layoutView.findViewById(R.id.amount);

            String amount = AppCurrency.getCurrencySymbol() + format.format(record.getNumericAmount());

            // Only the exact type expense gets a trailing minus and a down-trend icon; any other
            // type gets a plus and an up-trend icon. For an expense of 25 the text ends in 25-.
            if(record.getType().equals("expense")) {
                amount = amount + "-";
                imageAmount.setBackground(getDrawable(R.drawable.ic_trending_down));

                ExpenseSQLiteHelper db1 = ExpenseSQLiteHelper.getInstance(this);

                IconAndBackground iab = db1.getExpenseCategoryIconKey(record.getCategory());

                // The icon key with _white appended selects the image from one lookup table, and
                // the background key selects the background from a separate table.
                imageType.setImageResource(QEMUtility.getCategoryImageMap().get(iab.getIcon() + "_white"));

                // getting from the mapping using the key
                imageType.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(iab.getBackground()));


            } else {
                amount = amount + "+";
                imageAmount.setBackground(getDrawable(R.drawable.ic_trending_up));

                ExpenseSQLiteHelper db1 = ExpenseSQLiteHelper.getInstance(this);

                IconAndBackground iab = db1.getIncomeCategoryIconKey(record.getCategory());

                imageType.setImageResource(QEMUtility.getCategoryImageMap().get(iab.getIcon() + "_white"));

                // getting from the mapping using the key
                imageType.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(iab.getBackground()));
            }

            TextView dateOfStart = (TextView) layoutView.findViewById(R.id.date);
            dateOfStart.setTextColor(CustomTheme.getTextColor());

            TextView textCategory = (TextView) layoutView.findViewById(R.id.category);
            textCategory.setTextColor(CustomTheme.getTextColor());

            TextView textCategoryDesc = (TextView) layoutView.findViewById(R.id.categoryDesc);
            textCategoryDesc.setTextColor(CustomTheme.getTextColor());

            TextView textFrequency = (TextView) layoutView.findViewById(R.id.frequency);
            textFrequency.setTextColor(CustomTheme.getTextColor());

            String transferString = "";

            // The stored category Transfer is shown with the localized transfer string, and below
            // its line leaves out the payment method.
            if (record.getCategory().equals("Transfer")) {
                transferString = getResources().getString(R.string.transfer);
            } else {
                transferString = record.getCategory();
            }

            // An empty description hides its row; any other description is shown in gray.
            if ("".equals(record.getCategoryDescription())) {
                textCategoryDesc.setVisibility(TextView.GONE);
            } else {
                textCategoryDesc.setText(record.getCategoryDescription());
                textCategoryDesc.setTextColor(Color.GRAY);
            }

            if (record.getCategory().equals("Transfer")) {
                textCategory.setText(transferString + " | " + amount);
            } else {
                textCategory.setText(transferString + " | " + record.getPaymentMethod() + " | " + amount);
            }

            String numRepeat = "";

            // An original repeat count of "0" is displayed as the forever string; any other value
            // is shown as stored.
            if ("0".equals(record.getNumRepeatOroginal())) {
                numRepeat = getResources().getString(R.string.forEver);
            } else {
                numRepeat = record.getNumRepeatOroginal();
            }

            textFrequency.setText(record.getFrequency() + " | " + numRepeat);

            dateOfStart.setText(getResources().getString(R.string.start) + ": " + record.getStartDate());

            TextView nextRunDate = (TextView) layoutView.findViewById(R.id.nextRunDate);
            nextRunDate.setTextColor(CustomTheme.getTextColor());

            // Next run is shown as date/month name/year time, with the month name looked up from
            // the record's month number.
            nextRunDate.setText(getResources().getString(R.string.nextRun) + ": " +
                    record.getDate() + "/" +
                    QEMUtility.getSequenceToMonthMapping(this).get(record.getMonthNumber()) + "/" +
                    record.getYear() + " " +
                    record.getTime());

            // Overrides the theme text colour set above, so the start date always appears gray.
            dateOfStart.setTextColor(Color.GRAY);

            card.addView(layoutView);
            layout.addView(card);

            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayPopup(view);
                }
            });

            // isActive is stored as a string; only the exact value false gets the deactivated
            // background, and anything else is drawn as active.
            if(record.getIsActive().equals("false")) {
                layoutView.setBackgroundColor(CustomTheme.getDeactivatedBackgroundColor());
            } else {
                layoutView.setBackgroundColor(CustomTheme.getBackgroundColor());
            }
        }
    }

    /**
     * Shows the edit/delete/toggle popup anchored at the tapped card and wires its three buttons.
     * The card's id and view are saved to fields before anything else, because the handlers run
     * later and read them from there.
     */
    public void displayPopup(final View layoutView) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The content view is only the parent used for layout params; attachToRoot is false, so
        // nothing is added to it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        if (viewGroup == null) {
            viewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        }

        View popupView = inflater.inflate(R.layout.schedule_popup, viewGroup,false);

        id = (String) layoutView.getTag();
        this.layoutView = layoutView;

        popup = QEMUtility.displayPopup(this, layoutView, popupView);

        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(thisActivity);
        final ScheduledRecord r = db.getScheduledRecord(id);
        // If the record is gone, the popup is already showing but its buttons get no listeners.
        if (r == null) return;
        final LinearLayout buttonEdit = (LinearLayout) popupView.findViewById(R.id.editLayout);
        final LinearLayout buttonDelete = (LinearLayout) popupView.findViewById(R.id.deleteLayout);
        final LinearLayout buttonTurnOff = (LinearLayout) popupView.findViewById(R.id.turnOffLayout);

        final TextView turnOffText = (TextView) buttonTurnOff.findViewById(R.id.turnOffText);
        final ImageView turnOffIcon = (ImageView) buttonTurnOff.findViewById(R.id.imageTurnOff);

        // The toggle label follows the stored flag: exactly true shows turn off, and anything else
        // shows turn on. The toggle handler later branches on this label text rather than reading
        // the flag again.
        if(r.getIsActive().equals("true")) {
            turnOffText.setText(getResources().getString(R.string.turnOff));
            turnOffIcon.setImageResource(R.drawable.ic_thumb_down_white_24dp);
            buttonTurnOff.setBackgroundResource(R.drawable.black_button);
        } else {
            turnOffText.setText(getResources().getString(R.string.turnOn));
            turnOffIcon.setImageResource(R.drawable.ic_thumb_up_white_24dp);
            buttonTurnOff.setBackgroundResource(R.drawable.black_button);
        }

        thisActivity = this;

        buttonEdit.setPadding(40,40,40,40);
        buttonDelete.setPadding(40,40,40,40);
        buttonTurnOff.setPadding(40,40,40,40);

        // Reloads the record and passes its fields to EditScheduleActivity as extras.
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                ScheduledRecord sch = ExpenseSQLiteHelper.getInstance(thisActivity).getScheduledRecord(id);
                Intent intent = new Intent(thisActivity, EditScheduleActivity.class);
                // The start date is stored as day/month name/year, so the three parts become the
                // date, month and year extras.
                String [] s = sch.getStartDate().split("/");

                intent.putExtra("getTaskId", sch.getId());
                intent.putExtra("date",s[0]);
                intent.putExtra("day", sch.getDay());
                intent.putExtra("month", s[1]);
                intent.putExtra("year", s[2]);
                intent.putExtra("time", sch.getTime());
                intent.putExtra("category", sch.getCategory());
                intent.putExtra("categoryDesc", sch.getCategoryDescription());
                intent.putExtra("amount", sch.getAmount());
                intent.putExtra("paymentMethod", sch.getPaymentMethod());
                intent.putExtra("monthNumber", Integer.toString(sch.getMonthNumber()));
                // The stored lowercase types expense and income are capitalised for the edit
                // screen; any other type passes through unchanged.
                if(sch.getType().equals("expense")) {
                    intent.putExtra("type", "Expense");
                } else if (sch.getType().equals("income")){
                    intent.putExtra("type","Income");
                } else {
                    intent.putExtra("type", sch.getType());
                }
                intent.putExtra("numTimesRepeat", sch.getNumRepeatOroginal());
                intent.putExtra("frequency", sch.getFrequency());
                startActivity(intent);
            }
        });

        // Replaces the action popup with a confirmation popup anchored on the same card; popup
        // then points to the confirmation, so its buttons dismiss that one.
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                ViewGroup viewGroup = findViewById(android.R.id.content);
                if (viewGroup == null) {
                    viewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                }

                View deletePopupView = inflater.inflate(R.layout.delete_popup, viewGroup,false);

                TextView saveButton = deletePopupView.findViewById(R.id.saveButton);
                TextView cancelButton = deletePopupView.findViewById(R.id.cancelButton);

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ScheduledRecord r = ExpenseSQLiteHelper.getInstance(thisActivity).getScheduledRecord(id);
                        ScheduledTaskHandler sth = new ScheduledTaskHandler();
                        // The pending task is cancelled using the loaded record before the row is
                        // deleted. onResume then redraws the list without this card.
                        sth.cancelTask(thisActivity, r);
                        ExpenseSQLiteHelper.getInstance(thisActivity).deleteScheduledTask(r.getId());
                        popup.dismiss();
                        onResume();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                    }
                });

                popup = QEMUtility.displayPopup(ScheduleActivity.this, ScheduleActivity.this.layoutView, deletePopupView);
            }
        });

        // Decides between off and on by comparing the clicked button's label with the localized
        // turn-off string, ignoring case.
        buttonTurnOff.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View vi) {

                TextView turnOff = (TextView) vi.findViewById(R.id.turnOffText);

                final ScheduledRecord r = ExpenseSQLiteHelper.getInstance(thisActivity).getScheduledRecord(id);

                if (turnOff.getText().toString().equalsIgnoreCase(getResources().getString(R.string.turnOff))) {

                    popup.dismiss();

                    ScheduledTaskHandler sth = new ScheduledTaskHandler();
                    sth.cancelTask(thisActivity, r);
                    // Turning off cancels the pending task and marks the record inactive; the row
                    // stays and only the card colour changes.
                    ExpenseSQLiteHelper.getInstance(thisActivity).deActivateScheduledRecord(r.getId());

                    ScheduleActivity.this.layoutView.setBackgroundColor(CustomTheme.getDeactivatedBackgroundColor());

                } else {
                    popup.dismiss();
                    // Rebuilds the original start date and time as a Calendar in the app's locale,
                    // starting from the current moment, so fields not set below keep their present
                    // values.
                    Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(ScheduleActivity.this));
                    String org_start_date = "";
                    String [] s = r.getStartDate().split("/");
                    org_start_date = s[0] + "/" + s[1] + "/" + s[2];
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s[0]));
                    calendar.set(Calendar.MONTH, QEMUtility.getMonthToSequenceMapping(ScheduleActivity.this).get(s[1]));
                    calendar.set(Calendar.YEAR, Integer.parseInt(s[2]));
                    // Time is stored as h:mm followed by am or pm. 12 becomes 0 because
                    // Calendar.HOUR counts 0 to 11 in each half day, so "7:30 pm" gives HOUR 7,
                    // MINUTE 30, PM, and "12:15 am" gives a time just after midnight.
                    String [] ts = r.getTime().split(" ");
                    String [] time = ts[0].split(":");

                    int hour = Integer.parseInt(time[0]);

                    if (hour == 12) hour = 0;

                    calendar.set(Calendar.HOUR, hour);
                    calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));

                    // Only the exact word am, after trimming, selects AM; anything else is treated
                    // as PM.
                    if (ts[1].trim().equals("am")) {
                        calendar.set(Calendar.AM_PM,Calendar.AM);
                    } else {
                        calendar.set(Calendar.AM_PM,Calendar.PM);
                    }
                    final Intent intent = new Intent(thisActivity, ScheduledTaskHandler.class);

                    String numTimesRepeat = r.getNumTimesRepeat();
                    String numRepeatOroginal = r.getNumRepeatOroginal();

                    // If the start date already lies in the past, move it forward by the
                    // frequency until it lies in the future.

                    String frequency = r.getFrequency();
                    Calendar now = Calendar.getInstance(LanguageUtil.getLocale(ScheduleActivity.this));

                    // Each loop reads the current time again and steps by the record's frequency
                    // until the date is no longer before now. For example, a weekly task that
                    // started 10 days ago steps to 3 days ago and then to 4 days ahead. A
                    // frequency that matches none of the localized strings leaves the past date
                    // unchanged.
                    if (now.after(calendar)) {

                        if (frequency.equals(getResources().getString(R.string.daily))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(ScheduleActivity.this)).after(calendar)) {
                                calendar.add(Calendar.DATE, 1);
                            }
                        } else if (frequency.equals(getResources().getString(R.string.weekly))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(ScheduleActivity.this)).after(calendar)) {
                                calendar.add(Calendar.DATE, 7);
                            }
                        } else if (frequency.equals(getResources().getString(R.string.biweekly))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(ScheduleActivity.this)).after(calendar)) {
                                calendar.add(Calendar.DATE, 14);
                            }
                        } else if (frequency.equals(getResources().getString(R.string.monthly))) {
                            // Calendar.add clamps to the month's end, so a start on the 31st moves
                            // to the 30th in a 30-day month, and later steps continue from that
                            // day.
                            while(Calendar.getInstance(LanguageUtil.getLocale(ScheduleActivity.this)).after(calendar)) {
                                calendar.add(Calendar.MONTH, 1);
                            }
                        } else if (frequency.equals(getResources().getString(R.string.bimonthly))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(ScheduleActivity.this)).after(calendar)) {
                                calendar.add(Calendar.MONTH, 2);
                            }
                        } else if (frequency.equals(getResources().getString(R.string.quarterly))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(ScheduleActivity.this)).after(calendar)) {
                                calendar.add(Calendar.MONTH, 3);
                            }
                        } else if (frequency.equals(getResources().getString(R.string.semiannually))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(ScheduleActivity.this)).after(calendar)) {
                                calendar.add(Calendar.MONTH, 6);
                            }
                        } else if (frequency.equals(getResources().getString(R.string.anual))) {
                            while(Calendar.getInstance(LanguageUtil.getLocale(ScheduleActivity.this)).after(calendar)) {
                                calendar.add(Calendar.YEAR, 1);
                            }
                        }
                    }

                    // nextRunMonth holds the next run's month index. It is passed to
                    // ExpenseRecord as the month number.
                    int nextRunMonth = calendar.get(Calendar.MONTH);

                    // Day of month, month index, year and weekday are all read from the advanced
                    // calendar, so the rewritten record describes the next run, not the original
                    // start.
                    int do_date_new =  calendar.get(Calendar.DAY_OF_MONTH);

                    String day = Integer.toString(do_date_new);

                    // The month name comes from the zero-based month index through the app's
                    // mapping and is stored lowercase.
                    String monthName = QEMUtility.getSequenceToMonthMapping(ScheduleActivity.this).get(nextRunMonth).toLowerCase(LanguageUtil.getLocale(thisActivity));

                    String year = Integer.toString(calendar.get(Calendar.YEAR));

                    String dayDisplayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                            LanguageUtil.getLocale(thisActivity)).toUpperCase(LanguageUtil.getLocale(thisActivity));

                    // ExpenseRecord carries the next run date, while ScheduledRecord keeps the
                    // original start date and both repeat counts, so the start shown on the card
                    // does not change.
                    ExpenseRecord er = new ExpenseRecord(day,
                            dayDisplayName, monthName.toLowerCase(LanguageUtil.getLocale(thisActivity)),
                            year, r.getTime(), r.getCategory(), r.getCategoryDescription(),
                            r.getAmount(), r.getPaymentMethod(), nextRunMonth, r.getType());

                    final ScheduledTaskHandler sth = new ScheduledTaskHandler();
                    ScheduledRecord sr = new ScheduledRecord(er, frequency, numTimesRepeat,
                            org_start_date, numRepeatOroginal
                    );
                    // The rebuilt record never receives the existing id through its constructors,
                    // so it is copied here before the update and the scheduling use it.
                    sr.setId(r.getId()); // have to do this. IMPORTANT
                    // The database row is rewritten before the task is scheduled with the advanced
                    // calendar.
                    ExpenseSQLiteHelper.getInstance(thisActivity).updateScheduledTask(sr);
                    sth.scheduleTask(thisActivity, sr, calendar, intent);
                    TextView nextRunDate =
                            (TextView) ScheduleActivity.this.layoutView.findViewById(R.id.nextRunDate);

                    // Only the next-run text of the saved card is rewritten, without the time, and
                    // the card goes back to the active background; the list is not rebuilt.
                    nextRunDate.setText(getResources().getString(R.string.nextRun) + ": " +
                            day + "/" +
                            QEMUtility.getSequenceToMonthMapping(ScheduleActivity.this).get(nextRunMonth) + "/" +
                            year);
                    ScheduleActivity.this.layoutView.setBackgroundColor(CustomTheme.getBackgroundColor());
                }
            }
        });

    }

    public String getActivityTitle() {
        return getResources().getString(R.string.scheduleTask);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Dismisses whichever popup is current so its window does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Each card fills the width, with margins of 20, 40, 20 and 10 pixels, a 40-pixel corner
     * radius and the theme background.
     */
    private void setLayoutParamsForCardView(CardView card) {

        ViewGroup.MarginLayoutParams parentLayoutParams =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        parentLayoutParams.setMargins(20,40,20,10);
        card.setLayoutParams(parentLayoutParams);
        card.setRadius(40);
        card.setCardBackgroundColor(CustomTheme.getBackgroundColor());
    }


}
