/*
 * Builds one horizontal row for a monthly per-category summary: a category icon on the left, the
 * category name above a record count in the middle, and the amount above an approximate percentage
 * on the right. The count and percentage TextViews are fields made in the constructor, so
 * setWeight can change them before or after getChildRecordLayout builds the row.
 * getChildRecordLayout only styles the percentage label and never sets its text, so the row shows
 * no percentage unless setWeight is called. The flag chosen at construction decides whether the
 * icon comes from payment-category data or from expense or income category data.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanagerfree.R;

public class ChildCategoryRecordLayoutMonthly {
    private Activity activity;
    private Record record;
    /**
     * Record-count label, kept as a field so setWeight can reach it after the row is built.
     * getChildRecordLayout adds it to a parent, so that method should run once per instance,
     * because Android throws when a view that already has a parent is added again.
     */
    private TextView categoryRed;
    /**
     * Percentage label under the amount. Only setWeight gives it text.
     */
    private TextView valuePercent;
    /**
     * When true, the icon is looked up by payment category instead of by expense or income
     * category. The two-argument constructor leaves it false.
     */
    private boolean mFlag = false;

    public ChildCategoryRecordLayoutMonthly(Activity activity, Record record) {
        this.activity = activity;
        this.record = record;
        categoryRed = new TextView(activity);
        valuePercent = new TextView(activity);
    }

    public ChildCategoryRecordLayoutMonthly(Activity activity, Record record, boolean flag) {
        this.activity = activity;
        this.record = record;
        categoryRed = new TextView(activity);
        valuePercent = new TextView(activity);
        mFlag = flag;
    }

    /**
     * Writes the used share as a whole percentage, and the int cast truncates it: a used value of
     * 0.456 becomes 45.6, shown as "~45%". It also gives the count label full width with weight 1,
     * the same params getChildRecordLayout gives it.
     */
    public void setWeight(Weight p_weights) {
        categoryRed.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        valuePercent.setText("~" + (int) (p_weights.getUsed() * 100) + "%");
    }

    public LinearLayout getChildRecordLayout() {
        // Creating the main view layout that will hold the other nested layouts
        LinearLayout childLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams_childLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 1-pixel top margin leaves a thin gap between stacked rows.
        layoutParams_childLayout.setMargins(0, 1, 0, 0);
        childLayout.setLayoutParams(layoutParams_childLayout);
        childLayout.setPadding(10, 10, 10, 10);
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        childLayout.setBackgroundColor(CustomTheme.getBackgroundColor());


        // Creating a generic Image Layout
        final ImageView imageLayout = new ImageView(activity);
        // Converts 8 dp to pixels, and adding 0.5 before the int cast rounds to the nearest pixel:
        // at density 1.33, 8 × 1.33 = 10.64, plus 0.5 is 11.14, giving 11 px of icon padding.
        final float scale = activity.getResources().getDisplayMetrics().density;
        int pixelLeft = (int)(8 * scale + 0.5f);
        int pixelTop = (int)(8 * scale + 0.5f);
        imageLayout.setPadding(pixelLeft, pixelTop, pixelLeft, pixelTop);
        imageLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0));
        // Reads back the params just set so a 20-pixel right margin can separate the icon from the
        // middle column.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
        imageLayoutParams.setMargins(0, 0, 20, 0);
        childLayout.addView(imageLayout);

        // Creating the intermediate layout, which will hold the Category and records at present
        LinearLayout middleLayout = new LinearLayout(activity);
        // Zero width with weight 1 gives this column all the width left over after the icon and
        // the amount column, which both have weight 0.
        middleLayout.setLayoutParams(
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        middleLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        // Create the first text view inside which will hold the Category Name
        TextView category = new TextView(activity);
        category.setTextColor(CustomTheme.getTextColor());
        // Only a category stored as "transfer", in any letter case, is replaced by the localized
        // string. Other names are shown as stored.
        if ("transfer".equalsIgnoreCase(record.getCategory())) {
            category.setText(activity.getResources().getString(R.string.transfer));
        } else {
            category.setText(record.getCategory());
        }
        category.setTextSize(16);
        category.setPadding(0, 0, 5, 10);
        category.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Creating a new Layout which will hold first text view inside it.
        LinearLayout category_layout = new LinearLayout(activity);
        category_layout.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        category_layout.setOrientation(LinearLayout.HORIZONTAL);
        category_layout.setBackgroundColor(CustomTheme.getBackgroundColor());
        category_layout.addView(category);

        // Adding this category text view to middle layout
        middleLayout.addView(category_layout);

        // Creating a new layout to hold the number of Records 'Records' + 'num'
        LinearLayout records_layout = new LinearLayout(activity);
        records_layout.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        records_layout.setOrientation(LinearLayout.HORIZONTAL);
        records_layout.setBackgroundColor(CustomTheme.getBackgroundColor());

        // Creating the layout for records
        categoryRed.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        // The label reads as the localized records word, a space, then the record count.
        categoryRed.setText(
                activity.getResources().getString(R.string.records) + " " + record.getNumRecords());
        categoryRed.setTextSize(12);
        categoryRed.setTypeface(Typeface.DEFAULT_BOLD);
        categoryRed.setTextColor(Color.parseColor(activity.getResources().getString(R.string.numRecordsTextColor)));

        records_layout.addView(categoryRed);
        middleLayout.addView(records_layout);
        childLayout.addView(middleLayout);

        // Creating the last intermediate layout, that will hold the amount
        LinearLayout amountLayout = new LinearLayout(activity);
        amountLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
        amountLayout.setOrientation(LinearLayout.VERTICAL);
        amountLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView amount = new TextView(activity);
        // The amount is appended as the record returns it, with no extra number formatting.
        amount.setText(AppCurrency.getCurrencySymbol() + record.getAmount());
        amount.setTextSize(16);
        // Only type "expense" gets the expense background and the expense-category icon. Every
        // other type value takes the income path.
        if (record.getType().equals("expense")) {
            amount.setTextColor(Color.WHITE);
            amount.setBackgroundResource(R.drawable.rounded_rectangle);
            if(!mFlag){
                IconAndBackground iconAndBackground = ExpenseSQLiteHelper
                        .getInstance(activity)
                        .getExpenseCategoryIconKey(record.getCategory());
                String icon = iconAndBackground.getIcon();
                String background = iconAndBackground.getBackground();
                // The image map is keyed by the icon name plus "_white", and the background map by
                // the stored background name.
                imageLayout.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
                imageLayout.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(background));
            } else {
                // With the flag set, the payment-category icon is used even though the record is
                // an expense.
                IconAndBackground paymentIconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getPaymentCategoryIconKey(record.getCategory());
                String icon = paymentIconAndBackground.getIcon();
                String background = paymentIconAndBackground.getBackground();
                imageLayout.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
                imageLayout.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(background));
            }
        } else {
            amount.setTextColor(Color.WHITE);
            amount.setBackgroundResource(R.drawable.rounded_rectangle_green);
            // set icon of income category
            if(!mFlag){
                IconAndBackground iconAndBackground = ExpenseSQLiteHelper
                        .getInstance(activity)
                        .getIncomeCategoryIconKey(record.getCategory());
                String icon = iconAndBackground.getIcon();
                String background = iconAndBackground.getBackground();
                imageLayout.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
                imageLayout.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(background));
            } else {
                // With the flag set, the payment-category icon replaces the income-category icon.
                IconAndBackground paymentIconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getPaymentCategoryIconKey(record.getCategory());
                String icon = paymentIconAndBackground.getIcon();
                String background = paymentIconAndBackground.getBackground();
                imageLayout.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
                imageLayout.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(background));
            }
        }
        amount.setPadding(10, 10, 10, 10);
        amount.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0));

        valuePercent.setTextSize(12);
        valuePercent.setTextColor(Color.parseColor("#808080"));  // '#808080' is grey
        valuePercent.setTypeface(Typeface.DEFAULT_BOLD);
        valuePercent.setPadding(0, 0, 0, 0);
        // With no layout params of its own, this view fills the column width as a vertical
        // LinearLayout's default child. Right gravity therefore puts the text at the column's
        // right edge.
        valuePercent.setGravity(Gravity.RIGHT);

        amountLayout.addView(amount);
        amountLayout.addView(valuePercent);

        childLayout.addView(amountLayout);
        return childLayout;
    }
}
