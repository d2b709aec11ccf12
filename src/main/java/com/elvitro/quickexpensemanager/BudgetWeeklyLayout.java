/*
 * Builds the header row of a weekly budget view from four strings fixed at construction: it
 * inflates the weekly_header layout, applies theme colours, fills the start and end date and month
 * labels, and returns the week container found by id.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

public class BudgetWeeklyLayout {
	
	private Activity activity;
	private String startDate;
	private String endDate;
	private String startMonth;
	private String endMonth;
	
	public BudgetWeeklyLayout(Activity activity, String startDate, String endDate, String startMonth, String endMonth){
		this.activity = activity;
		this.startDate = startDate;
		this.endDate = endDate;
		this.startMonth = startMonth;
		this.endMonth = endMonth;
	}
	
	public LinearLayout getHeaderLayout(ViewGroup viewGroup){
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot false the view takes viewGroup's layout params but is not added to it
		// here.
		View view = mInflater.inflate(R.layout.weekly_header, viewGroup, false);
		LinearLayout weekLayout = (LinearLayout)view.findViewById(R.id.weekLayout);
		weekLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		TextView startDt = (TextView)view.findViewById(R.id.startDate);
		TextView endDt = (TextView)view.findViewById(R.id.endDate);
		// The month labels keep the colour from the layout; only the dates and the dash take the
		// theme text colour.
		TextView startMth = (TextView)view.findViewById(R.id.startMonth);
		TextView endMth = (TextView)view.findViewById(R.id.endMonth);
		startDt.setTextColor(CustomTheme.getTextColor());
		endDt.setTextColor(CustomTheme.getTextColor());
		TextView dash = (TextView)view.findViewById(R.id.dash);
		dash.setTextColor(CustomTheme.getTextColor());	
		
		startDt.setText(startDate);
		endDt.setText(endDate);
		startMth.setText(startMonth);
		endMth.setText(endMonth);

		return weekLayout;		
	}

	
	

}
