package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

/**
 * Builds one row of a daily summary: the zero-padded day of month, the day name with its record
 * count, and the amount with a percentage under it. The weight is needed at construction because
 * the percentage text is filled in while the row is built.
 */
public class ChildDayRecordLayout {
    private Activity activity;
    private Record record;
    private Weight weights;
    private TextView categoryRed;
    private TextView valuePercent;

    public ChildDayRecordLayout(Activity activity, Record record, Weight p_weights) {
        this.activity = activity;
        this.record = record;
        this.weights = p_weights;
        categoryRed = new TextView(activity);
        valuePercent = new TextView(activity);
    }

    /**
     * Recomputes the percentage the same way as during the build: getUsed() 0.42 gives "~42%",
     * with the fraction cut down. The layout params match those set in getChildRecordLayout, so
     * calling this in either order gives the same width.
     */
    public void setWeight(Weight p_weights) {
        this.weights = p_weights;
        categoryRed.setLayoutParams(
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valuePercent.setText("~" + (int) (p_weights.getUsed() * 100) + "%");
    }

    public LinearLayout getChildRecordLayout() {
        // Creating the main view layout that will hold the other nested layouts
        LinearLayout childLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams_childLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams_childLayout.setMargins(0, 1, 0, 0);
        childLayout.setLayoutParams(layoutParams_childLayout);
        childLayout.setPadding(10, 10, 10, 10);
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        childLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        // Creating the first text view inside which will hold the date
        TextView date = new TextView(activity);
        // A single-character date is padded, so "7" shows as "07" and the large date column keeps
        // the same width on every row.
        if (record.getDate().length() == 1) {
            date.setText("0" + record.getDate());
        } else {
            date.setText(record.getDate());
        }
        date.setPadding(5, 0, 20, 0);
        date.setTextSize(30);
        date.setTypeface(Typeface.DEFAULT_BOLD);
        date.setGravity(Gravity.RIGHT);
        date.setTextColor(CustomTheme.getTextColor());
        date.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));

        // Adding this date text view to main layout
        childLayout.addView(date);

        // Creating the intermediate layout that will hold the day and records at present
        LinearLayout middleLayout = new LinearLayout(activity);
        middleLayout.setLayoutParams(
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        middleLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        // Create the first text view inside which will hold the day
        TextView day = new TextView(activity);
        day.setText(record.getDay());
        day.setTextSize(13);
        day.setTextColor(Color.parseColor("#808080"));  // '#808080' is grey
        day.setTypeface(Typeface.DEFAULT_BOLD);
        day.setPadding(0, 0, 5, 10);
        day.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Creating a new Layout which will hold first text view inside it.
        LinearLayout day_layout = new LinearLayout(activity);
        day_layout.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        day_layout.setOrientation(LinearLayout.HORIZONTAL);
        day_layout.setBackgroundColor(CustomTheme.getBackgroundColor());
        day_layout.addView(day);

        // Adding this day text view to middle layout
        middleLayout.addView(day_layout);

        // Creating a new layout to hold the number of Records 'Records' + 'num'
        LinearLayout records_layout = new LinearLayout(activity);
        records_layout.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        records_layout.setOrientation(LinearLayout.HORIZONTAL);
        records_layout.setBackgroundColor(CustomTheme.getBackgroundColor());

        // Creating the layout for records
        categoryRed.setText(
                activity.getResources().getString(R.string.records) + " " + record.getNumRecords());
        categoryRed.setTextSize(12);
        categoryRed.setTypeface(Typeface.DEFAULT_BOLD);
        categoryRed.setTextColor(Color.parseColor(activity.getResources().getString(R.string.numRecordsTextColor)));
        // Width 0 with weight 1 lets the count text take the full row width inside its layout.
        categoryRed.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        records_layout.addView(categoryRed);
        middleLayout.addView(records_layout);
        childLayout.addView(middleLayout);

        // Creating the Amount and record layout
        LinearLayout amountLayout = new LinearLayout(activity);
        amountLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
        amountLayout.setOrientation(LinearLayout.VERTICAL);
        amountLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView amount = new TextView(activity);
        amount.setText(AppCurrency.getCurrencySymbol() + record.getAmount());
        amount.setTextSize(16);
        amount.setTextColor(Color.WHITE);
        // The record's expense flag alone picks red or green. The text colour is white in both
        // cases.
        if (record.getIsExpense())
            amount.setBackgroundResource(R.drawable.rounded_rectangle);
        else
            amount.setBackgroundResource(R.drawable.rounded_rectangle_green);

        amount.setPadding(10, 10, 10, 10);
        amount.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0));

        // This uses the weight given at construction or by the latest setWeight call. A later
        // setWeight call overwrites the text.
        valuePercent.setText("~" + (int) (weights.getUsed() * 100) + "%");
        valuePercent.setTextSize(12);
        valuePercent.setTextColor(Color.parseColor("#808080"));  // '#808080' is grey
        valuePercent.setTypeface(Typeface.DEFAULT_BOLD);
        valuePercent.setPadding(0, 0, 0, 0);
        valuePercent.setGravity(Gravity.RIGHT);

        amountLayout.addView(amount);
        amountLayout.addView(valuePercent);

        childLayout.addView(amountLayout);
        return childLayout;
    }
}
