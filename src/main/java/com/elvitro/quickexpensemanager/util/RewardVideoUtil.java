/*
 * Shows a centered rewarded-video offer popup over an activity and ties it to a rewarded ad that
 * loads in the background. displayRewardedPopup starts the ad load and builds the popup. When the
 * load succeeds, onRewardedVideoAdLoaded turns one line of the popup into a watch-video link that
 * closes the popup and shows the ad. The popup window, its inflated layout, the loaded ad and the
 * dismissedThroughWatch flag are instance state shared by these steps. Every dismissal runs the
 * registered close action unless it came from the watch link.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.elvitro.quickexpensemanagerfree.R;

public class RewardVideoUtil {

    /**
     * Ad unit requested by the single RewardedAd.load call in loadRewardedAd.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private PopupWindow rewardedPopupWindow;
    private View rewardedVideoLayout;
    private Activity activity;
    private View parent;
    private RewardedAd mRewardedVideoAd;
    /**
     * True only between a tap on the watch link and the dismissal that follows, so that dismissal
     * skips the close action; the dismiss listener resets it to false.
     */
    private boolean dismissedThroughWatch;
    /**
     * Optional callback run when the popup closes any way other than through the watch link; while
     * it is null, dismissals run nothing.
     */
    private IRewardWindowCloseAction rewardWindowCloseAction;

    public void setRewardWindowCloseAction(IRewardWindowCloseAction rewardWindowCloseAction) {
        this.rewardWindowCloseAction = rewardWindowCloseAction;
    }

    /**
     * The activity supplies system services, resources and the content root, and it must implement
     * OnUserEarnedRewardListener for the watch link to work; parent anchors the popup and provides
     * the window token used to hide the keyboard.
     */
    public RewardVideoUtil(Activity activity, View parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public View getRewardedVideoLayout() {
        return rewardedVideoLayout;
    }

    public RewardedAd getRewardedVideoAd() {
        return mRewardedVideoAd;
    }

    /**
     * Requests a rewarded ad asynchronously. On failure the stored ad is cleared; on success the
     * ad is stored, the popup's watch link is enabled and a RewardedAdCallBack is attached for
     * full-screen events.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity,AD_UNIT_ID,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        mRewardedVideoAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedVideoAd = rewardedAd;
                        // Runs after mRewardedVideoAd is assigned because onRewardedVideoAdLoaded
                        // reads it back through getRewardedVideoAd.
                        onRewardedVideoAdLoaded();
                        RewardedAdCallBack rewardedAdCallBack = new RewardedAdCallBack(mRewardedVideoAd);
                        mRewardedVideoAd.setFullScreenContentCallback(rewardedAdCallBack);
                    }
                });
    }

    /**
     * The ad load starts before the popup is built so it can finish while the offer is on screen;
     * until it succeeds the watch line stays inactive.
     */
    public void displayRewardedPopup() {
        loadRewardedAd();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard open on the parent's window so it does not cover the popup.
        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup insertPoint = activity.findViewById(android.R.id.content);
        if (insertPoint == null) {
            insertPoint = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        // The content root only supplies layout parameters for inflation; with attachToRoot false,
        // the layout lives solely inside the popup window.
        rewardedVideoLayout = inflater.inflate(R.layout.rewarded_popup, insertPoint, false);
        TextView rewardPopupContent = rewardedVideoLayout.findViewById(R.id.rewardDescSecond);
        // Tapping the second description line dismisses the popup, which also runs the close
        // action, and then calls LicenseUtil.launchLicense.
        rewardPopupContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardedPopupWindow.dismiss();
                LicenseUtil.launchLicense(activity);
            }
        });
        TextView closeButton = rewardedVideoLayout.findViewById(R.id.closeButton);
        rewardedPopupWindow = new PopupWindow(rewardedVideoLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Every dismissal path ends here: the close button, an outside touch, the description
        // link, the watch link, closeRewardedPopup and onDestroy.
        rewardedPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (rewardWindowCloseAction != null && !dismissedThroughWatch) {
                    rewardWindowCloseAction.close();
                }
                dismissedThroughWatch = false;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardedPopupWindow.dismiss();
            }
        });
        // Outside touches arrive as ACTION_OUTSIDE at the interceptor below, which dismisses the
        // popup and consumes them; all other events return false and pass through.
        rewardedPopupWindow.setOutsideTouchable(true);
        rewardedPopupWindow.setBackgroundDrawable(new ColorDrawable());
        rewardedPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    rewardedPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        try {
            // showAtLocation needs the parent's window token, so the popup is shown only once the
            // parent is attached; any exception from these calls is caught and ignored.
            if(parent.isAttachedToWindow()) {
                // Focusability changed after showing takes effect only
                // through update().
                rewardedPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                rewardedPopupWindow.setFocusable(true);
                rewardedPopupWindow.update();
            }
        } catch(Exception e) {}
    }

    /**
     * Called from the load callback. The cast requires the activity to implement
     * OnUserEarnedRewardListener, or a ClassCastException is thrown here. If the popup layout has
     * not been inflated yet, nothing changes.
     */
    public void onRewardedVideoAdLoaded() {
        OnUserEarnedRewardListener onUserEarnedRewardListener = (OnUserEarnedRewardListener) activity;
        View rewardedPopupWindow = getRewardedVideoLayout();
        RewardedAd rewardedVideoAd = getRewardedVideoAd();
        if (rewardedPopupWindow != null) {
            TextView popUpContent1 = (TextView) rewardedPopupWindow.findViewById(R.id.rewardDescFourth);
            popUpContent1.setText(activity.getResources().getString(R.string.rewardWatchVideo));
            popUpContent1.setTextColor(Color.parseColor("#BB86FC"));
            popUpContent1.setClickable(true);
            popUpContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before closing so the dismiss listener sees it and skips the close
                    // action on this path.
                    dismissedThroughWatch = true;
                    closeRewardedPopup();
                    // Uses the ad reference captured when the link was wired, so the ad is shown
                    // after the popup is gone.
                    if (rewardedVideoAd != null) {
                        rewardedVideoAd.show(activity, onUserEarnedRewardListener);
                    }
                }
            });
        }
    }

    /**
     * If the popup is showing, dismissing it fires the dismiss listener, so the close action runs
     * unless the watch flag is set.
     */
    public void closeRewardedPopup() {
        if (rewardedPopupWindow != null) {
            rewardedPopupWindow.dismiss();
        }
    }

    /**
     * Dismisses a still-open popup when the host goes away; this dismissal also runs the close
     * action through the dismiss listener.
     */
    public void onDestroy() {
        if (rewardedPopupWindow != null) {
            rewardedPopupWindow.dismiss();
        }
    }
}
