/*
 * Runs when a PopupWindow closes, optionally resetting the highlighted view's background and
 * re-running the host activity's onResume. Two independent flags steer it. setBackground starts
 * true and is toggled by setBackground and doNotSetBackground. needResume starts false, is set
 * only by activateResume and is never cleared, so once set it applies to every later dismissal.
 * selectedView is nulled after its reset, so one listener restores a background at most once.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvitro.quickexpensemanager.util.CustomTheme;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

    /**
     * Used only to match against the activity types listed in onDismiss; an unmatched type gets no
     * resume.
     */
    private Activity activity;
    private View selectedView;
    private boolean setBackground = true;
    private boolean needResume;

    public PopupDismissListener(Activity activity, View selectedview) {
        this.activity = activity;
        this.selectedView = selectedview;
    }

    public void activateResume() {
        needResume = true;
    }

    public void setBackground() {
        setBackground = true;
    }

    public void doNotSetBackground() {
        setBackground = false;
    }

    @Override
    public void onDismiss() {
        if (setBackground) {
            if (selectedView != null) {
                // For a LinearLayout, every direct child except ImageViews is also given the theme
                // background; nested views are left as they are.
                if (selectedView instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) selectedView;
                    int childCount = layout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = layout.getChildAt(i);
                        if (!(child instanceof ImageView)) {
                            child.setBackgroundColor(CustomTheme.getBackgroundColor());
                        }
                    }
                }
                selectedView.setBackgroundColor(CustomTheme.getBackgroundColor());
                // Cleared so that a later dismissal through this listener skips the reset.
                selectedView = null;
            }
        }
        if (needResume) {
            // The first matching branch wins; DateDetailsActivity and CategoryDetailsActivity call
            // CustomTheme.reverseTheme before their onResume, the other types call onResume only.
            if (activity instanceof DateDetailsActivity) {
                CustomTheme.reverseTheme();
                ((DateDetailsActivity) activity).onResume();
            } else if (activity instanceof ReportsActivity) {
                ((ReportsActivity) activity).onResume();
            } else if (activity instanceof CategoryDetailsActivity) {
                CustomTheme.reverseTheme();
                ((CategoryDetailsActivity) activity).onResume();
            } else if (activity instanceof AccountsAndCardsActivity) {
                ((AccountsAndCardsActivity) activity).onResume();
            } else if (activity instanceof MainActivity) {
                ((MainActivity) activity).onResume();
            } else if (activity instanceof ReportsActivityByCategory) {
                ((ReportsActivityByCategory) activity).onResume();
            } else if (activity instanceof FavouriteActivity) {
                ((FavouriteActivity) activity).onResume();
            } else if (activity instanceof BudgetActivity) {
                ((BudgetActivity) activity).onResume();
            } else if (activity instanceof BudgetDetailsActivity) {
                ((BudgetDetailsActivity) activity).onResume();
            } else if (activity instanceof EventReportsActivity) {
                ((EventReportsActivity) activity).onResume();
            }
        }
    }
}
