/*
 * Builds the custom action bar for the reports, favourites and budget-details screens and starts
 * the share flow from it. setActionBar sets up the drawer and then the title bar, whose share icon
 * opens ShareActivity with the current report filters read from the host activity's views. A
 * storage-permission result handler can show a popup that offers a retry, and the dontAskAgain
 * flag tracks whether that popup was shown for the current denial. The host activity should
 * forward its permission results and onDestroy here so the popup is routed and closed.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanagerfree.R;

public class ReportsActivityActionBar extends ActionBarDrawerUtility {

    private PopupWindow permissionPopup;
    /**
     * Request code matched in onRequestPermissionsResult; other codes fall through the switch and
     * are ignored.
     */
    private final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Set when the permission popup is shown, so a later denial clears it instead of showing the
     * popup again.
     */
    private boolean dontAskAgain = false;

    public ReportsActivityActionBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * The drawer is set up before the title bar, and the same activity field is used for both.
     */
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
        title.setEllipsize(TextUtils.TruncateAt.END);
        // A weight of 1 lets the title take all width not used by the icons, which pushes them to
        // the right edge; with one line and end ellipsis, long titles are cut rather than wrapped.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        title.setLayoutParams(layoutParams);
        title.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(title);
        // The share icon is always created, but it is only added to the bar in the non-favourite
        // branch below.
        ActionBarRightIcon actionBarRightIcon = new ActionBarRightIcon(activity, R.drawable.ic_share_svg);
        ImageView shareIcon = actionBarRightIcon.getActionBarRightIcon();
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForPermission();
            }
        });

        // Logic for favouriteActivity to launch the EditActivity when the edit icon is clicked on the action bar.
        if (activity instanceof FavouriteActivity) {
            ActionBarRightIcon editIconRightAction = new ActionBarRightIcon(activity, R.drawable.ic_edit_svg);
            final ImageView editIcon = editIconRightAction.getActionBarRightIcon();
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, EditActivity.class);
                    intent.putExtra("CATEGORY_TYPE", "expense");
                    activity.startActivity(intent);
                }
            });
            linearLayout.addView(editIcon);
            actionBar.setCustomView(linearLayout);
        } else {
            // Budget details shows the title alone; every other non-favourite screen gets the
            // share icon.
            if (!(activity instanceof BudgetDetailsActivity)) {
                linearLayout.addView(shareIcon);
            }
            actionBar.setCustomView(linearLayout);

        }
    }

    /**
     * Currently goes straight to the share screen without any permission check, so both the icon
     * and the popup's allow button open ShareActivity directly.
     */
    private void checkForPermission() {
        launchShareActivity();
    }

    private void permissionPopup() {
        dontAskAgain = true;
        // The root of the decor view is the anchor the popup is shown over.
        View view = activity.getWindow().getDecorView().getRootView();
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Falls back to looking up the content frame through the decor view when the activity
        // lookup returns null; the container is used only for layout params because attachToRoot
        // is false.
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        if (container == null) {
            container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        View layout = layoutInflater.inflate(R.layout.permission_popup, container, false);

        // The popup is only shown when the activity can report whether it is still running.
        if (activity instanceof IIsRunning) {
            permissionPopup = QEMUtility.displayPopup((IIsRunning) activity, view, layout);
        }

        // The popup layout reuses ids named saveButton and cancelButton for its allow and cancel
        // actions.
        TextView allow = layout.findViewById(R.id.saveButton);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForPermission();
                permissionPopup.dismiss();
            }
        });

        TextView cancel = layout.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionPopup.dismiss();
            }
        });
    }

    /**
     * A null or empty result shows the popup, a grant opens the share screen, and a denial
     * alternates: the first shows the popup, and the next only resets the flag.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResult == null || grantResult.length == 0) {

                        permissionPopup();
                } else if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    launchShareActivity();
                } else {
                    if (!dontAskAgain) {
                        permissionPopup();
                    } else {
                        dontAskAgain = false;
                    }
                }
                return;
            }
        }
    }

    private void launchShareActivity() {
        // Each id must exist in the host activity's layout, or the getText call on the null view
        // fails.
        TextView reportDurationTextView = (TextView) activity.findViewById(R.id.reportsDuration);
        TextView expenseTypeTextView = (TextView) activity.findViewById(R.id.reportsExpenseType);
        TextView reportMonthTextView = (TextView) activity.findViewById(R.id.reportsMonth);
        TextView reportYearTextView = (TextView) activity.findViewById(R.id.reportsYear);
        TextView reportPaymentTextView = (TextView) activity.findViewById(R.id.textPaymentType);
        TextView segmentedDatePickerStart = (TextView) activity.findViewById(R.id.startDateValue);
        TextView segmentedDatePickerEnd = (TextView) activity.findViewById(R.id.endDateValue);
        String reportDuration = reportDurationTextView.getText().toString();
        String expenseType = expenseTypeTextView.getText().toString();
        String reportMonth = reportMonthTextView.getText().toString();
        String reportYear = reportYearTextView.getText().toString();
        String reportPayment = reportPaymentTextView.getText().toString();
        String startDateValue = segmentedDatePickerStart.getText().toString();
        String endDateValue = segmentedDatePickerEnd.getText().toString();
        // A payment label equal to the localized "all" string, compared without case, is sent as
        // the fixed value "All", so the receiver does not depend on the display language.
        if (reportPayment.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))) {
            reportPayment = "All";
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("reportType", reportDuration);
        intent.putExtra("expenseType", expenseType);
        intent.putExtra("reportMonth", reportMonth);
        intent.putExtra("reportYear", reportYear);
        intent.putExtra("reportPayment", reportPayment);
        intent.putExtra("startDateValue", startDateValue);
        intent.putExtra("endDateValue", endDateValue);
        // The result returns to the host activity's onActivityResult with request code 5.
        activity.startActivityForResult(intent, 5);
    }

    /**
     * Closing the popup here keeps it from outliving the activity's window.
     */
    public void onDestroy() {
        if (permissionPopup != null)
            permissionPopup.dismiss();
    }
}
