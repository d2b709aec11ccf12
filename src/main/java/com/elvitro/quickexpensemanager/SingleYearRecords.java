/*
 * Builds one card for a year and record type: a yearly header, then one row per record from
 * getRecordsOfTypeForYear, each weighted by its share of the visible total. Transfer rows are
 * skipped unless the screen's show-all checkbox is checked; that state also goes to the query and,
 * when a row is tapped, to CategoryDetailsActivity with the category, year, type and mflag but no
 * month. The activity must contain a view with id checkBox, read without a null check, and the
 * method returns null when no row is left.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SingleYearRecords {

    private Activity activity;
    private String year;
    private double headerValue;
    private int type;
    private String paymentType;
    /**
     * Constructed in the constructor; getSingleYearRecordsLayout sets the sign-adjusted value
     * before adding the header to the card.
     */
    private ReportsYearlyHeader reportsYearlyHeader;
    private Weight headerWeights;

    //MFLAG
    private boolean mflag = false;

    public SingleYearRecords(Activity activity, String year, double headerValue, int type, String paymentType){
        this.activity = activity;
        this.year = year;
        this.headerValue = headerValue;
        this.type = type;
        this.paymentType = paymentType;
        // The paymentAll resource string is replaced by "All", matched case-insensitively.
        if (paymentType.equalsIgnoreCase(this.activity.getResources().getString(R.string.paymentAll))){
            this.paymentType = "All";
        }
        this.reportsYearlyHeader = new ReportsYearlyHeader(activity, year, 0, type);
    }

    public SingleYearRecords(Activity activity, String year, double headerValue, int type, String paymentType
    , boolean mflag){
        this.activity = activity;
        this.year = year;
        this.headerValue = headerValue;
        this.type = type;
        this.paymentType = paymentType;
        if (paymentType.equalsIgnoreCase(this.activity.getResources().getString(R.string.paymentAll))){
            this.paymentType = "All";
        }
        this.mflag = mflag;
        this.reportsYearlyHeader = new ReportsYearlyHeader(activity, year, 0, type);
    }

    public View getSingleYearRecordsLayout(){
        // Read once for the build; its checked state is passed to the query and drives the
        // transfer filter below.
        CheckBox showAllRecordsCheckBox = activity.findViewById(R.id.checkBox);
        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(this.activity);
        List<Record> yearRecordsOfType =
                db.getRecordsOfTypeForYear(this.year, this.type, this.paymentType, this.mflag,
                        showAllRecordsCheckBox.isChecked());
        LayoutUtility layoutUtility = new LayoutUtility(activity);
        LinearLayout recordsOfTypeForYearLayout = layoutUtility.getParentLayout();

        //if Expense then set Expense among the header Values
        boolean isExpense;
        // Type 0 is the expense case here: the header shows -headerValue, e.g. 12.5 becomes -12.5,
        // and every shown record is flagged as expense.
        if (this.type == 0){
            this.reportsYearlyHeader.setHeaderValue(-this.headerValue);
            isExpense = true;
        }else{
            this.reportsYearlyHeader.setHeaderValue(this.headerValue);
            isExpense = false;
        }

        LinearLayout yearlyHeaderLayout = this.reportsYearlyHeader.getHeaderLayout();
        yearlyHeaderLayout.setPadding(20, 0, 20, 0);
        if (this.headerWeights != null){
            reportsYearlyHeader.getHeaderUtility().setCategoryPercentage(
                    headerWeights.getUsed(), headerWeights.getRemaining(), 1);
        }
        recordsOfTypeForYearLayout.addView(yearlyHeaderLayout);

        // Sums only rows that survive the filter, so the weights below are shares of the visible
        // total.
        double totalAmountForCategory = 0.0;
        //layouts and amounts used to compute the weights
        List<ChildCategoryRecordLayoutMonthly> childCategoryRecordLayoutMonthlyList = new LinkedList<>();
        List<Double> categoryAmountList = new LinkedList<>();

        boolean yearEmpty = true;

        for (Record record : yearRecordsOfType){
            // Transfer rows are dropped whatever their letter case, since the category is
            // lowercased with Locale.ENGLISH first.
            if (!showAllRecordsCheckBox.isChecked()) {
                if (record.getCategory().toLowerCase(Locale.ENGLISH).equals("transfer")) {
                    //don't show the Transfer Category
                    continue;
                }
            }
            yearEmpty = false;
            record.setIsExpense(isExpense);
            ChildCategoryRecordLayoutMonthly childCategoryRecordLayoutMonthly =
                    new ChildCategoryRecordLayoutMonthly(this.activity, record, this.mflag);
            LinearLayout recordsOfCategoryYearLayout =
                    childCategoryRecordLayoutMonthly.getChildRecordLayout();
            recordsOfCategoryYearLayout.setPadding(20, 10, 20, 10);
            recordsOfTypeForYearLayout.addView(recordsOfCategoryYearLayout);
            totalAmountForCategory += record.getNumericAmount();

            childCategoryRecordLayoutMonthlyList.add(childCategoryRecordLayoutMonthly);
            categoryAmountList.add(record.getNumericAmount());

            //set tag for category
            final String tagText = record.getCategory() + "/" + record.getType();
            recordsOfCategoryYearLayout.setTag(tagText);

            // Each row opens the details screen for its own category; year and payment type come
            // from this builder.
            recordsOfCategoryYearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    TypedValue typedValue = new TypedValue();
                    int actionBarSize = 0;
                    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                        actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
                    // Fetched again at click time so the isChecked extra matches the checkbox when
                    // tapped.
                    CheckBox showAllRecordsCheckBox = activity.findViewById(R.id.checkBox);
                    String tag = (String) v.getTag();
                    int separator = tag.lastIndexOf('/');
                    String parsedData[] = {tag.substring(0, separator), tag.substring(separator + 1)};

                    Intent intent = new Intent(activity, CategoryDetailsActivity.class);
                    intent.putExtra("CATEGORY", parsedData[0]);
                    intent.putExtra("YEAR", year);
                    intent.putExtra("PAYMENTTYPE", paymentType);
                    intent.putExtra("EXPENSETYPE", parsedData[1]);
                    intent.putExtra("ACTIONBARHEIGHT", Integer.toString(actionBarSize));
                    // Sends HEADERTYPE "year" and, unlike the month card, no MONTH extra.
                    intent.putExtra("HEADERTYPE", "year");
                    intent.putExtra("MFLAG", mflag);
                    intent.putExtra("isChecked", showAllRecordsCheckBox.isChecked());
                    activity.startActivity(intent);
                }
            });


        }

        // Amounts 20, 30 and 50 of 100 give weight pairs 0.2/0.8, 0.3/0.7 and 0.5/0.5, each
        // rounded through CustomNumberFormat; the remainder is computed from the rounded weight.
        // With no visible rows the loop is skipped.
        for (int i=0; i<categoryAmountList.size(); i++){
            double weight = categoryAmountList.get(i)/totalAmountForCategory;
            NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();
            weight = CustomNumberFormat.parseDouble(numberFormat.format(weight));
            double remainder = 1 - weight;
            remainder = CustomNumberFormat.parseDouble(numberFormat.format(remainder));
            Weight newWeight = new Weight(weight, remainder);
            childCategoryRecordLayoutMonthlyList.get(i).setWeight(newWeight);
        }

        // Checked after everything was built, so an all-filtered year still costs the query and
        // header work before null is returned.
        if (yearEmpty){
            //this year is empty
            return null;
        }

        CardView mainCardView = new CardView(activity);
        setLayoutParamsForCardView(mainCardView);
        mainCardView.addView(recordsOfTypeForYearLayout);

        return mainCardView;
    }

    private void setLayoutParamsForCardView(CardView cardView){
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed 10 px side margins, 30 px top, 10 px bottom, and a 30 px corner radius.
        layoutParams.setMargins(10, 30, 10, 10);
        cardView.setLayoutParams(layoutParams);
        cardView.setRadius(30f);
        cardView.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    }

}
