/*
 * Builds the budgets screen's action bar: the drawer from the base class, then a custom view with
 * a one-line title and two icons that open the new-budget and budget-details screens. setActionBar
 * runs the drawer setup first, then the title and icons.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanagerfree.R;

public class BudgetActivityActionBar extends ActionBarDrawerUtility {

	public BudgetActivityActionBar(Activity activity) {
		// The activity is stored in the base class field, which every view builder and click
		// handler here uses.
		this.activity = activity;
	}

	public void setActionBar(String selected) {
		setDrawer();
		setActionBarTitleAndIcon(selected);
	}

	public void setActionBarTitleAndIcon(String selected) {
		ActionBar actionBar = new CurrentActionBar(this.activity).getCurrentActionBar();
		LinearLayout actionBarLayout = (LinearLayout) new ActionBarLayout(
				this.activity).getActionBarLinearLayout();
		TextView title = new ActionBarTitle(this.activity, selected).getActionBarTitle();
		// The title is kept to one line and ends with an ellipsis; its weight of 1 lets it fill
		// the width the icons leave free.
		title.setMaxLines(1);
		title.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,
				1.0f);
		title.setLayoutParams(textParam);
		title.setGravity(Gravity.CENTER_VERTICAL);
		actionBarLayout.addView(title);
		//icons
		ImageView newBudgetIcon = getNewBudgetIcon(R.drawable.ic_control_point_white_36dp);
		// The details icon comes from the shared ActionBarRightIcon helper, while the new-budget
		// icon is built locally with its own margin.
		ImageView detailsIcon = new ActionBarRightIcon(this.activity, R.drawable.ic_archive_white_36dp).getActionBarRightIcon();
		newBudgetIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BudgetActivityActionBar.this.activity,
						BudgetAddNewActivity.class);
				BudgetActivityActionBar.this.activity.startActivity(intent);
			}
		});

		detailsIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BudgetActivityActionBar.this.activity,
						BudgetDetailsActivity.class);
				BudgetActivityActionBar.this.activity.startActivity(intent);
			}
		});
		// The order of the addView calls sets the left-to-right order: title, new-budget icon,
		// details icon.
		actionBarLayout.addView(newBudgetIcon);
		actionBarLayout.addView(detailsIcon);
		actionBar.setCustomView(actionBarLayout);
	}

	/**
	 * A weight of 0 keeps the icon at its natural size; the 70-pixel right margin separates it
	 * from the details icon.
	 */
	private ImageView getNewBudgetIcon(int icon) {
		ImageView actionBarImage = new ImageView(this.activity);
		actionBarImage.setScaleType(ImageView.ScaleType.CENTER);
		actionBarImage.setImageResource(icon);
		LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		imageParam.setMargins(0, 0, 70, 0);
		imageParam.gravity = Gravity.CENTER_VERTICAL;
		actionBarImage.setLayoutParams(imageParam);
		return actionBarImage;
	}
}
