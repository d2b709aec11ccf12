/*
 * Empties the parentLinearLayout container and starts LastTenRecordsMovement filling it, so
 * repeated calls replace earlier rows instead of stacking them.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.widget.LinearLayout;

import com.elvitro.quickexpensemanagerfree.R;

public class LastTenRecordsComponent {

	Activity activity;

	public LastTenRecordsComponent(Activity activity) {
		this.activity = activity;
	}
	
	public void setLastTenRecords() {

		LinearLayout parent = (LinearLayout) activity.findViewById(R.id.parentLinearLayout);
		parent.removeAllViews();
		
		LastTenRecordsMovement lastTenRecordsMovement = new LastTenRecordsMovement(activity, parent);
		lastTenRecordsMovement.setLastTenRecordsLayout();
		
	}
}
