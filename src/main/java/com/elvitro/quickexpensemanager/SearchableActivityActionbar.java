/*
 * Builds the search screen's custom action bar: setActionBar first calls the inherited setDrawer,
 * then lays out a one-line title followed by a search icon and installs that row as the bar's
 * custom view. SearchableActivity calls it from onCreate with an empty title.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanagerfree.R;

public class SearchableActivityActionbar extends ActionBarDrawerUtility {

    /**
     * Stores the activity in the inherited field that every later call reads, so it must be set
     * before setActionBar runs.
     */
    public SearchableActivityActionbar(Activity activity) {
        this.activity = activity;
    }

    public void setActionBar(String title) {
        setDrawer();
        setActionBarTitleAndIcon(title);
    }

    public void setActionBarTitleAndIcon(String title) {
        ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();
        LinearLayout.LayoutParams params;
        LinearLayout actionBarLayout = (LinearLayout) new ActionBarLayout(activity).getActionBarLinearLayout();

        TextView textViewTitle = new ActionBarTitle(activity, title).getActionBarTitle();
        textViewTitle.setMaxLines(1);
        textViewTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 lets the title absorb the row's leftover width, so the icon added after it
        // stays at the end even when a long title is cut with an ellipsis.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        textViewTitle.setLayoutParams(params);
        textViewTitle.setGravity(Gravity.CENTER_VERTICAL);
        actionBarLayout.addView(textViewTitle);

        //prepare right ImageView
        ImageView imageViewRight = new ActionBarRightIcon(activity, R.drawable.ic_search).getActionBarRightIcon();
        // Tapping the icon asks the activity to open the platform search dialog, so the user can
        // search again from the results screen.
        imageViewRight.setOnClickListener(view->{
            activity.onSearchRequested();
        });
        actionBarLayout.addView(imageViewRight);
        actionBar.setCustomView(actionBarLayout);
    }
}
