/*
 * Builds the custom action bar of the accounts screen and runs the popups it opens.
 * setActionBarTitleAndIcon lays out a back arrow that finishes the activity, the title, an info
 * icon that shows an explanatory popup, and an add icon that opens a form for a new account. In
 * the form, a grid switches between icons and background colours, and each tap stores the chosen
 * key in a field. Save checks the name, sends a user without a license to the license flow, and
 * otherwise stores the account through ExpenseSQLiteHelper and calls the activity's onResume to
 * redraw. The selection fields are shared by all these listeners and reset to "ic_help" on save,
 * cancel and dismissal; popups appear only while the activity implements IIsRunning and reports
 * that it is running.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountsAndCardsEditActivityActionbar {

    /**
     * The host screen. Save casts it to AccountsAndCardsEditActivity, so the add form works only
     * with that activity.
     */
    private Activity activity;
    /**
     * The add-account popup; a touch outside it sets this field back to null.
     */
    private PopupWindow mwindow;
    /**
     * The attention popup shown for names that contain an apostrophe.
     */
    private PopupWindow mwindow2;
    /**
     * True while the grid lists icons and false while it lists backgrounds; this decides what a
     * grid tap changes.
     */
    private boolean iconSelected;
    /**
     * Key of the chosen icon, stored with a new account.
     */
    private String selectedIconKey;
    /**
     * Key of the chosen background, stored with a new account.
     */
    private String selectedBackgroundKey;
    /**
     * Preview image in the current add form; it is assigned when the form opens, before any grid
     * tap can reach it.
     */
    private ImageView icon;
    /**
     * Built together with backgrounds in one loop, so index i here names the background at index i
     * there and at grid position i.
     */
    private List<String> keys;
    private List<Integer> backgrounds;

    /**
     * Starts in icon mode, with "ic_help" for both keys, the same fallback the cards use for
     * accounts without a category.
     */
    public AccountsAndCardsEditActivityActionbar(Activity activity) {
        this.iconSelected = true;
        this.selectedIconKey = "ic_help";
        this.selectedBackgroundKey = "ic_help";
        this.activity = activity;
    }

    public void setActionBar(String title) {
        setActionBarTitleAndIcon(title);
    }

    /**
     * Children are added in this order: back arrow, title, info icon, a view with an empty title,
     * then the add icon. The whole layout becomes the action bar's custom view.
     */
    public void setActionBarTitleAndIcon(String title) {
        ActionBar actionBar = (new CurrentActionBar(this.activity)).getCurrentActionBar();
        ActionBarLayout actionBarLayout = new ActionBarLayout(this.activity);
        LinearLayout actionBarView = (LinearLayout)actionBarLayout.getActionBarLinearLayout();
        ImageView backArrow = new ImageView(this.activity);
        backArrow.setScaleType(ImageView.ScaleType.CENTER);
        backArrow.setImageResource(R.drawable.baseline_arrow_back_white_24);
        // A weight of 0 keeps the arrow at its natural width.
        LinearLayout.LayoutParams backArrowParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F);
        backArrowParam.rightMargin = 40;
        backArrowParam.gravity = Gravity.CENTER_VERTICAL;
        backArrow.setLayoutParams(backArrowParam);
        // The back arrow finishes the activity rather than starting another one.
        backArrow.setOnClickListener(view -> activity.finish());
        actionBarView.addView(backArrow);
        // The info icon fills the bar's height.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0F);
        param.gravity = Gravity.CENTER_VERTICAL;
        ImageView information = new ImageView(this.activity);
        information.setImageResource(R.drawable.ic_info_account);
        information.setPadding(20, 0, 0, 0);
        information.setLayoutParams(param);
        information.setOnClickListener(view -> infoMessage());
        // The empty-title view is built first, but both TextViews are added further down.
        ActionBarTitle titleComponent = new ActionBarTitle(this.activity, "");
        TextView emptyTitleView = titleComponent.getActionBarTitle();
        titleComponent = new ActionBarTitle(this.activity, title);
        TextView titleView = titleComponent.getActionBarTitleWhenInfoIcon();
        actionBarView.addView(titleView);
        actionBarView.addView(information);
        actionBarView.addView(emptyTitleView);
        ActionBarRightIcon actionBarRightIconComponent = new ActionBarRightIcon(this.activity, R.drawable.ic_add_circle);
        ImageView rightIcon = actionBarRightIconComponent.getActionBarRightIcon();
        // Each tap inflates a fresh form, so nothing typed in an earlier form carries over.
        rightIcon.setOnClickListener(view -> {
            LinearLayout parent = (LinearLayout)this.activity.findViewById(R.id.parentLinearLayout);
            parent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
            LayoutInflater layoutInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup container = (ViewGroup)this.activity.findViewById(android.R.id.content);
            // The content view is passed only to supply layout parameters; attachToRoot is false
            // because the PopupWindow holds the view.
            View popupView = layoutInflater.inflate(R.layout.add_new_account,
                    container == null
                    ? (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content) : container,
                    false);
            EditText category = (EditText)popupView.findViewById(R.id.newCategoryName);
            EditText initialAmount = (EditText)popupView.findViewById(R.id.initialAmount);
            TextView saveButton = (TextView)popupView.findViewById(R.id.saveButton);
            TextView cancelButton = (TextView)popupView.findViewById(R.id.cancelButton);
            TextView all = (TextView)popupView.findViewById(R.id.allCategory);
            TextView favorite = (TextView)popupView.findViewById(R.id.favCategory);
            ExpandableGridView gridView = (ExpandableGridView)popupView.findViewById(R.id.gridviewExpenseCategory);
            // The form opens in icon mode with the full icon list.
            gridView.setAdapter(new ExpenseCategoryIconsGridAdapter(this.activity, QEMUtility.getIconStringList()));
            this.mwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mwindow.setOnDismissListener(() -> this.mwindow = null);
            // Position i indexes the icon list in icon mode and the matching keys and backgrounds
            // lists in background mode. The icon resource is looked up under the key plus
            // "_white", as on the cards.
            gridView.setOnItemClickListener((adapterView, view1, i, l) -> {
                if (this.iconSelected) {
                    this.icon.setImageResource(QEMUtility.getCategoryImageMap().get(QEMUtility.getIconStringList().get(i) + "_white"));
                    this.selectedIconKey = QEMUtility.getIconStringList().get(i);
                } else {
                    this.icon.setBackgroundResource(backgrounds.get(i));
                    this.selectedBackgroundKey = keys.get(i);
                }
            });

            all.setOnClickListener(view12 -> {
                this.iconSelected = true;
                gridView.setAdapter(new ExpenseCategoryIconsGridAdapter(this.activity, QEMUtility.getIconStringList()));
            });

            // Rebuilds both lists from the background map on each tap; filling them in one loop
            // keeps their order matched to each other and to the adapter.
            favorite.setOnClickListener(view12 -> {
                this.iconSelected = false;
                Map<String, Integer> imageBackground = QEMUtility.getImageBackgroundMap();
                this.keys = new ArrayList<String>();
                this.backgrounds= new ArrayList<Integer>();
                for (String s : imageBackground.keySet()) {
                    keys.add(s);
                    backgrounds.add(imageBackground.get(s));
                }
                ColorGridAdapter adapter = new ColorGridAdapter(this.activity, backgrounds);
                gridView.setAdapter(adapter);
            });

            cancelButton.setBackgroundResource(R.drawable.black_button);
            saveButton.setBackgroundResource(R.drawable.black_button);

            // Resetting the keys here repeats what the dismiss listener also does.
            cancelButton.setOnClickListener(view1 -> {
                this.selectedIconKey = "ic_help";
                this.selectedBackgroundKey = "ic_help";
                mwindow.dismiss();
            });
            saveButton.setOnClickListener(view1 -> {
                // A blank name shows a toast and leaves the form open.
                if (category.getText().toString().trim().equals("")) {
                    Toast.makeText(this.activity, activity.getResources().getString(R.string.categoryEmpty), Toast.LENGTH_SHORT).show();
                } else if(category.getText().toString().contains("'")) {
                    // Names containing an apostrophe are rejected with an attention popup
                    InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard so it does not cover the attention popup.
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    LayoutInflater layoutInflater1 = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ViewGroup container1 = (ViewGroup)this.activity.findViewById(android.R.id.content);
                    View popupView1 = layoutInflater1.inflate(R.layout.attention_popup,
                            container1 == null
                            ? (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content)
                            : container1, false);

                    TextView attentionOkButton = (TextView) popupView1.findViewById(R.id.saveButton);
                    // The attention layout's OK button has the id saveButton; it closes only the
                    // attention popup and leaves the form open.
                    attentionOkButton.setOnClickListener(view2 -> this.mwindow2.dismiss());
                    this.mwindow2 = new PopupWindow(popupView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View parent1 = this.activity.findViewById(R.id.parentLinearLayout);
                    this.mwindow2.setOutsideTouchable(true);
                    this.mwindow2.setBackgroundDrawable(new ColorDrawable());
                    // A touch outside the attention popup closes it and consumes the event; other
                    // touches pass through.
                    this.mwindow2.setTouchInterceptor((view2, motionEvent) -> {
                        if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            if (this.mwindow2 != null) {
                                this.mwindow2.dismiss();
                            }

                            return true;
                        } else {
                            return false;
                        }
                    });

                    // The popup is shown only if the activity is running, not finishing, and its
                    // root layout is attached to a window.
                    if (this.activity instanceof IIsRunning) {
                        boolean isRunning = ((IIsRunning) activity).ismIsRunning();
                        if (!isRunning || this.activity.isFinishing()) {
                            return;
                        }
                        try {
                            if (parent1.isAttachedToWindow()) {
                                this.mwindow2.showAtLocation(parent1, Gravity.CENTER, 0, 0);
                                this.mwindow2.setFocusable(true);
                                this.mwindow2.update();
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (!LicenseUtil.isLicenseInstalled(this.activity)) {
                    // Without a license, the form closes, which resets the keys through its
                    // dismiss listener, and the license flow starts; nothing is stored.
                    mwindow.dismiss();
                    LicenseUtil.launchLicense(this.activity);
                } else {
                    // A comma is read as the decimal point, e.g. "12,5" becomes 12.5, and empty
                    // input becomes 0.00. Input such as "1,234.5" turns into "1.234.5", which
                    // parseDouble rejects, so nothing is saved and the popup stays open.
                    String amount = initialAmount.getText().toString().trim().replace(",", ".");
                    double amt;
                    try {
                        amt = amount.equals("") ? 0.00 : Double.parseDouble(amount);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Stores the trimmed name with the amount and the chosen keys. Example: name "
                    // Cash ", amount "12,5", an icon picked and the background left untouched give
                    // "Cash", 12.5, that icon key and "ic_help".
                    ExpenseSQLiteHelper.getInstance(this.activity).addNewPaymentCategory(category.getText().toString().trim(),
                            amt, selectedIconKey, selectedBackgroundKey);
                    Toast.makeText(this.activity, activity.getResources().getString(R.string.categorySaveSuccess), Toast.LENGTH_SHORT).show();
                    mwindow.dismiss();
                    this.selectedIconKey = "ic_help";
                    this.selectedBackgroundKey = "ic_help";
                    ((AccountsAndCardsEditActivity)this.activity).onResume();
                }
            });
            icon = popupView.findViewById(R.id.icon);
            // The preview starts with the "ic_help" background, matching the default key.
            icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get("ic_help"));
            icon.setPadding(15,15,15,15);
            this.mwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View parent2 = this.activity.findViewById(R.id.parentLinearLayout);
            this.mwindow.setOutsideTouchable(true);
            this.mwindow.setBackgroundDrawable(new ColorDrawable());
            // A touch outside the form closes it, clears the reference and consumes the event; the
            // dismiss listener then resets the selection.
            this.mwindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (mwindow != null) {
                            mwindow.dismiss();
                        }

                        mwindow = null;
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // Each dismissal restores icon mode and resets the selected keys, so closing by an
            // outside touch does not keep the earlier picks.
            this.mwindow.setOnDismissListener(() -> {
                iconSelected = true;
                selectedIconKey = "ic_help";
                selectedBackgroundKey = "ic_help";
            });
            // Keeps the keyboard up while the form is open, so the name can be typed at once.
            this.mwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Uses the same guard as the attention popup, so no form is shown while the screen is
            // paused, finishing or detached. setFocusable after showing, followed by update, lets
            // the form's fields take input.
            if (this.activity instanceof IIsRunning) {
                boolean isRunning = ((IIsRunning)activity).ismIsRunning();
                if (isRunning && !this.activity.isFinishing()) {
                    if (parent2.isAttachedToWindow()) {
                        this.mwindow.showAtLocation(parent2, Gravity.CENTER, 0, 0);
                        this.mwindow.setFocusable(true);
                        this.mwindow.update();
                    }
                }
            }

        });
        actionBarView.addView(rightIcon);
        actionBar.setCustomView(actionBarView);
    }

    /**
     * Inflates the info layout with the exclude-from-net text and leaves showing it to
     * QEMUtility.displayPopup; the cast means the activity must implement IIsRunning.
     */
    public void infoMessage() {
        LayoutInflater layoutInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup)this.activity.findViewById(android.R.id.content);
        // Falls back to the decor view's content view when the activity's own lookup finds none.
        if (container == null) {
            container = (ViewGroup)this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        View popupView = layoutInflater.inflate(R.layout.info_toast, container, false);
        TextView message = popupView.findViewById(R.id.message);
        message.setText(this.activity.getResources().getString(R.string.excludeMessage));
        QEMUtility.displayPopup((IIsRunning)this.activity, container, popupView);
    }
}
