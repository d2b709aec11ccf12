/*
 * Wraps a ReportsMonthlyHeader for a budget month, created with a zero value, and getHeaderLayout
 * fills in the stored amount and hides the sub-header text.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/*
  This class will display the monthly layout
  for the budget.
 */
public class BudgetMonthlyLayout {

    private double headerValue;
    private ReportsMonthlyHeader rmh;

    // constructor
    public BudgetMonthlyLayout(Activity activity, CustomMonth cmonth, double amount) {
        this.headerValue = amount;
        this.rmh = new ReportsMonthlyHeader(activity, cmonth, 0.0, TypeOfExpense.EXPENSE);
    }

    public LinearLayout getHeaderLayout() {
        // The amount is shown negated, e.g. 120 becomes -120.
        this.rmh.setHeaderValue(-headerValue);
        this.rmh.getHeaderUtility().getSubHeaderText().setVisibility(View.GONE);
        return this.rmh.getHeaderLayout();
    }
}
