/*
 * Builds a custom action bar for the home-screen options screen: a back arrow on the left that
 * finishes the host activity, followed by a single-line title that fills the remaining width. Each
 * call creates new views inside the LinearLayout supplied by ActionBarLayout and sets that layout
 * as the action bar's custom view.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanagerfree.R;

public class HomeScreenOptionsActionbar {
    private Activity activity ;

    public HomeScreenOptionsActionbar(Activity activity) {
        this.activity = activity ;
    }

    public void setActionBarTitleAndIcon(String title){
        CurrentActionBar currentBar = new CurrentActionBar(activity);
        ActionBar actionBar = currentBar.getCurrentActionBar();

        ActionBarLayout abl = new ActionBarLayout(activity);
        LinearLayout linearLayout = (LinearLayout) abl.getActionBarLinearLayout();

        //The backbutton
        ImageView backButton = new ImageView(activity);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setImageResource(R.drawable.baseline_arrow_back_white_24);
        // Weight 0 keeps the arrow at its natural size, and the 40-pixel right margin separates it
        // from the title.
        LinearLayout.LayoutParams layoutParamsForBackButton  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        layoutParamsForBackButton.rightMargin = 40 ;
        layoutParamsForBackButton.gravity = Gravity.CENTER_VERTICAL ;
        backButton.setLayoutParams(layoutParamsForBackButton);
        linearLayout.addView(backButton);

        //the back button listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity returns to the previous screen in the back stack.
                activity.finish();
            }
        });

        //the actionbar text
        ActionBarTitle abt = new ActionBarTitle(activity, title);
        TextView textView = abt.getActionBarTitle();
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 gives the title all the space left after the arrow; with one line and end
        // ellipsis, a long title is cut off with an ellipsis instead of wrapping.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView);

        actionBar.setCustomView(linearLayout);
    }
}
