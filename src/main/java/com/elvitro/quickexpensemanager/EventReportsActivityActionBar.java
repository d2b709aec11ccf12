package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the custom action bar for the event reports screen: the drawer and a title. The event
 * report has no month, year or duration fields, so the share icon of ReportsActivityActionBar is
 * left out.
 */
public class EventReportsActivityActionBar extends ActionBarDrawerUtility {

    public EventReportsActivityActionBar(Activity activity) {
        this.activity = activity;
    }

    public void setActionBar(String titleName) {
        setDrawer();
        setActionBarTitleAndIcon(titleName);
    }

    public void setActionBarTitleAndIcon(String titleName) {
        ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();
        LinearLayout linearLayout = (LinearLayout) new ActionBarLayout(activity).getActionBarLinearLayout();
        ActionBarTitle actionBarTitle = new ActionBarTitle(activity, titleName);
        TextView title = actionBarTitle.getActionBarTitle();
        title.setMaxLines(1);
        // A long title stays on one line and is cut with an ellipsis.
        title.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        title.setLayoutParams(layoutParams);
        title.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(title);
        actionBar.setCustomView(linearLayout);
    }
}
