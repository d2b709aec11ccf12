/*
 * Builds the action bar for the accounts and cards screen: after setting up the drawer through the
 * inherited setDrawer, it fills a custom view with the screen title followed by two icons. The
 * title keeps to one line, ellipsized at the end, and has a layout weight of 1 so it takes the
 * width left beside the icons; the edit icon opens AccountsAndCardsEditActivity and the swap icon
 * opens TransferActivity.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanagerfree.R;

public class AccountsAndCardsActionBar extends ActionBarDrawerUtility {

    public AccountsAndCardsActionBar(Activity activity){
        // activity is the field inherited from ActionBarDrawerUtility that the builders below
        // read.
        this.activity = activity;
    }

    public void setActionBar(String title) {
        setDrawer();
        setActionBarTitleAndIcon(title);
    }

    public void setActionBarTitleAndIcon(String title) {
        ActionBar ab = new CurrentActionBar(activity).getCurrentActionBar();
        LinearLayout linearLayout = (LinearLayout) new ActionBarLayout(activity).getActionBarLinearLayout();
        TextView textView = new ActionBarTitle(activity, title).getActionBarTitle();

        //WARNING: DO NOT MESS WITH THIS CODE BELOW
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView);

        ImageView settings = new ActionBarRightIcon(activity, R.drawable.ic_edit_svg).getActionBarRightIcon();
        ImageView transfer = new ActionBarRightIcon(activity, R.drawable.ic_swap_horiz_white_36dp).getActionBarRightIcon();

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(activity, AccountsAndCardsEditActivity.class);
                activity.startActivity(settingsIntent);
            }
        });

        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent transferIntent = new Intent(activity, TransferActivity.class);
                activity.startActivity(transferIntent);
            }
        });

        // Icons are added after the title, so they sit to its right in this order: edit, then
        // transfer.
        linearLayout.addView(settings);
        linearLayout.addView(transfer);

        // Installing the layout replaces whatever custom view the action bar held before.
        ab.setCustomView(linearLayout);
    }

}
