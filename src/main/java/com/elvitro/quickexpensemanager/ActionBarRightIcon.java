/*
 * Produces an ImageView for the right side of an action bar row, showing the drawable resource id
 * given to the constructor.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ActionBarRightIcon {
	int icon;
	Activity activity;
	
	public ActionBarRightIcon(Activity activity, int icon){
		this.activity = activity;
		this.icon = icon;
	}

	public ImageView getActionBarRightIcon() {
		// Action Bar
		ImageView iconImageView = new ImageView(activity);
		iconImageView.setScaleType(ImageView.ScaleType.CENTER);
		iconImageView.setImageResource(icon);
		// Weight 0 keeps the icon at its natural size, so weighted siblings take the spare width.
		// The 20 px right margin and vertical centering place it in the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
		params.rightMargin = 20;
		params.gravity = Gravity.CENTER_VERTICAL;
		iconImageView.setLayoutParams(params);
		return iconImageView;
	}
}
