/*
 * Builds the yearly movements card for one category: the constructor fixes the filter values and
 * creates the header, then getItemLayout queries that year's records for the category, type and
 * payment filter. It stacks the header above one row per record inside a LinearLayout and wraps
 * the result in a styled CardView. The header object is created once and reused, so
 * getCommonCategoryHeaderLayout returns the same instance that getItemLayout later fills with its
 * value.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;

public class HelperUtilityForYear {
    private Activity activity;
    private CommonCategoryHeaderLayout categoryHeader;
    private Category category;
    private double headerValue;
    private String year;
    private int type;
    private String paymentType;

    public HelperUtilityForYear(Activity activity, Category category, double headerValue, String year, int type, String paymentType) {
        this.activity = activity;
        this.category = category;
        this.headerValue = headerValue;
        this.year = year;
        this.type = type;
        this.paymentType = paymentType;
        // A case-insensitive match against the translated "all" label is replaced by the fixed
        // literal "All", so the value passed to the record query does not depend on the resource
        // text; a null paymentType throws here.
        if(paymentType.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))){
            this.paymentType = "All";
        }
        categoryHeader = new CommonCategoryHeaderLayout(activity, category, headerValue, new CustomMonth(null, year), type, true);
    }

    public CommonCategoryHeaderLayout getCommonCategoryHeaderLayout() {
        return categoryHeader;
    }

    /*
     * This method builds the layout for a category and the children records under this category
     * */
    public CardView getItemLayout() {
        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(activity);

        List<Record> records = db.getRecordsByCategoryForMovementsForYear(year, category.getCategory(), type, paymentType);

        LayoutUtility layoutUtility = new LayoutUtility(activity);
        LinearLayout parentLayout = layoutUtility.getParentLayout();

        boolean isExpense;

        if (type == TypeOfExpense.EXPENSE) {
            // Expense totals are shown negated, e.g. a headerValue of 250 is displayed as -250;
            // the field itself is never changed, so repeated calls keep the same sign.
            categoryHeader.setHeaderValue(-headerValue);
            isExpense = true;
        } else {
            categoryHeader.setHeaderValue(headerValue);
            isExpense = false;
        }

        parentLayout.addView(categoryHeader.getHeaderLayout());

        for (Record record : records) {
            // Each record is tagged with the same expense flag chosen for the header before its
            // row is built.
            record.setIsExpense(isExpense);

            ChildItemRecordLayout childItemRecordLayout = new ChildItemRecordLayout(activity, record, true);
            View recordLayout = childItemRecordLayout.getChildRecordLayout();
            parentLayout.addView(recordLayout);
        }

        CardView cardView = new CardView(activity);
        setLayoutParamsForCardView(cardView);
        cardView.addView(parentLayout);

        return cardView;
    }

    /*
     * this method sets the cardview layout params,
     * corner radius and background color
     * */
    private void setLayoutParamsForCardView(CardView cardView) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and the corner radius are raw pixel values, not scaled by screen density.
        layoutParams.setMargins(10, 30, 10, 10);
        cardView.setLayoutParams(layoutParams);
        cardView.setRadius(30);

        cardView.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    }
}
