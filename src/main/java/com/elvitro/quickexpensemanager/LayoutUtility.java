/*
 * Creates a new vertical LinearLayout that fills its parent's width and wraps its content height,
 * such as the row container used by LastTenRecordsMovement.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.widget.LinearLayout;

public class LayoutUtility {

	Activity activity;

	public LayoutUtility(Activity activity) {
		this.activity = activity;
	}

	public LinearLayout getParentLayout() {
	
		LinearLayout childLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		childLayout.setLayoutParams(childParams);
		childLayout.setOrientation(LinearLayout.VERTICAL);
		
		return childLayout;
	}
}
