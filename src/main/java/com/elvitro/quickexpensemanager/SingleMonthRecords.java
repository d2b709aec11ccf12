/*
 * Builds one card for a month and record type: a monthly header, then one row per record from
 * getRecordsOfTypeForMonth, each row weighted by its share of the visible total. Transfer rows are
 * skipped unless the screen's show-all checkbox is checked, and the checkbox state is also passed
 * to the query and, at click time, to CategoryDetailsActivity along with category, month, year,
 * type and mflag. The activity must contain a view with id checkBox, since it is read without a
 * null check. Returns null when no row is left to show.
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

public class SingleMonthRecords {

    private Activity activity;
    private CustomMonth month;
    private double headerValue;
    private int type;
    private String paymentType;
    /**
     * Created in the constructor; getSingleMonthRecordsLayout sets the sign-adjusted value, so
     * read it through getMonthlyHeaderLayout only after that call for the real figure.
     */
    private ReportsMonthlyHeader reportsMonthlyHeader;

    //MFLAG
    private boolean mflag = false;

    public SingleMonthRecords(Activity activity, CustomMonth month, double headerValue, int type, String paymentType){
        this.activity = activity;
        this.month = month;
        this.headerValue = headerValue;
        this.type = type;
        this.paymentType = paymentType;
        // The paymentAll resource string is stored as "All", matched case-insensitively, so
        // queries and intents carry the same value in any language.
        if (paymentType.equalsIgnoreCase(this.activity.getResources().getString(R.string.paymentAll))){
            this.paymentType = "All";
        }

        this.reportsMonthlyHeader = new ReportsMonthlyHeader(activity, month, 0, type);
    }

    public SingleMonthRecords(Activity activity, CustomMonth month, double headerValue, int type, String paymentType
    , boolean mflag){
        this.activity = activity;
        this.month = month;
        this.headerValue = headerValue;
        this.type = type;
        this.paymentType = paymentType;
        if (paymentType.equalsIgnoreCase(this.activity.getResources().getString(R.string.paymentAll))){
            this.paymentType = "All";
        }
        this.mflag = mflag;
        this.reportsMonthlyHeader = new ReportsMonthlyHeader(activity, month, 0, type);
    }

    public ReportsMonthlyHeader getMonthlyHeaderLayout(){
        return this.reportsMonthlyHeader;
    }

    public View getSingleMonthRecordsLayout(){
        // Read once here; its checked state is passed to the query and also decides below whether
        // transfer rows are dropped.
        CheckBox showAllRecordsCheckBox = activity.findViewById(R.id.checkBox);
        LayoutUtility layoutUtility = new LayoutUtility(activity);
        LinearLayout recordsOfTypeForMonthLayout = layoutUtility.getParentLayout();
        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(this.activity);
        List<Record> monthRecordsOfType =
                db.getRecordsOfTypeForMonth(this.month, this.type, this.paymentType, this.mflag,
                        showAllRecordsCheckBox.isChecked(), 0);

        //if Expense then set Expense among the header Values
        boolean isExpense;
        // Expense headers show -headerValue, e.g. 40.0 becomes -40.0, and each shown record is
        // flagged as expense.
        if (this.type == TypeOfExpense.EXPENSE){
            this.reportsMonthlyHeader.setHeaderValue(-this.headerValue);
            isExpense = true;
        }else{
            this.reportsMonthlyHeader.setHeaderValue(this.headerValue);
            isExpense = false;
        }

        LinearLayout commonCategoryHeaderLayout = this.reportsMonthlyHeader.getHeaderLayout();
        commonCategoryHeaderLayout.setPadding(20, 0, 20, 0);
        recordsOfTypeForMonthLayout.addView(commonCategoryHeaderLayout);

        // Only rows that pass the filter add to this total, so weights are shares of what is
        // actually shown.
        double totalAmountForCategory = 0.0;

        //layouts and amounts used to compute the weights
        List<ChildCategoryRecordLayoutMonthly> childCategoryRecordLayoutMonthlyList = new LinkedList<>();
        List<Double> categoryAmountList = new LinkedList<>();

        boolean monthEmpty = true;

        for (Record record : monthRecordsOfType){

            if (!showAllRecordsCheckBox.isChecked()) {
                // Lowercasing with Locale.ENGLISH makes any letter case of "transfer" match in
                // every locale.
                if (record.getCategory().toLowerCase(Locale.ENGLISH).equals("transfer")) {
                    //don't show the Transfer Category
                    continue;
                }
            }
            monthEmpty = false;
            record.setIsExpense(isExpense);
            ChildCategoryRecordLayoutMonthly childCategoryRecordLayoutMonthly =
                    new ChildCategoryRecordLayoutMonthly(this.activity, record, this.mflag);
            LinearLayout recordsOfCategoryMonthLayout =
                    childCategoryRecordLayoutMonthly.getChildRecordLayout();
            recordsOfCategoryMonthLayout.setPadding(20, 10, 20, 10);
            recordsOfTypeForMonthLayout.addView(recordsOfCategoryMonthLayout);
            totalAmountForCategory += record.getNumericAmount();

            //set weight for these childCategoryRecordLayoutMonthly
            childCategoryRecordLayoutMonthlyList.add(childCategoryRecordLayoutMonthly);
            categoryAmountList.add(record.getNumericAmount());

            //set tag for category
            final String tagText = record.getCategory() + "/" + record.getType();
            recordsOfCategoryMonthLayout.setTag(tagText);

            recordsOfCategoryMonthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    TypedValue typedValue = new TypedValue();
                    int actionBarSize = 0;
                    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                        actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
                    // Looked up again at click time, so the extra reflects the checkbox as it is
                    // when the row is tapped, not when the card was built.
                    CheckBox showAllRecordsCheckBox = activity.findViewById(R.id.checkBox);
                    String tag = (String) v.getTag();
                    // Splitting at the last "/" keeps slashes inside category names: "Car/Fuel/0"
                    // gives category "Car/Fuel" and type "0".
                    int separator = tag.lastIndexOf('/');
                    String parsedData[] = {tag.substring(0, separator), tag.substring(separator + 1)};

                    Intent intent = new Intent(activity, CategoryDetailsActivity.class);
                    intent.putExtra("CATEGORY", parsedData[0]);
                    // MONTH comes from this card's month, not from the tag, since every row
                    // belongs to the same month.
                    intent.putExtra("MONTH", month.getMonth());
                    intent.putExtra("YEAR", month.getYear());
                    intent.putExtra("PAYMENTTYPE", paymentType);
                    intent.putExtra("EXPENSETYPE", parsedData[1]);
                    intent.putExtra("ACTIONBARHEIGHT", Integer.toString(actionBarSize));
                    intent.putExtra("HEADERTYPE", "month");
                    intent.putExtra("MFLAG", mflag);
                    intent.putExtra("isChecked", showAllRecordsCheckBox.isChecked());
                    activity.startActivity(intent);
                }
            });

        }

        // Amounts 25 and 75 of a 100 total give weight pairs 0.25/0.75 and 0.75/0.25, each rounded
        // through CustomNumberFormat; the remainder comes from the rounded weight. With no visible
        // row the lists are empty and this loop does nothing.
        for (int i=0; i<categoryAmountList.size(); i++){
            double weight = categoryAmountList.get(i)/totalAmountForCategory;
            NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();
            weight = CustomNumberFormat.parseDouble(numberFormat.format(weight));
            double remainder = 1 - weight;
            remainder = CustomNumberFormat.parseDouble(numberFormat.format(remainder));
            Weight newWeight = new Weight(weight, remainder);
            childCategoryRecordLayoutMonthlyList.get(i).setWeight(newWeight);
        }

        // Checked only after the header and any rows were built; that work is dropped when nothing
        // passed the filter.
        if (monthEmpty){
            //this month is empty
            return null;
        }

        CardView mainCardView = new CardView(activity);
        setLayoutParamsForCardView(mainCardView);
        mainCardView.addView(recordsOfTypeForMonthLayout);

        return mainCardView;
    }

    private void setLayoutParamsForCardView(CardView cardView){
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same 10/30/10/10 px margins and 30 px radius as the year card.
        layoutParams.setMargins(10, 30, 10, 10);
        cardView.setLayoutParams(layoutParams);
        cardView.setRadius(30f);
        cardView.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    }
}
