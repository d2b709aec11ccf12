/*
 * Builds a custom action bar for an analytics screen that holds a back arrow and a single-line
 * title. Both views are placed in the layout from ActionBarLayout, the title comes from
 * ActionBarTitle, and setActionBar simply forwards to setActionBarTitleAndIcon.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanagerfree.R;

public class AnalyticsActivityActionBar {
	
	private Activity activity;
	
	public AnalyticsActivityActionBar(Activity activity){
		this.activity = activity;
	}
	
	public void setActionBar(String title) {
		setActionBarTitleAndIcon(title);
	}
	
	public void setActionBarTitleAndIcon(String title){
		
		//actionbar
		ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();
		
		//actionbar view
		LinearLayout actionBarView = (LinearLayout) new ActionBarLayout(activity).getActionBarLinearLayout();
		
		//back button image view
		ImageView backImageView = new ImageView(activity);
		backImageView.setScaleType(ScaleType.CENTER);
		backImageView.setImageResource(R.drawable.baseline_arrow_back_white_24);
		LinearLayout.LayoutParams backImageviewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		backImageviewLayoutParams.rightMargin=40; //in pixels
		backImageviewLayoutParams.gravity=Gravity.CENTER_VERTICAL;
		backImageView.setLayoutParams(backImageviewLayoutParams);
		actionBarView.addView(backImageView);
		backImageView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishes at once, without clearing focus or hiding the keyboard.
				activity.finish();
			}
			
		});
				
		//action bar title
		TextView actionBarTitle = new ActionBarTitle(activity, title).getActionBarTitle();
		actionBarTitle.setMaxLines(1);
		actionBarTitle.setEllipsize(TextUtils.TruncateAt.END);
		// With weight 1 the title fills the width left after the back arrow and is ellipsized when
		// too long.
		LinearLayout.LayoutParams actionBarTitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		actionBarTitle.setLayoutParams(actionBarTitleLayoutParams);
		actionBarTitle.setGravity(Gravity.CENTER_VERTICAL);
		actionBarView.addView(actionBarTitle);
		
		//set the actionbar.
		actionBar.setCustomView(actionBarView);

	}

}
