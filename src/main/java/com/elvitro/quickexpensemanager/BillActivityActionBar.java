/*
 * Builds the custom action bar for the bill reminder screen from views created in code. Views go
 * into one wrapper layout in this order: a back arrow that finishes the activity, the title, an
 * info icon, a second title with empty text, and a plus icon that opens BillTaskActivity. That
 * order sets their left-to-right placement. The info icon shows a popup with the schedule help
 * text.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanagerfree.R;

public class BillActivityActionBar {
	/**
	 * Host activity; it is the context for every view created here and the target of finish and
	 * startActivity.
	 */
	private Activity activity;

	public BillActivityActionBar(Activity activity){
		this.activity = activity;
	}

	/**
	 * Entry point called by BillActivity; it hands off to setActionBarTitleAndIcon.
	 */
	public void setActionBar(String mTitle) {
		setActionBarTitleAndIcon(mTitle);
	}

	public void setActionBarTitleAndIcon(String mTitle) {
        ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();
        ActionBarLayout actionBarLayout = new ActionBarLayout(activity);
        LinearLayout actionBarLayoutWrapper = (LinearLayout) actionBarLayout.getActionBarLinearLayout();

        ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.baseline_arrow_back_white_24);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
		// A 40 px right margin keeps the back arrow apart from the title.
		layoutParams.rightMargin = 40;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		imageView.setLayoutParams(layoutParams);

		actionBarLayoutWrapper.addView(imageView);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		LinearLayout.LayoutParams infoIconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0f);
		infoIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		ImageView infoImageView = new ImageView(activity);
		infoImageView.setImageResource(R.drawable.ic_info_account);
		infoImageView.setPadding(20, 0, 0, 0);
		infoImageView.setLayoutParams(infoIconLayoutParams);
		infoImageView.setOnClickListener(v -> infoMessage());

        TextView actionBarTitleWhenInfoIcon = new ActionBarTitle(activity, mTitle).getActionBarTitleWhenInfoIcon();
        TextView actionBarTitle = new ActionBarTitle(activity, "").getActionBarTitle();
        actionBarLayoutWrapper.addView(actionBarTitleWhenInfoIcon);
		actionBarLayoutWrapper.addView(infoImageView);
        actionBarLayoutWrapper.addView(actionBarTitle);

        ActionBarRightIcon actionBarRightIconClass = new ActionBarRightIcon(activity, R.drawable.ic_control_point_white_36dp);
        ImageView actionBarRightIcon = actionBarRightIconClass.getActionBarRightIcon();
		actionBarRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, BillTaskActivity.class);
				activity.startActivity(i);
			}
		});
        actionBarLayoutWrapper.addView(actionBarRightIcon);
        actionBar.setCustomView(actionBarLayoutWrapper);
	}


    /**
     * Inflates info_toast, sets its text to the schedule message and shows it through
     * QEMUtility.displayPopup. The activity is cast to IIsRunning, so this works only with hosts
     * that implement that interface, as BillActivity does.
     */
    private void infoMessage(){
		LayoutInflater layoutInflater
				= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = activity.findViewById(android.R.id.content);
		if (vg == null) {
			vg = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		}
		View popupView = layoutInflater.inflate(R.layout.info_toast, vg, false);
		TextView toastMessage = popupView.findViewById(androidx.biometric.R.id.message);
		toastMessage.setText(activity.getResources().getString(R.string.scheduleMessage));
		QEMUtility.displayPopup((IIsRunning) activity, vg, popupView);
	}

}
