/*
 * Builds the main screen's custom action bar and the rate dialog it opens. setActionBar first sets
 * up the drawer from ActionBarDrawerUtility, then builds a horizontal bar holding the title,
 * search button, help button and rate icon, added in that order. The newest rate dialog is kept in
 * rateDialog so onDestroy can dismiss it along with the activity. The host activity must be a
 * MainActivity, because the title is read through that cast.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanagerfree.R;

public class MainActivityActionBar extends ActionBarDrawerUtility {
	
	private PopupWindow popup;
	private Dialog rateDialog;
	
	public MainActivityActionBar(Activity activity) {
		// activity is the field inherited from ActionBarDrawerUtility, and setActionBar and the
		// dialog code depend on it being set here.
		this.activity = activity;
	}
	
	public void setActionBar() {
		setDrawer();
		setActionBarTitleAndIcon();
	}
	
	/**
	 * Call this from the activity's onDestroy. It does nothing when no popup or rate dialog exists.
	 */
	public void onDestroy() {
		if(popup != null) {
			popup.dismiss();
		}
		if(rateDialog != null && rateDialog.isShowing()) {
			rateDialog.dismiss();
		}
	}
	
	public void setActionBarTitleAndIcon() {
		
		CurrentActionBar currentActionBarHandler = new CurrentActionBar(activity);
		ActionBar currentActionBar = currentActionBarHandler.getCurrentActionBar();
		
		ActionBarLayout actionBarLayoutHandler = new ActionBarLayout(activity);
		LinearLayout mainLayout = (LinearLayout) actionBarLayoutHandler.getActionBarLinearLayout();
		
		// The cast throws ClassCastException if the host is not a MainActivity.
		String actionBarTitleText = ((MainActivity)activity).getActivityTitle();
		ActionBarTitle actionBarTitleHandler = new ActionBarTitle(activity, actionBarTitleText);
		TextView actionBarTitle = actionBarTitleHandler.getActionBarTitle();
		// A single line ending in an ellipsis keeps a long title from pushing the icons off the
		// bar.
		actionBarTitle.setMaxLines(1);
		actionBarTitle.setEllipsize(TextUtils.TruncateAt.END);
		mainLayout.addView(actionBarTitle);
		
		ActionBarRightIcon rightIconHandler = new ActionBarRightIcon(activity, R.drawable.baseline_grade_white_24);
		ImageView rightIcon = rightIconHandler.getActionBarRightIcon();
		rightIcon.setOnClickListener(new View.OnClickListener() {
	        
	          @Override
	          public void onClick(View v) {
	            showRateDialog();
	          }
	      });
		
		
		//This is for search
		
		LinearLayout searchLayout = new LinearLayout(activity);
		// Weight 0 with wrap-content width keeps the search button at its natural size. The 70 px
		// right margin spaces it from the next item, and helpLayout repeats the same setup.
		LinearLayout.LayoutParams searchParameter = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
		searchParameter.setMargins(0, 0, 70, 0);
		searchLayout.setOrientation(LinearLayout.HORIZONTAL);
		searchLayout.setLayoutParams(searchParameter);
		searchLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		//This is for help
		
		LinearLayout helpLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams helpParameter = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
		helpParameter.setMargins(0, 0, 70, 0);
		helpLayout.setOrientation(LinearLayout.HORIZONTAL);
		helpLayout.setLayoutParams(helpParameter);
		helpLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView searchIcon = new ImageView(activity);
		searchIcon.setScaleType(ImageView.ScaleType.CENTER);
		searchIcon.setImageResource(R.drawable.ic_search);
		LinearLayout.LayoutParams iconParameter = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		iconParameter.gravity = Gravity.CENTER_VERTICAL;
		searchIcon.setLayoutParams(iconParameter);
		
		ImageView helpIcon = new ImageView(activity);
		helpIcon.setScaleType(ImageView.ScaleType.CENTER);
		helpIcon.setImageResource(R.drawable.ic_help_white_24dp);
		LinearLayout.LayoutParams helpIconParameter = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		helpIconParameter.gravity = Gravity.CENTER_VERTICAL;
		helpIcon.setLayoutParams(helpIconParameter);

		
		LinearLayout.LayoutParams helpTextViewParameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
		TextView helpText = new TextView(activity);
		helpText.setLayoutParams(helpTextViewParameter);
		
		helpText.setPadding(5, 0, 0, 0);
		helpText.setTextColor(Color.WHITE);
		helpText.setTextSize(15);
		helpText.setTypeface(Typeface.DEFAULT_BOLD);
		helpText.setText(activity.getResources().getString(R.string.sHelp));
		helpText.setGravity(Gravity.CENTER_VERTICAL);
		
		searchLayout.addView(searchIcon);
		helpLayout.addView(helpIcon);
		helpLayout.addView(helpText);
		
		searchLayout.setClickable(true);
		searchLayout.setOnClickListener(v -> activity.onSearchRequested());

		helpLayout.setClickable(true);
		helpLayout.setOnClickListener(v -> {
            Intent intent = new Intent(activity, HelpActivity.class);
            activity.startActivity(intent);
        });

		mainLayout.addView(searchLayout);
		mainLayout.addView(helpLayout);
		mainLayout.addView(rightIcon);
		
		// The assembled layout becomes the action bar's custom view.
		currentActionBar.setCustomView(mainLayout);
	}
	
	/**
	 * Builds and shows a new dialog on every tap; rateDialog keeps only the latest one for
	 * onDestroy.
	 */
	private void showRateDialog() {
		String applicationName = activity.getResources().getString(R.string.app_name);
		
		final Dialog dialog = new Dialog(activity);
		rateDialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against the content view lets the layout's root parameters apply, while
		// attachToRoot false leaves attaching to setContentView. The decor view lookup is the
		// fallback when the first lookup returns null.
		final ViewGroup nullParent = (ViewGroup)activity.findViewById(android.R.id.content);
		View rateView = inflater.inflate(R.layout.rate_app, nullParent == null ? 
				(ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content) : nullParent, false);
		TextView rateAppTitle = (TextView) rateView.findViewById(R.id.rateAppTitle);
		rateAppTitle.setText(activity.getResources().getString(R.string.rate) + " " + applicationName);
		
		TextView rateDesc = (TextView) rateView.findViewById(R.id.rateDesc);
		rateDesc.setText(activity.getResources().getString(R.string.rateMsg) + " " + applicationName 
				+ ", " + activity.getResources().getString(R.string.rateMsgDup));

		TextView rateNow = (TextView) rateView.findViewById(R.id.rateNow);
		rateNow.setText(activity.getResources().getString(R.string.rate) + " " + applicationName);

		rateNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tries the market scheme first. If no activity can handle it, the https address
				// is opened instead.
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.example.quickexpensemanagerfree")));
				} catch (ActivityNotFoundException e) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.example.quickexpensemanagerfree")));
				}
				dialog.dismiss();
			}
		});

		TextView remindLaterText = (TextView) rateView.findViewById(R.id.remindMeLater);
		remindLaterText.setText(activity.getResources().getString(R.string.remindMe));

		remindLaterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView alreadyRatedText = (TextView) rateView.findViewById(R.id.alreadyRated);
		alreadyRatedText.setText(activity.getResources().getString(R.string.alreadyRated));
		alreadyRatedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets dontshowagain in the apprater preferences. commit writes it synchronously
				// before the dialog closes.
				SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		// The transparent window background replaces the default dialog background, so only the
		// inflated layout's own background shows.
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		dialog.setContentView(rateView);
		dialog.show();
	}
}
