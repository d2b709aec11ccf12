/*
 * Wraps a ReportsDailyHeader for one date, created with 0.0 and 0, and passes it the stored
 * headerValue negated before each build; for example, 25.0 is shown as -25.0. The no-argument
 * getter sets text size 20 and the other uses the given size, each applied after the layout is
 * fetched.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.widget.LinearLayout;

public class BudgetDailyLayout {
	private ReportsDailyHeader reportsDailyHeader;
	private double headerValue;

	public BudgetDailyLayout(Activity activity, CustomDate date, double headerValue) {
		this.headerValue = headerValue;
		reportsDailyHeader = new ReportsDailyHeader(activity, date, 0.0, 0);
	}

	public LinearLayout getHeaderLayout() {
		reportsDailyHeader.setHeaderValue(-headerValue);
		LinearLayout headerLayout = reportsDailyHeader.getHeaderLayout();
		reportsDailyHeader.getHeaderUtility().setHeaderTextSize(20);

		return headerLayout;
	}

	public LinearLayout getHeaderLayout(int textSize) {
		reportsDailyHeader.setHeaderValue(-headerValue);
		LinearLayout headerLayout = reportsDailyHeader.getHeaderLayout();
		reportsDailyHeader.getHeaderUtility().setHeaderTextSize(textSize);

		return headerLayout;
	}
}
