/*
 * Creates empty horizontal rows, full width and wrapping their content, into which action bar
 * views can be placed.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ActionBarLayout {
	Activity activity;
	
	public ActionBarLayout(Activity activity){
		this.activity = activity;
	}

	/**
	 * Returns a new LinearLayout on every call; nothing is cached.
	 */
	public View getActionBarLinearLayout() {
		// Action Bar
		LinearLayout actionBarLinearLayout = new LinearLayout(activity);
		actionBarLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT));
		actionBarLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		return actionBarLinearLayout;
	}
}
