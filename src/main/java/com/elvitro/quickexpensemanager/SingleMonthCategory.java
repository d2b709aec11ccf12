/*
 * Builds one card for a category: a header, then one row per record returned for the category in
 * the year of the given month, with the given type and payment type. Each row is tagged with its
 * record's month and type, and a click opens CategoryDetailsActivity for that month. Once every
 * row exists, the month labels are resized to the widest measured one so they line up, and each
 * row's weight pair is set to its share of the category total. Unlike the day, month and year
 * builders, the result is never null.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Generates the view for the SubHeader of a single month under a single
 * Category
 */

public class SingleMonthCategory {

    private Activity activity;
    private Category category;
    private CustomMonth month;
    private double headerValue;
    private int type;
    private String paymentType;
    /**
     * Built in the constructor with the unsigned headerValue; getItemLayout sets the value again,
     * negated for expenses.
     */
    private CommonCategoryHeaderLayout categoryHeader;

    public SingleMonthCategory(Activity activity, Category category, double headerValue, CustomMonth monthValue,
                               int type, String paymentType){
        this.activity = activity;
        this.category = category;
        this.headerValue = headerValue;
        this.month  = monthValue;
        this.type = type;
        this.paymentType = paymentType;
        if(paymentType.equalsIgnoreCase(this.activity.getResources().getString(R.string.paymentAll))){
            this.paymentType = "All";
        }
        this.categoryHeader = new CommonCategoryHeaderLayout(activity, category, headerValue,
                monthValue, type, true);
    }

    public CommonCategoryHeaderLayout getCommonCategoryHeaderLayout(){
        return this.categoryHeader;
    }

    public View getItemLayout(){
        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(this.activity);
        List<Record> monthRecordsOfCategory = db.getRecordsByCategoryForMonth(
                this.month.getYear(), this.category.getCategory(),
                this.type, this.paymentType
        );
        LayoutUtility layoutUtility = new LayoutUtility(activity);
        LinearLayout recordsOfTypeForMonthLayout = layoutUtility.getParentLayout();

        //if Expense then set Expense among the header Values
        boolean isExpense;
        // Type 0 is treated as expense: the header shows -headerValue and every record is marked
        // as expense before its row is built.
        if (this.type == 0){
            this.categoryHeader.setHeaderValue(-this.headerValue);
            isExpense = true;
        }else{
            this.categoryHeader.setHeaderValue(this.headerValue);
            isExpense = false;
        }

        LinearLayout commonCategoryHeaderLayout = this.categoryHeader.getHeaderLayout();
        commonCategoryHeaderLayout.setPadding(20, 0, 20, 0);
        recordsOfTypeForMonthLayout.addView(commonCategoryHeaderLayout);

        double totalAmountForCategory = 0.0;

        //layouts and amounts used to compute the weights
        List<ChildMonthRecordLayout> childMonthRecordLayoutList = new LinkedList<>();
        List<Double> categoryAmountList = new LinkedList<>();

        List<ChildMonthRecordLayout> childMonthRecordLayoutListResized = new ArrayList<>();

        int maxWidth = 0;

        for (Record record : monthRecordsOfCategory){
            record.setIsExpense(isExpense);

            // Starting 0.4/0.6 split only; the weight loop after all rows replaces it with the
            // record's share of the total.
            Weight childMonthRecordLayoutWeight = new Weight(0.4, 0.6);
            ChildMonthRecordLayout childMonthRecordLayout =
                    new ChildMonthRecordLayout(this.activity, record, childMonthRecordLayoutWeight);
            LinearLayout recordsOfCategoryMonthLayout =
                    childMonthRecordLayout.getChildRecordLayout();
            recordsOfCategoryMonthLayout.setPadding(20, 10, 20, 10);
            recordsOfTypeForMonthLayout.addView(recordsOfCategoryMonthLayout);
            totalAmountForCategory += record.getNumericAmount();

            childMonthRecordLayoutList.add(childMonthRecordLayout);
            categoryAmountList.add(record.getNumericAmount());

            // measure(0, 0) uses UNSPECIFIED specs, so the measured width is the label's natural
            // width, not one bounded by a parent.
            childMonthRecordLayout.getMonthText().measure(0, 0);
            int childMonthRecordLayoutWidth = childMonthRecordLayout.getMonthText().getMeasuredWidth();
            if (childMonthRecordLayoutWidth > maxWidth) {
                maxWidth = childMonthRecordLayoutWidth;
            }

            // Same layouts, in the same order, as childMonthRecordLayoutList; this list is used
            // only for the width pass.
            childMonthRecordLayoutListResized.add(childMonthRecordLayout);

            //set tag for month
            final String tagText = record.getMonth()+"/"+record.getType();
            recordsOfCategoryMonthLayout.setTag(tagText);

            recordsOfCategoryMonthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    TypedValue typedValue = new TypedValue();
                    int actionBarSize = 0;
                    // If the theme has no actionBarSize attribute, 0 is sent; the height travels
                    // as a string extra.
                    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                        actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
                    String parsedData[] = ((String) v.getTag()).split("/");

                    Intent intent = new Intent(activity, CategoryDetailsActivity.class);
                    // Category, year and payment type come from this builder's fields; only month
                    // and type are read from the clicked row's tag.
                    intent.putExtra("CATEGORY", category.getCategory());
                    intent.putExtra("MONTH", parsedData[0]);
                    intent.putExtra("YEAR", month.getYear());
                    intent.putExtra("EXPENSETYPE", parsedData[1]);
                    intent.putExtra("PAYMENTTYPE", paymentType);
                    intent.putExtra("ACTIONBARHEIGHT", Integer.toString(actionBarSize));
                    intent.putExtra("HEADERTYPE", "month");
                    activity.startActivity(intent);
                }
            });

        }

        //set textView Width for each ChildMonthRecordLayout
        for (ChildMonthRecordLayout childMonthRecordLayout : childMonthRecordLayoutListResized){
            childMonthRecordLayout.getMonthText().setLayoutParams(
                    new LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        // Each row's weight is its amount over the category total, e.g. 30 and 70 of 100 give
        // 0.3/0.7 and 0.7/0.3. The remainder is taken from the already rounded weight, so the pair
        // adds to 1 before its own rounding.
        for (int i=0; i<categoryAmountList.size(); i++){
            double weight = categoryAmountList.get(i)/totalAmountForCategory;
            NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();
            // Formatting then parsing rounds the weight to whatever precision the
            // CustomNumberFormat format keeps.
            weight = CustomNumberFormat.parseDouble(numberFormat.format(weight));
            double remainder = 1 - weight;
            remainder = CustomNumberFormat.parseDouble(numberFormat.format(remainder));
            Weight newWeight = new Weight(weight, remainder);
            childMonthRecordLayoutList.get(i).setWeight(newWeight);
        }

        CardView mainCardView = new CardView(activity);
        setLayoutParamsForCardView(mainCardView);
        mainCardView.addView(recordsOfTypeForMonthLayout);

        return mainCardView;
    }

    private void setLayoutParamsForCardView(CardView cardView){
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed 10 px side margins here, whatever the hosting activity.
        layoutParams.setMargins(10, 30, 10, 10);
        cardView.setLayoutParams(layoutParams);
        cardView.setRadius(30f);
        cardView.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    }
}
