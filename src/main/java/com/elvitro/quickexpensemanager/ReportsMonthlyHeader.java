/*
 * Holds the labels for one month's header in the monthly report: the upper-cased month name, a
 * translated type label, the year and a total. It hands them to a HeaderLayoutUtility when the
 * layout is requested. setHeaderValue updates both the stored total and the utility at once. The
 * type is kept for weighting, but the subheader text is fixed at construction.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.widget.LinearLayout;

import com.elvitro.quickexpensemanager.util.LanguageUtil;

public class ReportsMonthlyHeader {

    private Activity activity;
    private HeaderLayoutUtility headerUtility;
    private String header;
    private String subHeader;
    private int typeOfExpense;
    private String headerMonthYear;
    private double headerValue;

    public ReportsMonthlyHeader(Activity activity, CustomMonth month, double headerValue, int typeOfExpense){

        this.activity = activity;

        // Upper-cased with the app's locale, so locale-specific case rules apply to the month
        // name.
        header = month.getMonth().toUpperCase(LanguageUtil.getLocale(this.activity));

        this.headerValue = headerValue;

        // The translated type label is fixed here; a later setType does not change it.
        subHeader = new TranslateType(typeOfExpense, activity).getTranslation();
        headerMonthYear = month.getYear();
        this.typeOfExpense = typeOfExpense;

        headerUtility = new HeaderLayoutUtility(this.activity);
    }

    public double getHeaderValue(){
        return headerValue;
    }

    public void setHeaderValue(double headerValue){
        this.headerValue = headerValue;
        headerUtility.setHeaderValue(headerValue);
    }

    public void setWeight(Weight weight){
        headerUtility.setWeight(weight, typeOfExpense);
    }

    /**
     * Writes all labels into the utility, uses text size 25, and applies the header color before
     * returning the layout.
     */
    public LinearLayout getHeaderLayout() {
        //Set information
        headerUtility.setHeaderText(header);
        headerUtility.setSubHeaderText(subHeader);
        headerUtility.setHeaderValue(headerValue);
        headerUtility.setHeaderMonthYear(headerMonthYear);

        //Set size of text
        headerUtility.setHeaderTextSize(25);

        headerUtility.setHeaderColor();

        return headerUtility.getHeaderLayout();
    }

    public HeaderLayoutUtility getHeaderUtility() {
        return headerUtility;
    }

    /**
     * Affects only later setWeight calls, not the subheader already shown.
     */
    public void setType(int typeOfExpense){
        this.typeOfExpense = typeOfExpense;
    }
}
