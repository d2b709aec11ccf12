/*
 * Click listener for a budget row that opens an action popup for that budget. The popup layout
 * depends on the host activity and on whether the category is the all-expenses budget, and it is
 * shown through QEMUtility.displayPopup only when the activity implements IIsRunning. Edit reloads
 * the budget's schedule record, puts its values into both intent extras and BudgetValueHolder, and
 * starts BudgetEditActivity. Delete replaces the popup with a confirmation popup that removes the
 * budget and possibly its schedule. Details starts CategoryDetailsActivity with period extras
 * chosen by budgetType, so the date setters must be called before a click for those extras to be
 * filled.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.BudgetValueHolder;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanagerfree.R;

public class BudgetItemClickListener implements OnClickListener {
    private Activity activity;
    /**
     * The day, date, month, start and end date and year values are used only by the details
     * action; which ones are sent depends on budgetType.
     */
    private String day;
    private String date;
    private String month;
    private String startDate;
    private String endDate;
    private String year;
    private String category;
    private String budgetType;
    /**
     * Popup currently on screen. The delete action replaces the item popup with the confirmation
     * popup here, so later dismiss calls close whichever popup is current.
     */
    private PopupWindow popup;
    private PopupDismissListener popupDismissListener;
    private View selectedView;
    private String budgetId;
    private String scheduleId;
    /**
     * Schedule record loaded when delete is tapped and read later by the confirm button.
     */
    BudgetRecord record;

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setStartDate(String date) {
        this.startDate = date;
    }

    public void setEndDate(String date) {
        this.endDate = date;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public BudgetItemClickListener(Activity activity, String category, String budgetType,
            String budgetId, String scheduleId) {
        this.activity = activity;
        this.budgetType = budgetType;
        this.category = category;
        this.budgetId = budgetId;
        this.scheduleId = scheduleId;
    }

    @Override
    public void onClick(final View child) {
        LinearLayout popup_editLayout;
        // The inflation parent is the content view, with the decor view's content used as a
        // fallback when it is not found.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        if(parent == null) {
            parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView;
        LinearLayout popup_deleteLayout = null;
        // BudgetDetailsActivity gets a popup with delete but no edit. Elsewhere, the all-expenses
        // budget gets a popup with edit but no delete, and every other category gets one with
        // both.
        if(activity instanceof BudgetDetailsActivity) {
            popupView = layoutInflater.inflate(R.layout.budget_details_popup, parent, false);
            popup_deleteLayout = (LinearLayout) popupView.findViewById(R.id.deleteLayout);
        }
        else {
            if(category.equals(activity.getResources().getString(R.string.budgetAll))) {
                popupView = layoutInflater.inflate(R.layout.budget_main_popup, parent, false);
            }
            else {
                popupView = layoutInflater.inflate(R.layout.budget_item_popup, parent, false);
                popup_deleteLayout = (LinearLayout) popupView.findViewById(R.id.deleteLayout);
            }
                popup_editLayout = (LinearLayout) popupView.findViewById(R.id.editLayout);
                popup_editLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is fetched at tap time; null means the schedule no longer
                        // exists, so the user sees a toast and the popup closes.
                        BudgetRecord record = ExpenseSQLiteHelper.getInstance(activity)
                                .getBudgetScheduleRecord(scheduleId,
                                activity.getResources().getString(R.string.budgetAll));
                        if(record == null) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.latestDeleted), 
                                    Toast.LENGTH_LONG).show();
                            popup.dismiss();
                            return;
                        }
                        else {
                            Intent intent = new Intent(activity, BudgetEditActivity.class);
                            // The amount is sent as a double's string form. The same values also
                            // go into BudgetValueHolder, which BudgetEditActivity reads before the
                            // extras.
                            intent.putExtra("AMOUNT", Double.toString(record.getNumericBudgetAmount()));
                            intent.putExtra("CATEGORY", record.getCategory());
                            intent.putExtra("FREQUENCY", record.getFrequency());
                            intent.putExtra("REPEAT", record.getNumTimesRepeat());
                            intent.putExtra("BUDGETID", budgetId);
                            intent.putExtra("SCHEDULEID", scheduleId);
                            setValuesInHolder(record);
                            activity.startActivity(intent);
                            popup.dismiss();
                        }
                    }
                });
        }
        LinearLayout popup_detailsLayout = (LinearLayout) popupView.findViewById(R.id.detailsLayout);
        
        if(popup_deleteLayout != null) {
            popup_deleteLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    record = ExpenseSQLiteHelper.getInstance(activity).getBudgetScheduleRecord(scheduleId,
                            activity.getResources().getString(R.string.budgetAll));
                    selectedView = v;
                    LayoutInflater layoutInflater = (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
                    View popupView = layoutInflater.inflate(R.layout.delete_popup, parent == null
                            ? (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)
                                    : parent, false);
                    // The dismiss listener is built for the tapped delete row. doNotSetBackground
                    // is called before the item popup closes, and setBackground is called after
                    // the confirmation popup takes the listener.
                    popupDismissListener = new PopupDismissListener(activity, selectedView);
                    popupDismissListener.doNotSetBackground();
                    popup.dismiss();
                    // The confirmation popup is anchored at the originally clicked row, not at the
                    // delete row.
                    if(activity instanceof IIsRunning) {
                        popup = QEMUtility.displayPopup((IIsRunning)activity, child, popupView);
                    }
                    popup.setOnDismissListener(popupDismissListener);
                    popupDismissListener.setBackground();
                    TextView save = (TextView) popupView.findViewById(R.id.saveButton);
                    save.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The scheduled task and the schedule are removed only when the record
                            // exists and its latest budget id is this budget. The budget record
                            // itself is deleted in every case.
                            if(record != null && record.getLatestBudgetId().equals(budgetId)) {
                                new BudgetScheduler().cancelTask(activity, 
                                        record, record.getNumTimesRepeat());
                                ExpenseSQLiteHelper.getInstance(activity)
                                    .deleteBudgetScheduleRecord(scheduleId);
                            }
                            ExpenseSQLiteHelper.getInstance(activity).deleteBudgetRecord(budgetId);
                            // activateResume is called before the dismiss, so the listener is
                            // already armed when onDismiss fires.
                            popupDismissListener.activateResume();
                            popup.dismiss();
                        }
                    });
                    TextView cancel = (TextView) popupView.findViewById(R.id.cancelButton);
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                        }
                    });
                }
            });
        }
    popup_detailsLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            popup.dismiss();
            // The action bar height is resolved from the theme attribute and converted to pixels;
            // it stays 0 if the attribute cannot be resolved, and it is sent as a string.
            int actionBarHeight = 0;
            TypedValue tv = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,activity.getResources().getDisplayMetrics());
            }
            Intent intent = new Intent(activity, CategoryDetailsActivity.class);
            intent.putExtra("CATEGORY", category);
            intent.putExtra("EXPENSETYPE", "expense");
            intent.putExtra("ACTIONBARHEIGHT", Integer.toString(actionBarHeight));
            intent.putExtra("PAYMENTTYPE", "All");
            intent.putExtra("MFLAG", false);
            // Monthly sends month and year; Daily also sends date and day; Weekly sends start and
            // end dates; Anual sends only the year. Any other type, such as BiWeekly, sends no
            // period extras and no HEADERTYPE.
            if(budgetType.equals("Monthly")) {
                intent.putExtra("MONTH", month);
                intent.putExtra("YEAR", year);
                intent.putExtra("HEADERTYPE", "month");
            }
            else if(budgetType.equals("Daily")) {
                intent.putExtra("DATE", date);
                intent.putExtra("DAY", day);
                intent.putExtra("MONTH", month);
                intent.putExtra("YEAR", year);
                intent.putExtra("HEADERTYPE", "date");
            }
            else if(budgetType.equals("Weekly")) {
                intent.putExtra("STARTDATE", startDate);
                intent.putExtra("ENDDATE", endDate);
                intent.putExtra("HEADERTYPE", "week");
            }
            else if(budgetType.equals("Anual")) {
                intent.putExtra("YEAR", year);
                intent.putExtra("HEADERTYPE", "year");
            }
            // From MainActivity, the current header texts are written to the REFRESH_SCOPE
            // preferences with a synchronous commit before the new activity starts.
            if(activity instanceof MainActivity) {
                TextView textMonth = (TextView) activity.findViewById(R.id.textMonth);
                TextView currentDate = (TextView) activity.findViewById(R.id.commonText);
                SharedPreferences preferences = activity.getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("MONTH_YEAR", textMonth.getText().toString());
                editor.putString("DATE_MONTH_YEAR", currentDate.getText().toString());
                editor.commit();
            }
            activity.startActivity(intent);
        }
    });
    // Without IIsRunning, nothing is shown and popup keeps its earlier value.
    if(activity instanceof IIsRunning) {
        popup = QEMUtility.displayPopup((IIsRunning)activity, child, popupView);
     } 
    }
    
    /**
     * Copies the record's values and this listener's ids into the static holder, which
     * BudgetEditActivity.onResume checks before the intent extras.
     */
    private void setValuesInHolder(BudgetRecord record) {
        BudgetValueHolder.setAmount(Double.toString(record.getNumericBudgetAmount()));
        BudgetValueHolder.setCategory(record.getCategory());
        BudgetValueHolder.setFrequency(record.getFrequency());
        BudgetValueHolder.setRepeat(record.getNumTimesRepeat());
        BudgetValueHolder.setBudgetId(budgetId);
        BudgetValueHolder.setScheduleId(scheduleId);
        BudgetValueHolder.setRecord(record);
    }
}
