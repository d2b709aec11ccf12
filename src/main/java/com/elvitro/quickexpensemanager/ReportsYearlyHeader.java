/*
 * Builds the header for a yearly report. The constructor stores a title and a value, and turns the
 * integer type code into the subheader text through TranslateType. getHeaderLayout pushes all
 * three into one shared HeaderLayoutUtility, sets the text size to 45 and hides the month/year
 * part. setHeaderValue later refreshes the value on that same utility.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.widget.LinearLayout;

public class ReportsYearlyHeader {

    private Activity activity;
    private HeaderLayoutUtility headerUtility;
    private double headerValue;
    private String header;
    private String subHeader;

    public ReportsYearlyHeader(Activity activity, String header, double headerValue, int type) {
        this.activity = activity;
        this.header = header;
        // The type code is translated only once, here, so subHeader keeps this text for the life
        // of the object.
        TranslateType tt = new TranslateType(type, this.activity);
        this.subHeader = tt.getTranslation();
        this.headerValue = headerValue;
        headerUtility = new HeaderLayoutUtility(this.activity);
    }

    public LinearLayout getHeaderLayout() {
        headerUtility.setHeaderText(header);
        headerUtility.setSubHeaderText(subHeader);
        headerUtility.setHeaderValue(headerValue);
        headerUtility.setHeaderTextSize(45);
        headerUtility.setMonthYearGone();
        return headerUtility.getHeaderLayout();
    }

    public void setHeaderValue(double headerValue) {
        this.headerValue = headerValue;
        headerUtility.setHeaderValue(this.headerValue);
    }

    public HeaderLayoutUtility getHeaderUtility() {
        return headerUtility;
    }
}
