/*
 * Shows a yearly budget total through a ReportsYearlyHeader built for the given year with both
 * extra values zero; each getHeaderLayout call sets the negated value, enlarges the header text to
 * 30 and hides the sub-header.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class BudgetYearlyLayout {
	
	private ReportsYearlyHeader reportsYearlyHeader;
	private double headerValue;
	
	public BudgetYearlyLayout(Activity activity, String year, double headerValue){
		this.headerValue = headerValue;
		this.reportsYearlyHeader = new ReportsYearlyHeader(activity, year, 0, 0);
	}

	public LinearLayout getHeaderLayout(){
		reportsYearlyHeader.setHeaderValue(-this.headerValue);
		LinearLayout headerLayout = reportsYearlyHeader.getHeaderLayout();
		HeaderLayoutUtility headerUtility = reportsYearlyHeader.getHeaderUtility();
		headerUtility.setHeaderTextSize(30);
		headerUtility.getSubHeaderText().setVisibility(View.GONE);
		
		return headerLayout;		
	}
	
	

}
