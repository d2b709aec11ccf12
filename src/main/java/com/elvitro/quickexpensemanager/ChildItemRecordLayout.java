/*
 * Builds one horizontal row for a single expense or income record and wires up its tap menu. The
 * row shows a zero-padded date and a middle column with the day, prefixed by a month lookup in
 * year mode. That column also holds an optional description and, when the record has images, a
 * camera icon, and a right column shows the amount above the time. Tapping the row highlights it
 * and opens a popup with edit and delete actions; the nested click handlers share the popup, the
 * selected view and the dismiss listener as fields. Delete swaps the menu for a confirmation popup
 * whose save button removes the record, and edit opens the add-expense or add-income screen in
 * edit mode.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanagerfree.R;

public class ChildItemRecordLayout {
    private Activity activity;
    private Record record;
    /**
     * Holds whichever popup is open: the action menu after a row tap, then the delete
     * confirmation. Every nested handler dismisses through this field, so it must be reassigned
     * whenever a new popup is shown.
     */
    private PopupWindow popup;
    /**
     * The tapped row. The delete confirmation anchors to it, and edit restores its background.
     */
    private View selectedView = null;
    /**
     * Created once per tap and attached first to the menu popup, then to the confirmation popup,
     * so both dismissals reach the same listener state.
     */
    private PopupDismissListener popupDismissListener;
    private boolean yearDetails;

    /**
     * yearDetails stays false here, so the day text has no month prefix.
     */
    public ChildItemRecordLayout(Activity activity, Record record) {
        this.activity = activity;
        this.record = record;
    }

    public ChildItemRecordLayout(Activity activity, Record record, boolean p_yearDetails) {
        this.activity = activity;
        this.record = record;
        this.yearDetails = p_yearDetails;
    }

    public LinearLayout getChildRecordLayout() {
        // Creating the main view layout that will hold the other nested layouts
        LinearLayout childLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams_childLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 2-pixel top margin separates stacked rows.
        layoutParams_childLayout.setMargins(0, 2, 0, 0);
        childLayout.setLayoutParams(layoutParams_childLayout);
        childLayout.setPadding(10, 10, 10, 10);
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        childLayout.setBackgroundColor(CustomTheme.getBackgroundColor());


        // Creating the first text view inside which will hold the date
        TextView date = new TextView(activity);
        // A single-character date gets a leading zero, so "5" shows as "05", while "12" is shown
        // unchanged.
        if (record.getDate().toString().length() == 1) {
            date.setText("0" + record.getDate());
        } else {
            date.setText(record.getDate());
        }
        date.setPadding(5, 0, 20, 0);
        date.setTextSize(30);
        date.setTextColor(CustomTheme.getTextColor());
        date.setTypeface(Typeface.DEFAULT_BOLD);
        date.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));

        // Adding this date text view to main layout
        childLayout.addView(date);

        // Creating the intermediate layout, which will hold the day and the category description
        LinearLayout middleLayout = new LinearLayout(activity);
        // Zero width with weight 1 lets the middle column take the width that the weight-0 date
        // and right columns leave.
        middleLayout.setLayoutParams(
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        middleLayout.setPadding(0, 0, 5, 0);
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        middleLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        // Create the first text view inside which will hold the day
        TextView day = new TextView(activity);
        // In year mode the month number becomes an Integer key into the sequence-to-month map, and
        // the mapped value is placed before the day with a space between.
        if(yearDetails){
            day.setText(QEMUtility.getSequenceToMonthMapping(activity)
                    .get(Integer.valueOf(record.getMonthNumber())) + " " + record.getDay());
        } else {
            day.setText(record.getDay());
        }
        day.setTextSize(13);
        day.setTextColor(Color.parseColor("#808080"));  // '#808080' is grey
        day.setTypeface(Typeface.DEFAULT_BOLD);

        day.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Creating the second text view inside which will hold the category description
        TextView categoryDescription = new TextView(activity);
        // An empty description hides the view with GONE, so it takes no space in the column. The
        // styling below still runs but has no visible effect.
        if (record.getCategoryDescription().equals(""))
            categoryDescription.setVisibility(View.GONE);
        else
            categoryDescription.setText(record.getCategoryDescription());

        categoryDescription.setTextSize(12);
        categoryDescription.setTextColor(Color.GRAY);
        categoryDescription.setTypeface(Typeface.DEFAULT_BOLD);

        categoryDescription.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Adding these two text view to middle layout
        middleLayout.addView(day);
        middleLayout.addView(categoryDescription);


        // The camera icon appears only when the image list is non-null and holds at least one
        // entry.
        if (record.getImages() != null && !record.getImages().isEmpty()) {
            ImageView camera = new ImageView(activity);
            camera.setImageResource(R.drawable.ic_image_camera);

            LinearLayout.LayoutParams layoutParams_camera = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
            layoutParams_camera.setMargins(0, 5, 0, 0);
            layoutParams_camera.gravity = Gravity.BOTTOM;
            camera.setLayoutParams(layoutParams_camera);
            middleLayout.addView(camera);
        }

        // Adding this middle layout to main layout
        childLayout.addView(middleLayout);

        // Creating the last intermediate layout, that will hold the amount and time
        LinearLayout lastLayout = new LinearLayout(activity);
        lastLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
        lastLayout.setOrientation(LinearLayout.VERTICAL);
        lastLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        // Create the text view inside which will hold the time
        TextView time = new TextView(activity);
        time.setText(record.getTime());
        time.setTextSize(12);
        time.setTextColor(Color.parseColor("#808080"));  // '#808080' is grey
        time.setPadding(0, 0, 5, 0);
        time.setTypeface(Typeface.DEFAULT_BOLD);

        LinearLayout.LayoutParams layoutParams_time = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right gravity inside the vertical column aligns the time with the column's right edge,
        // under the amount.
        layoutParams_time.gravity = Gravity.RIGHT;

        time.setLayoutParams(layoutParams_time);

        TextView amount = new TextView(activity);
        amount.setText(AppCurrency.getCurrencySymbol() + record.getAmount());
        amount.setTextSize(16);
        amount.setTextColor(Color.WHITE);
        if (record.getIsExpense())
            amount.setBackgroundResource(R.drawable.rounded_rectangle);
        else
            amount.setBackgroundResource(R.drawable.rounded_rectangle_green);
        amount.setPadding(10, 10, 10, 10);

        LinearLayout.LayoutParams layoutParams_amount = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        // Center gravity keeps the amount badge centered in the right column when the time text is
        // wider.
        layoutParams_amount.gravity = Gravity.CENTER;
        amount.setLayoutParams(layoutParams_amount);

        lastLayout.addView(amount);
        lastLayout.addView(time);

        childLayout.addView(lastLayout);

        // Setting on click listener to this Layout
        childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedView = view;
                // The highlight is also painted onto each direct child except ImageViews, because
                // every child has its own theme background that would otherwise cover the row's
                // colour.
                selectedView.setBackgroundColor(CustomTheme.getHighlightedColor());
                if (selectedView instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) selectedView;
                    int childCount = linearLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = linearLayout.getChildAt(i);
                        if (child instanceof ImageView)
                            continue;
                        child.setBackgroundColor(CustomTheme.getHighlightedColor());
                    }
                }

                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
                // Inflate the custom layout/view
                ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
                if (container == null) {
                    container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                }
                View customView = inflater.inflate(R.layout.category_details_popup, container, false);
                final LinearLayout delete = (LinearLayout) customView.findViewById(R.id.deleteLayout);
                final LinearLayout editLayout = (LinearLayout) customView.findViewById(R.id.editLayout);
                // popup is assigned here only when the activity implements IIsRunning. The
                // listener and the delete and edit handlers below all act on whatever popup holds.
                if (activity instanceof IIsRunning)
                    popup = QEMUtility.displayPopup((IIsRunning) activity, view, customView);

                // Setting the Popup Dismiss Listener
                popupDismissListener = new PopupDismissListener(activity, selectedView);
                popup.setOnDismissListener(popupDismissListener);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
                        // Inflate the custom layout/view
                        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
                        if (container == null) {
                            container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                        }
                        View customView = inflater.inflate(R.layout.delete_popup, container, false);
                        // doNotSetBackground is called before the menu popup is dismissed, so the
                        // shared listener is already in that state when PopupWindow calls it from
                        // dismiss. setBackground is called only after the listener is attached to
                        // the confirmation popup, which is anchored on the same row.
                        popupDismissListener.doNotSetBackground();
                        popup.dismiss();
                        if (activity instanceof IIsRunning)
                            popup = QEMUtility.displayPopup((IIsRunning) activity, selectedView, customView);
                        popup.setOnDismissListener(popupDismissListener);
                        popupDismissListener.setBackground();

                        TextView saveTextView = (TextView) customView.findViewById(R.id.saveButton);
                        saveTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(activity);
                                // Deletes by the main record id. activateResume must come before
                                // dismiss, because PopupWindow calls the dismiss listener from
                                // within dismiss.
                                expenseSQLiteHelper.deleteRecord(record.getMainRecordId());
                                popupDismissListener.activateResume();
                                popup.dismiss();
                            }
                        });


                        TextView cancelTextView = (TextView) customView.findViewById(R.id.cancelButton);
                        cancelTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel closes the confirmation without calling activateResume,
                                // unlike save.
                                popup.dismiss();
                            }
                        });
                    }
                });

                editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Edit restores the row's own background and clears selectedView before it
                        // dismisses the menu and starts the edit screen.
                        selectedView.setBackgroundColor(CustomTheme.getBackgroundColor());
                        selectedView = null;
                        popup.dismiss();
                        // Now depending on whether it is an expense or an income, we need to load the AddExpenseActivity
                        // or AddIncomeActivity
                        if (record.getIsExpense()) {
                            Intent myIntent = new Intent(activity, AddExpenseActivity.class);
                            myIntent.putExtra("ISEDIT", true);
                            myIntent.putExtra("RECORDID", record.getMainRecordId());
                            activity.startActivity(myIntent);
                        } else {
                            Intent myIntent = new Intent(activity, AddIncomeActivity.class);
                            myIntent.putExtra("ISEDIT", true);
                            myIntent.putExtra("RECORDID", record.getMainRecordId());
                            activity.startActivity(myIntent);
                        }
                    }
                });
            }
        });
        return childLayout;
    }
}
