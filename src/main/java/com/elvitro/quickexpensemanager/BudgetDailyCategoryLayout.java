/*
 * Wraps a CommonCategoryHeaderLayout built for a category and month with the fixed arguments 0.0,
 * 0 and false, and returns its header layout.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.widget.LinearLayout;

public class BudgetDailyCategoryLayout {
	private CommonCategoryHeaderLayout categoryHeader;

	public BudgetDailyCategoryLayout(Activity activity, Category category, CustomMonth month) {
		categoryHeader = new CommonCategoryHeaderLayout(activity, category, 0.0, month, 0, false);
	}

	public LinearLayout getHeaderLayout() {
		LinearLayout headerLayout = categoryHeader.getHeaderLayout();

		return headerLayout;
	}
}
