/*
 * Decides on each launch whether to show a rating prompt, keeping the launch count, the
 * first-launch time and a "dontshowagain" flag in the private "apprater" preferences. app_launched
 * raises the count and, once five launches and one day since first launch have passed, calls
 * showRateDialog with its own editor, so the dialog's "already rated" button can set the flag
 * through it. Once the flag is set, launches only advance the counter and no dialog is returned.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

/**
 * This class contains the business logic of why the dialog should be shown
 */
public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 1;
    private final static int LAUNCHES_UNTIL_PROMPT = 5;

    private static String APP_TITLE = "Expense Tracker";
    private final static String APP_PNAME = "com.elvitro.quickexpensemanagerfree";
    public static Dialog app_launched(Activity mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // With the flag set, the count keeps rising until it would reach 35 (5 + 30); the stored
        // value stops at 34 and later launches write nothing.
        if (prefs.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            if(launch_count >= LAUNCHES_UNTIL_PROMPT + 30)
                return null;
            editor.putLong("launch_count", launch_count);
            editor.commit();
            return null;
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);
            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // A stored 0 means no first launch was recorded; the current time is saved once and
            // kept afterwards.
            if(date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }
            Dialog rateDialog = null;
            // Wait at least n days before opening
            if(LicenseUtil.checkLicensePurchase(mContext)) {
                if(launch_count >= LAUNCHES_UNTIL_PROMPT) {
                    // One day is 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in int before
                    // being added to the long timestamp.
                    if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                        // No dialog is built for an activity that is finishing.
                        if(!mContext.isFinishing())
                            rateDialog = showRateDialog(mContext, editor);
                    }
                }
            }
            // Committed after the dialog is built, so the count and first-launch time are saved
            // whether or not a dialog appears; the editor stays usable by the dialog buttons.
            editor.commit();
            return rateDialog;
        }
    }


    public static Dialog showRateDialog(final Activity mContext, final SharedPreferences.Editor editor) {

        // The static title is overwritten with the localized app name each time a dialog is built.
        APP_TITLE = mContext.getResources().getString(R.string.app_name);

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the "Rate" layout for dialog
        ViewGroup root = (ViewGroup) mContext.findViewById(android.R.id.content);
        // Falls back to the window's decor view when the content view is not found through the
        // activity.
        if (root == null) {
            root = (ViewGroup)mContext.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        // The root only supplies layout parameters; the view is not attached to it and is set on
        // the dialog below.
        View parentView = factory.inflate(R.layout.rate_app, root, false);

        TextView rateAppTitle = (TextView) parentView.findViewById(R.id.rateAppTitle);
        rateAppTitle.setText(mContext.getResources().getString(R.string.rate) + " " + APP_TITLE);

        // Description text
        TextView desc = (TextView) parentView.findViewById(R.id.rateDesc);
        desc.setText(mContext.getResources().getString(R.string.rateMsg) + " "
                + APP_TITLE + ", " + mContext.getResources().getString(R.string.rateMsgDup));

        TextView rateNow = (TextView) parentView.findViewById(R.id.rateNow);
        rateNow.setText(mContext.getResources().getString(R.string.rate) + " " + APP_TITLE);
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The store app's market scheme is tried first; if no activity handles it, the
                    // web store page is opened instead.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
                }
                dialog.dismiss();
            }
        });

        TextView remindMeLater = (TextView) parentView.findViewById(R.id.remindMeLater);
        remindMeLater.setText(mContext.getResources().getString(R.string.remindMe));
        // Only dismisses, so with the count at five or more and the day elapsed, the next launch
        // prompts again.
        remindMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView alreadyRated = (TextView) parentView.findViewById(R.id.alreadyRated);
        alreadyRated.setText(mContext.getResources().getString(R.string.alreadyRated));
        alreadyRated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null editor is tolerated because this method is public and may be called
                // without one; then the flag is not saved.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        // The transparent window background leaves only the inflated layout's own drawing visible.
        if(dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(parentView);
        dialog.show();
        return dialog;
    }
}
