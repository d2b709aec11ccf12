package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarTitle {
        Activity activity;
        String activityTitle;

        public ActionBarTitle(Activity activity, String activityTitle){
            this.activity = activity;
            this.activityTitle = activityTitle;
        }

        public TextView getActionBarTitle() {
            // Action Bar Title
            TextView acTitle = new TextView(activity);
            // Weight 1 makes the title fill the leftover width, which pushes weight-0 icons to the
            // right end.
            acTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f));
            acTitle.setPadding(10, 0, 0, 0);
            acTitle.setText(activityTitle);
            acTitle.setTextColor(Color.WHITE);
            acTitle.setTextSize(17L);
            acTitle.setTypeface(Typeface.DEFAULT_BOLD);
            return acTitle;
        }

        /**
         * Variant with weight 0 and full row height. The title takes only its own width and is
         * vertically centered.
         */
        public TextView getActionBarTitleWhenInfoIcon() {
            // Action Bar Title
            TextView acTitle = new TextView(activity);
            // width, height, weight
            acTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    0.0f));
            acTitle.setPadding(10, 0, 0, 0);
            acTitle.setText(activityTitle);
            acTitle.setTextColor(Color.WHITE);
            acTitle.setTextSize(17L);
            acTitle.setTypeface(Typeface.DEFAULT_BOLD);
            // One line, at most half the screen wide and ellipsized at the end, so a long title
            // cannot push the info icon or the icons after it off the row.
            acTitle.setMaxLines(1);
            acTitle.setEllipsize(TextUtils.TruncateAt.END);
            acTitle.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels / 2);
            acTitle.setGravity(Gravity.CENTER_VERTICAL);
            return acTitle;
        }
}
