/*
 * Fetches the activity's platform action bar with custom-view display turned on, keeping its other
 * display options.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;

public class CurrentActionBar {
	Activity activity;
	
	public CurrentActionBar(Activity activity) {
		this.activity = activity;
	}
	
	public ActionBar getCurrentActionBar() {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
		return actionBar;
	}
}
