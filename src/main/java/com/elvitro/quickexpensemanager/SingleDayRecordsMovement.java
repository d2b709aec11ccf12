/*
 * Builds one card for a single day and record type: a daily header followed by one row per record.
 * The constructors replace the paymentAll string resource with "All" (except the category one) and
 * create the header; getSingleDayRecordsLayout then sets the sign-adjusted header value, picks the
 * query by event, category or neither, hides transfer rows unless the screen's show-all checkbox
 * is checked, and returns the card, or null when no row is left. setEventId must be called before
 * getSingleDayRecordsLayout for the event query to be used.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;
import java.util.Locale;

public class SingleDayRecordsMovement {

    private Activity activity;
    private CustomDate date;
    private double headerValue;
    private int type;
    private String paymentType;
    /**
     * Created in each constructor before any value is set; getSingleDayRecordsLayout sets the
     * header value, so getDailyHeaderLayout called earlier returns a header without it.
     */
    private ReportsDailyHeader reportsDailyHeader;

    //MFLAG on UI
    private boolean mflag = false;

    /**
     * Zero means no event; any other value, set through setEventId, makes the event query win over
     * both the category query and the plain query.
     */
    private int eventId = 0;

    //category
    private String category;

    public SingleDayRecordsMovement(Activity activity, CustomDate date, double headerValue, int type, String paymentType){
        this.activity = activity;
        this.date = date;
        this.headerValue = headerValue;
        this.type = type;
        this.paymentType = paymentType;
        // Case-insensitive match against the paymentAll resource string, so the query receives
        // "All" whatever the display language.
        if (paymentType.equalsIgnoreCase(this.activity.getResources().getString(R.string.paymentAll))){
            this.paymentType = "All";
        }
        this.reportsDailyHeader = new ReportsDailyHeader(activity, date, 0, type);
    }

    public SingleDayRecordsMovement(Activity activity, CustomDate date, double headerValue, int type, String paymentType
    , boolean mflag){
        this.activity = activity;
        this.date = date;
        this.headerValue = headerValue;
        this.type = type;
        this.paymentType = paymentType;
        if (paymentType.equalsIgnoreCase(this.activity.getResources().getString(R.string.paymentAll))){
            this.paymentType = "All";
        }
        this.mflag = mflag;
        this.reportsDailyHeader = new ReportsDailyHeader(activity, date, 0, type);
    }

    /**
     * Keeps paymentType as given, with no mapping to "All"; a non-null category here makes
     * getSingleDayRecordsLayout use the category query unless an event id is set.
     */
    public SingleDayRecordsMovement(Activity activity, CustomDate date, double headerValue, int type, String paymentType
            , boolean mflag, String category){
        this.activity = activity;
        this.date = date;
        this.headerValue = headerValue;
        this.type = type;
        this.paymentType = paymentType;
        this.mflag = mflag;
        this.reportsDailyHeader = new ReportsDailyHeader(activity, date, 0, type);
        this.category = category;
    }

    public void setEventId(int event){
        this.eventId = event;
    }

    public ReportsDailyHeader getDailyHeaderLayout(){
        return this.reportsDailyHeader;
    }

    public View getSingleDayRecordsLayout(){
        LayoutUtility layoutUtility = new LayoutUtility(this.activity);
        LinearLayout recordsOfTypeForDayLayout = layoutUtility.getParentLayout();
        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(this.activity);

        //Get list of records for a particular date
        List<Record> recordsOfTypeForDateList;

        //an Event id selects the records of that Event
            if (this.eventId != 0) {
                recordsOfTypeForDateList = db.getRecordMovementsForEvent(this.date, this.type,
                        this.paymentType, this.eventId);
            } else {
                if (this.category == null) {
                    //no Event is present
                    recordsOfTypeForDateList = db.getRecordMovementsOfTypeForDate(this.date, this.type,
                            this.paymentType, this.mflag);
                } else {
                    recordsOfTypeForDateList = db.getRecordMovementsOfTypeForDateForCategory
                            (this.date, this.type, this.paymentType, this.category);
                }
            }

        // Expense headers show the value negated: headerValue 25.0 becomes -25.0; any other type
        // keeps it as is.
        if (this.type == TypeOfExpense.EXPENSE) {
            //expense
            reportsDailyHeader.setHeaderValue(-(headerValue));
        } else {
            //income
            reportsDailyHeader.setHeaderValue(headerValue);
        }

        LinearLayout headerLayout = reportsDailyHeader.getHeaderLayout();
        headerLayout.setPadding(20, 0, 20, 0);
        // The header is added before any record is checked, so it is built even when the method
        // ends up returning null.
        recordsOfTypeForDayLayout.addView(headerLayout);

        boolean dayEmpty = true;
        CheckBox showAllRecordsCheckBox = null;

        //MainActivity has no such CheckBox
        if (!(activity instanceof MainActivity)){
            showAllRecordsCheckBox = activity.findViewById(R.id.checkBox);
        }

        //Transfers are hidden unless the CheckBox is checked
        for (Record record : recordsOfTypeForDateList) {
            boolean actualMFLAG = false;
            // With mflag set, a record also counts as a transfer when its MFLAG category is
            // "transfer" in any letter case.
            if (mflag){
                if ("transfer".equalsIgnoreCase(record.getActualCategoryMFLAG())) {
                    actualMFLAG = true;
                }
            }
            if (showAllRecordsCheckBox != null) {
                if (!showAllRecordsCheckBox.isChecked()) {
                    // Lowercasing with Locale.ENGLISH makes "Transfer" and "TRANSFER" match in
                    // every device locale.
                    if (record.getCategory().toLowerCase(Locale.ENGLISH).equals("transfer")) {
                        //don't show the Transfer Category
                        continue;
                    }
                    if (actualMFLAG) {
                        //don't show the Transfer Category
                        continue;
                    }
                }
            }

            dayEmpty = false;
            ChildCategoryRecordLayoutDaily childRecordDailyLayout = new ChildCategoryRecordLayoutDaily(this.activity,
                    record, this.mflag);
            LinearLayout childRecordLayout = childRecordDailyLayout.getChildRecordLayout();

            childRecordLayout.setPadding(20, 10, 20, 10);
            recordsOfTypeForDayLayout.addView(childRecordLayout);
        }
        // True when the query returned nothing or every record was filtered out; callers must
        // handle the null.
        if (dayEmpty) {
            //this day is empty
            return null;
        }

        CardView cardView = new CardView(activity);
        setLayoutParamsForCardView(cardView);
        cardView.addView(recordsOfTypeForDayLayout);
        return cardView;
    }

    private void setLayoutParamsForCardView(CardView cardView){
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // MainActivity cards get no side margins, other screens 10 px on each side; margins and
        // the 30 radius are in pixels.
        if (activity instanceof MainActivity) {
            layoutParams.setMargins(0, 30, 0, 10);
        }else{
            layoutParams.setMargins(10, 30, 10, 10);
        }
        cardView.setLayoutParams(layoutParams);
        cardView.setRadius(30f);
        cardView.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    }
}
