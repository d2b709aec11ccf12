/*
 * Holds the labels for a single day's header in the daily report and hands them to a
 * HeaderLayoutUtility that builds the layout. The date strings and the type are taken at
 * construction. setHeaderValue pushes a new total into the utility at once, while the other labels
 * are written only when getHeaderLayout is called.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.widget.LinearLayout;

public class ReportsDailyHeader {

    private String header, subHeader;
    private double headerValue;
    private Activity activity;
    private HeaderLayoutUtility headerUtility;
    private int typeOfExpense;
    private String headerMonthYear;

    public ReportsDailyHeader(Activity activity, CustomDate date, double headerValue, int typeOfExpense){
        this.activity = activity;
        header = date.getDate();
        subHeader = date.getDay();
        this.headerValue = headerValue;
        // The month and year are joined with a single space.
        headerMonthYear = date.getMonth() + " " + date.getYear();
        headerUtility = new HeaderLayoutUtility(this.activity);
        this.typeOfExpense = typeOfExpense;
    }

    public void setHeaderValue(double headerValue){
        this.headerValue = headerValue;
        headerUtility.setHeaderValue(headerValue);
    }

    public double getHeaderValue(){
        return headerValue;
    }

    /**
     * Every call rewrites all labels into the utility and sets the text size to 30. Unlike the
     * monthly header, it does not call setHeaderColor.
     */
    public LinearLayout getHeaderLayout() {
        //Set information
        headerUtility.setHeaderText(header);
        headerUtility.setSubHeaderText(subHeader);
        headerUtility.setHeaderValue(headerValue);
        headerUtility.setHeaderMonthYear(headerMonthYear);

        //Set size of text
        headerUtility.setHeaderTextSize(30);

        return headerUtility.getHeaderLayout();
    }

    /**
     * Uses the current typeOfExpense, so a type change through setType must come before this call
     * to take effect.
     */
    public void setWeight(Weight weight){
        headerUtility.setWeight(weight, typeOfExpense);
    }

    public HeaderLayoutUtility getHeaderUtility() {
        return headerUtility;
    }

    public void setType(int typeOfExpense){
        this.typeOfExpense = typeOfExpense;
    }
}
