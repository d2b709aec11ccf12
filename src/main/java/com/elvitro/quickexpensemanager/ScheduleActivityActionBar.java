/*
 * Builds the custom action bar for the schedule screen and sets it as the ActionBar's custom view.
 * A single LinearLayout holds a back arrow, the title, an info icon, an empty spacer and an add
 * icon, in that order. The back arrow finishes the hosting activity, the add icon opens
 * ScheduleTaskActivity, and the info icon shows a popup with the schedule help message.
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

public class ScheduleActivityActionBar {

    private Activity activity;

    public ScheduleActivityActionBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only delegates to setActionBarTitleAndIcon, which does all the work.
     */
    public void setActionBar(String title) {
        setActionBarTitleAndIcon(title);
    }

    public void setActionBarTitleAndIcon(String title) {

        CurrentActionBar cab = new CurrentActionBar(activity);
        ActionBar ab = cab.getCurrentActionBar();

        ActionBarLayout actionBarLayout = new ActionBarLayout(activity);
        LinearLayout linearLayout = (LinearLayout) actionBarLayout.getActionBarLinearLayout();

        ImageView backButton = new ImageView(activity);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setImageResource(R.drawable.baseline_arrow_back_white_24);
        LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
        // The 40-pixel right margin separates the arrow from the title that follows.
        backButtonParams.rightMargin = 40;
        backButtonParams.gravity = Gravity.CENTER_VERTICAL;

        backButton.setLayoutParams(backButtonParams);
        linearLayout.addView(backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        LinearLayout.LayoutParams infoIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0.0f);
        infoIconParams.gravity = Gravity.CENTER_VERTICAL;

        ImageView infoImage = new ImageView(activity);
        infoImage.setImageResource(R.drawable.ic_info_account);
        infoImage.setPadding(20,0,0,0);
        infoImage.setLayoutParams(infoIconParams);

        infoImage.setOnClickListener(v -> {
           infoMessage();
        });

        ActionBarTitle abt = new ActionBarTitle(activity, title);
        TextView actionBarTitle = abt.getActionBarTitleWhenInfoIcon();
        // An ActionBarTitle with empty text serves as the spacer between the info icon and the add
        // icon.
        TextView space = new ActionBarTitle(activity, "").getActionBarTitle();

        linearLayout.addView(actionBarTitle);
        linearLayout.addView(infoImage);
        linearLayout.addView(space);

        ActionBarRightIcon abri = new ActionBarRightIcon(activity, R.drawable.ic_control_point_white_36dp);

        ImageView rightIcon = abri.getActionBarRightIcon();

        rightIcon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent addScheduleIntent = new Intent(activity, ScheduleTaskActivity.class);
                activity.startActivity(addScheduleIntent);
            }
        });

        linearLayout.addView(rightIcon);
        // Children are added in display order before the layout is handed to the ActionBar.
        ab.setCustomView(linearLayout);
    }

    /**
     * Inflates the info layout, fills in the schedule help string and shows it with
     * QEMUtility.displayPopup, anchored on the content view.
     */
    private void infoMessage() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        if (viewGroup == null) {
            viewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }

        View layout = inflater.inflate(R.layout.info_toast, viewGroup,false);

        TextView text = (TextView) layout.findViewById(R.id.message);

        text.setText(activity.getResources().getString(R.string.scheduleMessage));
        // The cast needs the hosting activity to implement IIsRunning, as ScheduleActivity does;
        // any other activity would throw ClassCastException here.
        QEMUtility.displayPopup((IIsRunning) activity, viewGroup, layout);
    }
}
