/*
 * Sets up the drawer through the inherited setDrawer, then replaces the action bar's custom view
 * with a row holding only the given title, kept to one line and cut with an ellipsis at the end.
 * Unlike the search screen's bar, it adds no icon.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsActionBar extends ActionBarDrawerUtility {
    String title;

    public SettingsActionBar(Activity activity) {
        this.activity = activity;
    }

    public void setActionBar(String title) {
        setDrawer();
        setActionBarTitleAndIcon(title);
    }

    public void setActionBarTitleAndIcon(String title) {
        ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();
        LinearLayout actionBarLayout = (LinearLayout) new ActionBarLayout(activity).getActionBarLinearLayout();

        TextView textViewTitle = new ActionBarTitle(activity, title).getActionBarTitle();
        textViewTitle.setMaxLines(1);
        textViewTitle.setEllipsize(TextUtils.TruncateAt.END);
        // No layout weight is set here, so the title only takes the width of its own text.
        actionBarLayout.addView(textViewTitle);

        actionBar.setCustomView(actionBarLayout);
    }
}
